/*
 * Builds an HTML fragment for a favorite item in a StringBuilder, and renders file-card thumbnails
 * to cached bitmap files. Callers open a div, then append spans for the sender and time, tags,
 * file objects, images and line breaks. They then call finish, which closes one div and returns
 * the text; clear empties the buffer so it can be reused. Static helpers map a part index to head
 * or content classes and derive a per-file cache path from the file id and a cloud flag.
 * getFileThumbnail checks that path before it inflates a layout and draws it to a bitmap.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage$FileInfo;
import com.tencent.mobileqq.data.ChatMessage;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 拼接收藏内容的html片段，并生成文件卡片的缩略图
 */
public final class FavHtmlBuilder {
    /**
     * Shared buffer that every append method writes to; getHtml reads it as it stands, without
     * closing any tags.
     */
    private StringBuilder html;

    public FavHtmlBuilder() {
        html = new StringBuilder();
    }

    public void clear() {
        if (html != null && html.length() > 0) {
            // Deleting the contents keeps the same buffer instead of allocating a new one.
            html.delete(0, html.length());
        }
    }

    /*
     * 每个分割部分的开始标识
     */
    public void openDiv(String divClass) {
        if (!TextUtils.isEmpty(divClass)) {
            // %1s is a width-one specifier, so any non-empty class is inserted unchanged; the
            // class is not HTML-encoded.
            html.append(String.format("<div class=\"%1s\">", divClass));
        } else {
            html.append(String.format("<div>"));
        }
    }

    public void openSpan(String spanClass) {
        if (html != null) {
            if (!TextUtils.isEmpty(spanClass)) {
                // The span class only chooses the color; the class name itself is not written to
                // the output.
                String styleStr = buildColorStyle(spanClass);
                html.append(String.format("<span style=\"%1$s\">", styleStr));
            } else {
                html.append("<span>");
            }
        }
    }

    /*
     * "head" 用黑色，其余用灰色
     */
    private String buildColorStyle(String spanClass) {
        if (TextUtils.isEmpty(spanClass)) {
            return null;
        }

        // Example: "head" gives "color:#000000;", while "content" or any other name gives
        // "color:#878B99;".
        String color = "head".equals(spanClass) ? "#000000" : "#878B99";
        return String.format("color:%s;", color);
    }

    public void append2(String str) {
        if (html != null) {
            html.append(str);
        }
    }

    public void closeSpan() {
        if (html != null) {
            html.append("</span>");
        }
    }

    public void appendFileInfo(VelneliaCommonMessage$FileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }

