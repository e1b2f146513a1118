/*
 * Builds an HTML fragment for a merged favorite in one StringBuilder and draws file-card images.
 * Callers append in document order: startDiv, then spans, text, file objects, images and line
 * breaks, then finishDiv, which closes the div and returns the whole text. Nothing checks that
 * start and end calls pair up, and clear empties the buffer for reuse. The static part turns a
 * FileInfo and its FileExData into a cached card bitmap whose file name records whether the file
 * is complete, drawing it only when that file is absent.
 */
package com.belbebex.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.FileExData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.app.message.MsgProxyUtils;
import com.tencent.mobileqq.data.ChatMessage;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class QfavMergeDivCreator
{
    /**
     * Shared by every append method and emptied only by clear, so one instance builds one fragment
     * at a time.
     */
    private StringBuilder html = new StringBuilder();

    public void clear()
    {
        if (html != null && html.length() > 0)
        {
            html.delete(0, html.length());
        }
    }

    /**
     * 开头分块
     *
     * @param className 元素类名
     */
    public void startDiv(final String className)
    {
        // %1s sets a minimum width of one, which a non-empty name already meets, so the class name
        // goes in unchanged.
        if (!TextUtils.isEmpty(className))
        {
            html.append(String.format("<div class=\"%1s\">", className));
        } else
        {
            html.append(String.format("<div>"));
        }
    }

    /**
     * 文本分块
     *
     * @param className 类名
     */
    public void startSpan(final String className)
    {
        if(html == null)
        {
            return;
        }

        // The class name is not written as a class attribute but turned into an inline color, e.g.
        // startSpan("content") appends <span style="color:#878B99;">.
        if (!TextUtils.isEmpty(className))
        {
            String color = buildColorStyle(className);
            html.append(String.format("<span style=\"%1$s\">", color));
        } else
        {
            html.append("<span>");
        }
    }

    private String buildColorStyle(final String className)
    {
        // "head" maps to black, any other non-empty name to #878B99, and an empty one to null.
        return TextUtils.isEmpty(className) ? null : String.format("color:%s;", "head".equals(className) ? "#000000" : "#878B99");
    }

    /**
     * 追加文本
     */
    public void append2(final String appendString)
    {
        if (html != null)
        {
            html.append(appendString);
        }
    }

    /**
     * 结尾文本分块
     */
    public void endSpan()
    {
        if (html != null)
        {
            html.append("</span>");
        }
    }

    public void addFileObject(VelneliaCommonMessage.FileInfo fileInfo)
    {
        try
        {
            if (fileInfo != null)
            {
                String src = String.valueOf(fileInfo.src.get());
                String uid = String.valueOf(fileInfo.uid.get());
                String bid = String.valueOf(fileInfo.bid.get());
                // Optional strings fall back to "", while numbers are turned to text with
                // String.valueOf, e.g. a size of 1024 becomes "1024".
                String fid = fileInfo.fid.has() ? fileInfo.fid.get() : "";
                String name = fileInfo.name.has() ? fileInfo.name.get() : "";
                String size = String.valueOf(fileInfo.size.get());
                String md5 = fileInfo.md5.has() ? FavoriteFileUtil.md5StringFromByteString(fileInfo.md5.get()) : "";
                String sha1 = fileInfo.sha1.has() ? FavoriteFileUtil.md5StringFromByteString(fileInfo.sha1.get()) : "";
                String category = String.valueOf(fileInfo.category.get());

                appendFileObject(fid, name, uid, size, md5, sha1, src, bid, category);
            }
        } catch (Exception e)
        {
            // An exception while reading the fields is logged and nothing is appended, since
            // markup is only added by the single appendFileObject call.
            QLog.e("QfavMergeDivCreator", 2, "addfileobject exception : " + e);
        }
    }

    public void appendFileObject(final String fid, final String name, final String uid, final String size, final String md5, final String sha1, final String src, final String bid, final String category)
    {
        // Values are listed in attribute order, which differs from the parameter order: src is the
        // third attribute and uid the fourth. Each value is escaped, and the visible text is
        // always the literal [文件].
        append2(String.format("<object fid='%1$s' name='%2$s'  customtype='file' src ='%3$s' uid= '%4$s' bid= '%5$s'  size= '%6$s' md5= '%7$s' sha1= '%8$s' category= '%9$s' type='QQ/GFCtrlWrapper'><span>[文件]</span></object>",
                escapeAttribute(fid), escapeAttribute(name), escapeAttribute(src), escapeAttribute(uid), escapeAttribute(bid),
                escapeAttribute(size), escapeAttribute(md5), escapeAttribute(sha1), escapeAttribute(category)));
    }

    /**
     * Replaces the five characters that can end or break a quoted attribute, e.g. a'b&c becomes
     * a&#39;b&amp;c; null comes back as null.
     */
    private static String escapeAttribute(final String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 追加括号字符串
     * @param str 字符串
     */
    public void appendBracketedText(final String str)
    {
        if (!TextUtils.isEmpty(str))
        {
            // Part 1 always maps to "content", so the brackets get the #878B99 color: "img" gives
            // <span style= 'color:#878B99;'>[&nbsp;img&nbsp;]</span>, with the text inserted as
            // is.
            final String className = QfavMergeDivCreator.getPartClassName(1);
            final String color = buildColorStyle(className);
            append2(!TextUtils.isEmpty(className) ? String.format("<span style= '%4$s'>%1$s&nbsp;%2$s&nbsp;%3$s</span>", "[", str, "]", color) : null);
        }
    }

    public void appendTime(String name, long time, final String className)
    {
        if (!TextUtils.isEmpty(name))
        {
            // Only the name goes through Util.htmlContentEncode; the date text is built below from
            // digits and fixed markup.
            name = com.belbebex.util.Util.htmlContentEncode(name);
        }
        // Dashes separate all six fields, so split always yields six parts, regrouped as year,
        // -month and -day spans plus an hour:minute:second span, in the default time zone.
        SimpleDateFormat timePattern = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String date = timePattern.format(new Date(time));
        String[] times = date.split("-");
        date = String.format("<span>%1$s</span><span>-%2$s</span><span>-%3$s</span>&nbsp;<span>%4$s:%5$s:%6$s</span>",
                times[0], times[1], times[2], times[3], times[4], times[5]);

        startSpan(className);
        append2(String.format("%1$s&nbsp;%2$s", name, date));
        endSpan();
    }

    /**
     * 追加消息头，包括消息作者 和 消息发送时间
     * @param msg 消息记录
     * @param namespace UIN到名称的映射
     * @param uin 消息作者UIN号码
     * @param className 文本元素类名
     */
    public void appendMessageHeader(final ChatMessage msg, final Map<String,String> namespace, String uin, final String className)
    {
        if (msg != null)
        {
            // The label is taken in order from the given uin, then the namespace entry keyed by
            // MsgProxyUtils.c(msg), then that key itself.
            boolean has_uin = !TextUtils.isEmpty(uin);
            if (!has_uin)
            {
                final String msgUin = MsgProxyUtils.c(msg);
                if ((namespace != null))
                {
                    uin = namespace.get(msgUin);
                }
                has_uin = !TextUtils.isEmpty(uin);
                if (!has_uin)
                {
                    uin = msgUin;
                }
            }

            // msg.time is multiplied by 1000 because appendTime hands the value to Date, which
            // counts milliseconds.
            appendTime(uin,msg.time * 1000L,className);
        }
    }

    public void appendLineBreak()
    {
        append2("<br>");
    }

    public void appendImage(String path, final String className, String fid)
    {
        String imageTag;

        // With a class name, the page's styles size the image; without one it gets an inline width
        // of 272px capped at the container width ("%%" is a literal percent sign). fid fills both
        // the fid and the name attribute read by onFileClick.
        if (!TextUtils.isEmpty(className))
        {
            imageTag = String.format(
                    "<img src=\"file://%1$s\" class=\"%2$s\" onClick=\"onFileClick(this)\" fid=\"%3$s\" name=\"%3$s\"/>",
                    escapeAttribute(path), escapeAttribute(className), escapeAttribute(fid));
        } else
        {
            imageTag = String.format(
                    "<img src=\"file://%1$s\" onClick=\"onFileClick(this)\" fid=\"%2$s\"  name=\"%2$s\" style=\"width:%3$dpx; height:auto;margin-top:16px;max-width:100%%;\"/>",
                    escapeAttribute(path), escapeAttribute(fid), Integer.valueOf(272));
        }

        if (html != null)
        {
            html.append(imageTag);
        }
    }

    /**
     * Appends a single </div> and returns the full buffer without clearing it.
     */
    public String finishDiv()
    {
        if (html != null)
        {
            html.append("</div>");
        }

        return getHtml();
    }

    public String getHtml()
    {
        return html != null ? html.toString() : null;
    }

    /**
     * 收藏HTML部分的类名
     *
     * @param part 部分编号
     * @return 类名
     */
    public static String getPartClass(final int part)
    {
        // Part 0 is "head" and any other number "content"; getPartClassName returns the same
        // values.
        return part == 0 ? "head" : "content";
    }

    public static String getPartClassName(final int part)
    {
        return part == 0 ? "head" : "content";
    }

    /**
     * 收藏HTML部分内容其中一部分的左右边距标签
     *
     * @param part 依照合并类型
     * @return 边距标签
     */
    public static String getMarginClass(final int part)
    {
        // Part 0 gets no margin class (null), any other part "margin".
        return part == 0 ? null : "margin";
    }

    /**
     * 获取文件卡片缓存路径
     *
     * @param fid  文件唯一识别号
     * @param complete  是否已下载
     * @return 文件卡片缓存路径
     */
    public static String getFileCardCachePath(String fid, boolean complete)
    {
        String path = null;

        // Creates the cache directory as a side effect, even when only the path is wanted. Slashes
        // in the fid become underscores so it adds no directory levels, and the suffix records
        // completeness: fid a/b, complete true gives a_b_1 in the filecard directory.
        if (!TextUtils.isEmpty(fid))
        {
            path = AppConstants.bd + "cache" + File.separator + "filecard" + File.separator;
            File file = new File(path);
            if (!file.exists())
            {
                file.mkdirs();
            }
            path = path + fid.replace("/", "_") + (complete ? "_1" : "_0");
        }

        return path;
    }

    /**
     * 删除收藏文件卡片缓存
     *
     * @param fid 文件唯一识别号
     */
    public static void deleteFileCardCache(String fid)
    {
        // Both the _0 and the _1 card paths are handed to FileUtils.d; an empty fid skips both.
        String path = getFileCardCachePath(fid, false);
        if (!TextUtils.isEmpty(fid))
        {
            FileUtils.d(path);
            path = getFileCardCachePath(fid, true);
            if (!TextUtils.isEmpty(fid))
            {
                FileUtils.d(path);
            }
        }
    }

    /**
     * 在某个收藏数据中添加文件卡片
     * @param context 安卓应用程序上下文
     * @param favoriteData 某条收藏数据
     */
    public static void addFileCards(Context context, FavoriteData favoriteData)
    {
        if (favoriteData == null || context == null)
        {
            return;
        }

        List<VelneliaCommonMessage.FileInfo> fileInfos = favoriteData.getFileInfo();
        if (fileInfos == null || fileInfos.size() == 0)
        {
            return;
        }

        // The returned path is discarded; the call is made so that any card not yet on disk gets
        // drawn, and a null FileExData counts as incomplete.
        for (VelneliaCommonMessage.FileInfo fileInfo : fileInfos)
        {
            if (fileInfo != null)
            {
                FileExData fileExData = favoriteData.getFileExData(fileInfo.fid.get());
                getFileCardPath(context, fileExData, fileInfo);
            }
        }
    }

    /**
     * 获取文件卡片路径
     *
     * @param context  安卓应用程序上下文
     * @param fileExData 收藏文件扩展数据
     * @param fileInfo 收藏文件信息
     * @return 文件卡片路径
     */
    public static String getFileCardPath(Context context, FileExData fileExData, VelneliaCommonMessage.FileInfo fileInfo)
    {
        if (context == null || fileInfo == null)
        {
            return null;
        }

        String fid = fileInfo.fid.get();
        // Completeness picks the path, so once a file becomes complete its _1 card is missing and
        // is drawn with the complete label, while an existing card is reused as is.
        boolean complete = fileExData == null ? false : fileExData.isFileComplete();

        String cardPath = getFileCardCachePath(fid, complete);
        if (cardPath == null)
        {
            return null;
        }
        File cardFile = new File(cardPath);

        if (!cardFile.exists())
        {
            deleteFileCardCache(fid);
            int fileType = FileManagerUtil.d(FileUtil.e(fileInfo.name.get()));
            String fromWhere = complete ? context.getResources().getString(R.string.qfile_qqwrite_preview_complete)  : context.getResources().getString(R.string.qfile_qqwrite_preview_velnelia);
            // -2 is the WRAP_CONTENT size; the icon id is what FileManagerUtil.a returns for the
            // type computed from the file name, and the label depends on completeness.
            Bitmap bitmap = createFileCardBitmap(context, R.layout.file_cancel_message, -2, -2, FileManagerUtil.a(fileType),
                    fileInfo.name.get(), FavoriteFileUtil.formatFileSize(fileInfo.size.get()), fromWhere);

            if (bitmap != null)
            {
                try
                {
                    ImageUtil.a(bitmap, cardFile);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // The path is returned even when no bitmap could be drawn or saved, so callers should
        // check that the file exists.
        return cardPath;
    }

    /**
     * 绘制文件卡片图片
     *
     * @param context  安卓应用程序上下文
     * @param layoutId 布局编号
     */
    public static Bitmap createFileCardBitmap(Context context, int layoutId, int width, int height,
                                              int iconResId, String name, String size, String fromWhere)
    {
        Bitmap bitmap = null;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, null);
        if (view == null)
        {
            return bitmap;
        }

        ImageView iconView = (ImageView) view.findViewById(R.id.file_icon);
        Drawable iconDrawable = context.getResources().getDrawable(iconResId);
        iconView.setImageDrawable(iconDrawable);

        TextView nameTextView = (TextView) view.findViewById(R.id.file_name);
        nameTextView.setText(name);

        TextView sizeTextView = (TextView) view.findViewById(R.id.file_size);
        sizeTextView.setText(size);

        TextView fromWhereTextView = (TextView) view.findViewById(R.id.file_from_where);
        fromWhereTextView.setText(fromWhere);

        // 放入容器后测量并布局，才能绘制到位图
        RelativeLayout layout = new RelativeLayout(context);
        // width and height only set the container's layout params; the bitmap size comes from
        // measuring with UNSPECIFIED, which gives the card's natural size.
        layout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        layout.addView(view);

        view.setDrawingCacheEnabled(true);

        layout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        layout.layout(0, 0, layout.getMeasuredWidth(), layout
                .getMeasuredHeight());

        int h = layout.getMeasuredHeight();
        int w = layout.getMeasuredWidth();
        try
        {
            // A zero measured width or height makes createBitmap throw, and the catch blocks turn
            // that, other exceptions and OutOfMemoryError into a null result.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            layout.draw(new Canvas(bitmap));
        } catch (Exception e)
        {
            e.printStackTrace();
            bitmap = null;
        } catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }
}