        try {
            // src, uid, bid, size and category are read without a has() check and turned into
            // strings; fid, name, md5 and sha1 fall back to an empty string when absent, and both
            // hashes pass through FavoriteFileUtil.toEncodedString.
            String src = String.valueOf(fileInfo.src.get());
            String uid = String.valueOf(fileInfo.uid.get());
            String bid = String.valueOf(fileInfo.bid.get());
            String fid = fileInfo.fid.has() ? fileInfo.fid.get() : "";
            String fname = fileInfo.name.has() ? fileInfo.name.get() : "";
            String fsize = String.valueOf(fileInfo.size.get());
            String fmd5 = fileInfo.md5.has() ? FavoriteFileUtil.toEncodedString(fileInfo.md5.get()) : "";
            String fsha1 = fileInfo.sha1.has() ? FavoriteFileUtil.toEncodedString(fileInfo.sha1.get()) : "";
            String category = String.valueOf(fileInfo.category.get());

            appendFileObject(fid, fname, uid, fsize, fmd5, fsha1, src, bid, category);
        } catch (Exception e) {
            // Any failure while reading the fields is logged and swallowed, so nothing is appended
            // for that file.
            QLog.e("QfavMergeDivCreator", 2, "addfileobject exception : " + e);
        }
    }

    public void appendFileObject(String fid, String name, String uid, String size,
                                 String md5, String sha1, String src, String bid, String category) {
        // Every attribute value goes through encode, so quotes and angle brackets in names stay
        // inside the single-quoted attributes; a null value is formatted as the text null.
        append2(String.format("<object fid='%1$s' name='%2$s'  customtype='file' src ='%3$s' uid= '%4$s' bid= '%5$s'"
                        + "  size= '%6$s' md5= '%7$s' sha1= '%8$s' category= '%9$s' type='QQ/GFCtrlWrapper'><span>[文件]</span></object>",
                encode(fid), encode(name), encode(src), encode(uid), encode(bid), encode(size),
                encode(md5), encode(sha1), encode(category)));
    }

    private static String encode(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    public void appendTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // getSpanClass(1) is always "content", so tags are grey; for the tag "work" the output is
        // <span style= 'color:#878B99;'>[&nbsp;work&nbsp;]</span>, with %4$s taking the color.
        String spanClass = getSpanClass(1);
        String color = buildColorStyle(spanClass);
        String html = !TextUtils.isEmpty(spanClass) ? String.format("<span style= '%4$s'>%1$s&nbsp;%2$s&nbsp;%3$s</span>", "[", encode(tag), "]", color) : null;

        append2(html);
    }

    public void appendTime(String nickname, long timeMillis, String divClass) {
        if (!TextUtils.isEmpty(nickname)) {
            // Escaping runs first, and FavoriteTextUtils.decodeEmojiTags then works on the escaped
            // text; an empty nickname skips both steps.
            nickname = FavoriteTextUtils.decodeEmojiTags(TextUtils.htmlEncode(nickname));
        }

        // Dashes separate every field, so split yields exactly six tokens (year, month, day, hour,
        // minute, second) in the default time zone.
        String format = "yyyy-MM-dd-HH-mm-ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(timeMillis);
        String dateText = sdf.format(date);
        String[] tokens = dateText.split("-");
        // The result reads yyyy-MM-dd HH:mm:ss, with the year, each dash-prefixed date part and
        // the clock part in separate spans.
        String timeTag = String.format("<span>%1$s</span><span>-%2$s</span><span>-%3$s</span>&nbsp;<span>%4$s:%5$s:%6$s</span>",
                tokens[0], tokens[1], tokens[2], tokens[3], tokens[4], tokens[5]);

        //append data.
        openSpan(divClass);
        // The nickname and the time share the span opened from divClass, so both take its black or
        // grey color.
        append2(String.format("%1$s&nbsp;%2$s", nickname, timeTag));
        closeSpan();
    }

    /**
     * 追加消息发送者昵称和消息时间；未给出昵称时从 nicks 中查找，找不到则使用消息的 key
     */
    public void appendMessage(ChatMessage msg, Map<String, String> nicks, String nickname, String divClass) {
        if (msg == null) {
            return;
        }

        if (TextUtils.isEmpty(nickname)) {
            String facadeKey = MessageKeyUtil.getKey(msg);
            nickname = nicks != null ? nicks.get(facadeKey) : null;
            if (TextUtils.isEmpty(nickname)) {
                nickname = facadeKey;
            }
        }

        // msg.time is treated as seconds; the 1000L literal makes the multiplication long, so
        // large second values do not overflow int.
        appendTime(nickname, msg.time * 1000L, divClass);
    }

    public void appendBreak() {
        append2("<br>");
    }

    public void appendImage(String imgPath, String src, String fid) {
        String result;
        // With a src, that value becomes the img class; without one, a fixed inline style sets a
        // width of 272px with auto height, and %% emits the literal percent sign in
        // max-width:100%.
        if (!TextUtils.isEmpty(src)) {
            result = String.format("<img src=\"file://%1$s\" class=\"%2$s\" onClick=\"onFileClick(this)\" fid=\"%3$s\" name=\"%3$s\"/>",
                    encode(imgPath), encode(src), encode(fid));
        } else {
            result = String.format("<img src=\"file://%1$s\" onClick=\"onFileClick(this)\" fid=\"%2$s\"  name=\"%2$s\" style=\"width:%3$dpx; height:auto;margin-top:16px;max-width:100%%;\"/>",
                    encode(imgPath), encode(fid), 272);
        }

        if (html != null) {
            html.append(result);
        }
    }

    public String finish() {
        if (html != null) {
            // Closes only one div, matching a single openDiv; any other divs or spans that are
            // still open stay open.
            html.append("</div>");
        }

        return getHtml();
    }

    public String getHtml() {
        return html != null ? html.toString() : null;
    }

    public static String getCachePath(String userKey, boolean isCloudFav) {
        if (TextUtils.isEmpty(userKey)) {
            return null;
        }

        // Example: userKey "a/b" with isCloudFav true yields basePath + cache/filecard/a_b_1;
        // replacing slashes keeps the key a single file name inside the directory.
        final String FILE_CARD_BASE_DIR = AppConstants.basePath + "cache" + File.separator + "filecard" + File.separator;
        File dir = new File(FILE_CARD_BASE_DIR);
        // The directory is created on demand; the mkdirs result is not checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String sha1FileExt = isCloudFav ? "_1" : "_0";
        String path = FILE_CARD_BASE_DIR + userKey.replace("/", "_") + sha1FileExt;

        return path;
    }

    public static void deleteCache(String userKey) {
        // Both the local (_0) and cloud (_1) variants of the same key are deleted, so no stale
        // card remains for that key under either flag.
        String path = getCachePath(userKey, false);
        if (TextUtils.isEmpty(userKey)) {
            return;
        }

        BytesFileWriter.delete(path);

        path = getCachePath(userKey, true);
        if (TextUtils.isEmpty(userKey)) {
            return;
        }

        BytesFileWriter.delete(path);
    }

    public static  void cacheFileThumbnails(Context context, FavoriteData data) {
        if (data == null || context == null) {
            return;
        }

        List<VelneliaCommonMessage$FileInfo> files = data.getFileInfo();
        if (files == null || files.size() == 0) {
            return;
        }

        VelneliaCommonMessage$FileInfo file = null;
        // Each non-null file is rendered with its own extra data, looked up by fid; the returned
        // path is not used here, only the cached file it leaves behind.
        for (int i = 0; i < files.size(); ++i) {
            file = files.get(i);
            if (file == null) {
                continue;
            }

            String fid = file.fid.get();
            FileExData exData = data.getFileExData(fid);
            getFileThumbnail(context, exData, file);
        }
    }

    public static String getFileThumbnail(Context context, FileExData exData, VelneliaCommonMessage$FileInfo file) {
        if (context == null || file == null) {
            return null;
        }

        String fid = file.fid.get();
        boolean isCloudFav = exData != null ? exData.isCloudFav() : false;
        String path = getCachePath(fid, isCloudFav);
        if (path == null) {
            return null;
        }
        File cachedFile = new File(path);
        // An existing cache file is reused without checking that it still matches the current name
        // or size.
        if (cachedFile.exists()) {
            return path;
        }

        // On a miss, both the cloud and local variants are cleared before rendering.
        deleteCache(fid);

        // The extension picks an icon type, which then maps to an icon resource.
        String filename = FileNameUtil.getExtension(file.name.get());
        int iconType = FileIconUtil.getIconByName(filename);
        String fileName = file.name.get();
        String fileSize = Formatter.formatFileSize(context, file.size.get());
        String tag = isCloudFav ? context.getResources().getString(R.string.fav_file_tag_cloud) : context.getResources().getString(R.string.fav_file_tag_local);
        int iconResId = FileIconUtil.getIconById(iconType);
        // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, so the card keeps its natural
        // size.
        Bitmap bitmap = renderThumbnail(context, R.layout.fav_file_thumbnail, -2, -2, iconResId, fileName, fileSize, tag);
        if (bitmap != null) {
            try {
                BitmapFileSaver.save(bitmap, cachedFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The path is returned even when rendering or saving failed, so no file may exist at that
        // path.
        return path;
    }

    public static Bitmap renderThumbnail(Context context, int layoutId, int width, int height, int iconId, String title, String filesize, String tag) {
        // Inflated without a parent, so the layout's root parameters apply only once it is added
        // to the container.
        View bord = LayoutInflater.from(context).inflate(layoutId, null);
        if (bord == null) {
            return null;
        }

        ImageView iconImage = (ImageView) bord.findViewById(R.id.iconImage);
        iconImage.setImageDrawable(context.getResources().getDrawable(iconId));

        TextView titleText = (TextView) bord.findViewById(R.id.titleText);
        titleText.setText(title);

        TextView sizeText = (TextView) bord.findViewById(R.id.sizeText);
        sizeText.setText(filesize);

        TextView tagText = (TextView) bord.findViewById(R.id.tagText);
        tagText.setText(tag);

        RelativeLayout container = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        container.setLayoutParams(lp);
        container.addView(bord);
        bord.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs with size 0 let the container measure to its content's natural size,
        // and layout at the origin lets draw paint the whole card.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(widthSpec, heightSpec);
        container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
        int viewWidth = container.getMeasuredWidth();
        int viewHeight = container.getMeasuredHeight();

        try {
            // createBitmap throws for a zero width or height; that exception and out-of-memory are
            // both caught, and the method returns null.
            Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            container.draw(canvas);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getDivClass(int i) {
        // Index 0 is the first part and gets the head class; every later index gets content.
        return i == 0 ? "head" : "content";
    }

    public static String getSpanClass(int i) {
        return i == 0 ? "head" : "content";
    }

    public static String getMarginClass(int i) {
        // Only parts after the first get the margin class; the first gets null.
        return i == 0 ? null : "margin";
    }

}
