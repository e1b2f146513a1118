/*
 * Turns edited favorite HTML into protobuf draft data, and turns stored favorite data back into
 * HTML. buildCollection scans the HTML for a text brief of about 100 characters, picture entries
 * and referenced files, and writes them into the drafts info, which createDraftsInfo must have set
 * beforehand. restoreFromDrafts later copies the summary and content from the drafts back onto the
 * favorite. getInnerHtmlFromData reads compatible or raw content (gunzipping type 2), then
 * rewrites img and object tags for local display or for upload. replaceTag is the shared tag
 * rewriter behind updateFileObject, replaceFileObjects and replaceImgTags, each of which passes
 * its own transformer; serializeFavorite and deserializeFavorite store a favorite as JSON holding
 * a Base64 protobuf payload.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.qphone.base.util.QLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑收藏的辅助类
 */
public class FavoriteEditHelper {
    /**
     * 检测<object></object>标签的正则表达式
     * 分别对应： 自关闭标签
     *            开始标签
     *            结束标签
     */
    public static String[] objectTagPatterns = new String[]{
            "<[\\s]*[oO][bB][jJ][eE][cC][tT][^>]*?/[\\s]*>",
            "<[\\s]*[oO][bB][jJ][eE][cC][tT][^>]*>",
            "<[\\s]*/[\\s]*[oO][bB][jJ][eE][cC][tT][\\s]*\\s*>"};

    /**
     * 检测<img />标签的正则表达式
     * 分别对应： 自关闭标签
     *            开始标签
     *            结束标签
     */
    public static String[] imgTagPatterns = new String[]{
        "<[\\s]*[iI][mM][gG][^>]*?/[\\s]*>",
        "<[\\s]*[iI][mM][gG][^>]*>",
        "<[\\s]*/[\\s]*[iI][mM][gG][\\s]*\\s*>"
    };

    /**
     * 根据文件等信息来填充草稿列表
     */
    public static FavoriteData buildCollection(QfavAppInterface app, Context context,
                                               FavoriteData favData,
                                               String title,
                                               String content) {
        // newFavData is the caller's object, not a copy, so every change below mutates favData in
        // place and the same reference is returned. getDraftsInfo() must already be non-null (see
        // createDraftsInfo), because its collection and content are written without a check.
        FavoriteData newFavData = favData;
        VelneliaCommonMessage.CollectionSummary newCollectionSummary = new VelneliaCommonMessage.CollectionSummary();
        VelneliaCommonMessage.RichMediaSummary newRichmediaSummary = new VelneliaCommonMessage.RichMediaSummary();
        // Content type 1 marks raw_data as uncompressed; getInnerHtmlFromData decodes type 1
        // directly and gunzips only type 2, which matches the plain bytes written below.
        newRichmediaSummary.content_type.set(1);
        StringBuilder briefBuilder = new StringBuilder();
        // The same list goes into both the summary pic_list and the content pic_list, so both hold
        // the pictures in the order of the img tags.
        ArrayList<VelneliaCommonMessage.PicInfo> picInfoList = new ArrayList<VelneliaCommonMessage.PicInfo>();
        ArrayList<VelneliaCommonMessage.FileInfo> fileInfoList = new ArrayList<VelneliaCommonMessage.FileInfo>();
        StringBuilder localPicPaths = new StringBuilder();

        // For type 8 the img tags are first rewritten by replaceImgTags with the favorite's file
        // list. That rewritten content is what the later scans see and what is stored as raw_data.
        if (newFavData.mType == 8) {
            if (newFavData.getFileInfo() != null) {
                content = replaceImgTags(content, newFavData.getFileInfo());
            }
        }
        //匹配文件列表
        matchFileInfos(newFavData, content, fileInfoList);
        // Runs on the same content as the file match and fills briefBuilder, picInfoList and
        // localPicPaths through the passed references.
        extractSummaryAndPics(newFavData, content, briefBuilder, picInfoList, localPicPaths);
        newFavData.mLocalPicPathList = "";
        //构建摘要
        if(!(briefBuilder.length() <= 0)) {
            newRichmediaSummary.brief.set(briefBuilder.toString());
        }
        newRichmediaSummary.pic_list.set(picInfoList);
        newRichmediaSummary.title.set((!TextUtils.isEmpty(title)) ? title : "");

        // original_uri and publisher cannot be recovered from the edited HTML, so they are carried
        // over from the old summary when it has a rich media summary and the field is non-empty.
        if (newFavData.getCollectionSummary() != null) {
            VelneliaCommonMessage.RichMediaSummary oldRichMediaSummary = newFavData.getCollectionSummary().rich_media_summary;
            if (oldRichMediaSummary != null && oldRichMediaSummary.has()) {
                if(!TextUtils.isEmpty(oldRichMediaSummary.original_uri.get())) {
                    newRichmediaSummary.original_uri.set(oldRichMediaSummary.original_uri.get());
                }
                if(!TextUtils.isEmpty(oldRichMediaSummary.publisher.get())) {
                    newRichmediaSummary.publisher.set(oldRichMediaSummary.publisher.get());
                }
            }
        }

        newCollectionSummary.rich_media_summary.set(newRichmediaSummary);

        newFavData.getDraftsInfo().collection.summary.clear();
        newFavData.getDraftsInfo().collection.summary.set(newCollectionSummary);

        // 构建CollectionDetail
        VelneliaCommonMessage.CollectionContent newCollectionContent = new VelneliaCommonMessage.CollectionContent();
        VelneliaCommonMessage.RichMediaContent newRichMediaContent = new VelneliaCommonMessage.RichMediaContent();
        newRichMediaContent.pic_list.set(picInfoList);
        newRichMediaContent.file_list.set(fileInfoList);
        // Empty or null content is stored as zero bytes; otherwise the bytes come from
        // String.getBytes() with the platform default charset, taken after the type-8 img rewrite
        // above.
        newRichMediaContent.raw_data.set(ByteStringMicro.copyFrom(TextUtils.isEmpty(content)?new byte[0]:content.getBytes()));

        newCollectionContent.rich_media_content.set(newRichMediaContent);

        newFavData.getDraftsInfo().content.set(newCollectionContent);

        return newFavData;

    }

    /**
     * Walks every lowercase img tag in order. It builds a brief of about 100 characters from the
     * text between tags, and one PicInfo for each tag that genPicInfo can resolve. Example:
     * "ab<img src='x'/>cd" gives "ab", then "[图片]" for the tag, then the tail "cd", so the brief
     * is "ab[图片]cd".
     */
    public static void extractSummaryAndPics(FavoriteData favData, String content, StringBuilder briefBuilder, ArrayList<VelneliaCommonMessage.PicInfo> picInfoList, StringBuilder localPicPaths) {
        // The bracket part is a character class, so any mix of whitespace, '*' and '|' may sit
        // between '<' and img; the tag name itself is matched only in lowercase.
        Pattern p = Pattern.compile("<[\\s*|\\t*|\\r*|\\n*]*img[^>]*>");
        Matcher m = p.matcher(content);
        int iLast = 0;
        int iEnd = 0;
        // viewTextOnly stays true until at least one real text character is appended. If it is
        // still true at the end, the brief is wiped, including any [图片] markers.
        boolean viewTextOnly = true;

        while(m.find()) {
            // Text is gathered only while the brief is under 100 characters. The brief never
            // shrinks, so once it reaches 100 every later segment is skipped.
            int remainWordNum = 100 - briefBuilder.length();
            if(!(remainWordNum <= 0)) {
                int iBegin = m.start();
                // After the first tag, the segment runs from the previous tag's start, because
                // iLast is set to iBegin and not to the match end. It therefore begins with the
                // previous img tag, which the tag-stripping step below removes.
                String txtData = content.substring(iLast, iBegin);
                // Comments are removed before tags, so a '>' inside a comment cannot end a tag
                // match early and leave comment text behind; entities are decoded last.
                txtData = txtData.replaceAll("<!--[\\s\\S]*?-->", "");
                txtData = txtData.replaceAll("<[^>]*>", "");
                txtData = unescapeHtml(txtData);
                // The cap is measured on the stripped and decoded text. With 90 characters already
                // in the brief, at most 10 more are taken; a shorter segment is taken whole.
                if(remainWordNum > txtData.length()) {
                    remainWordNum = txtData.length();
                }

                CharSequence newTxtData = txtData.subSequence(0, remainWordNum);
                briefBuilder.append(newTxtData.toString());

                if(viewTextOnly) {
                    viewTextOnly = remainWordNum > 0?false:true;
                }
                iLast = iBegin;
            }
            // iEnd advances for every tag, even when the brief is already full, so the tail
            // handled after the loop always starts after the last tag.
            iEnd = m.end();

            String imgTag = m.group();
            // The src value becomes the picture path or id. The name value, when it is three
            // '|'-separated integers, gives the index of the picture in the old summary.
            String tempId = extractAttrValue(imgTag, "(?i)src[\\s*|\\t*|\\r*|\\n*]*=");
            String name = extractAttrValue(imgTag, "(?i)name[\\s*|\\t*|\\r*|\\n*]*=");
            int oldIndex = parseFaceIndex(name);
            VelneliaCommonMessage.PicInfo utf8String = genPicInfo(favData, oldIndex, tempId, localPicPaths);

            if(utf8String != null) {
                picInfoList.add(utf8String);
            }

            // The marker is added whenever the brief is under 100 characters and is four
            // characters long, so the brief can reach 103 characters (99 + 4).
            remainWordNum = 100 - briefBuilder.length();
            if(remainWordNum > 0) {
                briefBuilder.append("[图片]");
            }
        }

        // Text after the last tag gets the same stripping, decoding and length cap. When no tag
        // matched, iEnd is 0 and the whole content is used.
        int remainWordNum = 100 - briefBuilder.length();
        if(remainWordNum > 0) {
            if(iEnd < content.length()) {
                String txtData1 = content.substring(iEnd);
                txtData1 = txtData1.replaceAll("<!--[\\s\\S]*?-->", "");
                txtData1 = txtData1.replaceAll("<[^>]*>", "");
                txtData1 = unescapeHtml(txtData1);
                if(remainWordNum > txtData1.length()) {
                    remainWordNum = txtData1.length();
                }

                String newTxtData1 = txtData1.subSequence(0, remainWordNum).toString();
                briefBuilder.append(newTxtData1);

                if(viewTextOnly) {
                    viewTextOnly = remainWordNum > 0?false:true;
                }
            }
        }
        if(viewTextOnly) {
            briefBuilder.setLength(0);
        }
    }

    /**
     * 在html中匹配到所有的文件
     * @param favData
     * @param html
     * @param matchList
     */
    private static void matchFileInfos(FavoriteData favData, String html, ArrayList<VelneliaCommonMessage.FileInfo> matchList) {
        // Adds, in the file list's order, each FileInfo whose fid occurs anywhere in the HTML as a
        // plain substring. Nothing is added for a null favorite, empty HTML, a null output list, a
        // type other than 8 or a missing file list, and entries with an empty fid are skipped.
        if ((favData != null) &&
                (!TextUtils.isEmpty(html)) &&
                (matchList != null)) {
            if (favData.mType != 8) {
                return;
            }

            List<VelneliaCommonMessage.FileInfo> favFileList = favData.getFileInfo();
            if (favFileList == null) {
                //没有fileInfo信息，直接返回
                return;
            }

            List<VelneliaCommonMessage.FileInfo> unMatchList = new ArrayList<VelneliaCommonMessage.FileInfo>();

            for (VelneliaCommonMessage.FileInfo fileInfo : favFileList) {
                String fid = fileInfo.fid.get();
                if (TextUtils.isEmpty(fid)) {
                    //id为空，忽略
                    continue;
                }

                //只作简单匹配
                int pos = html.indexOf(fid);
                if (pos >= 0) {
                    //找到了
                    matchList.add(fileInfo);
                } else {
                    unMatchList.add(fileInfo);
                }
            }
        }
    }

    /**
     * Decodes only these five named entities; numeric forms such as &#39; and all other named
     * entities stay as they are. replaceAll reads its first argument as a regex, but these entity
     * strings contain no regex metacharacter, so each call acts as a literal replace.
     */
    public static String unescapeHtml(String src) {
        src = src.replaceAll("&nbsp;", " ");
        src = src.replaceAll("&lt;", "<");
        src = src.replaceAll("&gt;", ">");
        src = src.replaceAll("&quot;", "\"");
        // "&amp;" is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
        src = src.replaceAll("&amp;", "&");
        return src;
    }

    /**
     * 替换所有<img/>标签中的src为文件路径
     *
     * @param app
     * @param favData
     * @param html
     * @param picInfoList
     * @return
     */
    public static String replaceLocalPicPaths(QfavAppInterface app, FavoriteData favData, String html, List<VelneliaCommonMessage.PicInfo> picInfoList) {
        // The n-th img tag is paired with the n-th PicInfo by position. Each kept tag is replaced
        // whole by a new tag, so its original attributes are lost, and picture entries beyond the
        // number of tags are ignored.
        if ((TextUtils.isEmpty(html)) ||
                (picInfoList == null) ||
                (picInfoList.isEmpty())) {
            //html为空或图片列表为空，直接返回html
            return html;
        }

        Pattern p = Pattern.compile("<[\\s*|\\t*|\\r*|\\n*]*img[^>]*>");
        Matcher m = p.matcher(html);
        int beginPos = 0;
        int imgIndex = 0;
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            sb.append(html.substring(beginPos, m.start()));
            // imgIndex still advances for discarded tags, so once it passes the list size every
            // remaining tag is dropped.
            if (imgIndex >= picInfoList.size()) {
                //丢弃多出的图片标签
                if (QLog.isColorLevel()) {
                    QLog.w("belbebex.QfavEditHelper", 2, "replaceLocalPicPath|raw data pic num more than summary. discard:" + html.substring(m.start(), m.end()));
                }
            } else {
                String localFileUrl = app.getFavoriteService().getLocalPicPath(favData, picInfoList.get(imgIndex), 640);
                //通过Url组织成新的img标签
                if (TextUtils.isEmpty(localFileUrl)) {
                    // 文件不存在, 使用默认图
                    localFileUrl = "file:///android_asset/Page/system/qapp_center_ico_loading.gif";
                } else {
                    localFileUrl = "file://" + localFileUrl;
                }

                if (localFileUrl == null) {
                    localFileUrl = "";
                }

                // %% yields a literal percent sign in String.format, giving max-width:96%. The
                // name attribute holds FavoriteHtmlBuilder.buildImageKey for this favorite id, tag
                // position and size 640, and it is the value that extractSummaryAndPics later
                // passes to parseFaceIndex.
                String localHtml = String.format("<img src=\"%s\"  style=\"max-width:96%%\" name=\"%s\" onmousedown=\"javascript:onMouseDown();\"  onmouseup=\"javascript:onMouseUp();\" />",
                        localFileUrl,
                        FavoriteHtmlBuilder.buildImageKey(favData.getId(), imgIndex, 640));

                sb.append(localHtml);
            }
            beginPos = m.end();
            ++imgIndex;
        }

        if (beginPos < html.length()) {
            sb.append(html.substring(beginPos));
        }

        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex.QfavEditHelper", 4, sb.toString());
        }

        return sb.toString();
    }

    /**
     * 替换所有<img/>标签中的src为图片Url
     *
     * @param html
     * @param picInfoList
     * @return
     */
    public static String replacePicUrls(String html, List<VelneliaCommonMessage.PicInfo> picInfoList) {
        // Works like replaceLocalPicPaths: tags and PicInfo entries are paired by position and
        // surplus tags are dropped. It writes each entry's uri instead of a local path and keeps
        // only a src attribute.
        if ((TextUtils.isEmpty(html)) ||
                (picInfoList == null) ||
                (picInfoList.isEmpty())) {
            //html为空或图片列表为空，直接返回html
            return html;
        }

        Pattern p = Pattern.compile("<[\\s*|\\t*|\\r*|\\n*]*img[^>]*>");
        Matcher m = p.matcher(html);
        int beginPos = 0;
        int imgIndex = 0;
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            sb.append(html.substring(beginPos, m.start()));
            if (imgIndex >= picInfoList.size()) {
                //丢弃多出的图片标签
                if (QLog.isColorLevel()) {
                    QLog.w("belbebex.QfavEditHelper", 2, "replaceLocalPicPath|raw data pic num more than summary. discard:" + html.substring(m.start(), m.end()));
                }
            } else {
                String localFileUrl = picInfoList.get(imgIndex).uri.get();
                // The URL gets a suffix when the entry's type is 0 or the URL starts with the
                // collector prefix; only entries that fail both tests are logged and used
                // unchanged. For the suffix, a URL ending in /abc becomes /abc/0 and one ending in
                // /abc/ also becomes /abc/0, so no second slash is added.
                if ((picInfoList.get(imgIndex).type.get() != 0) && //非qpic类型
                        (!localFileUrl.startsWith("http://shp.qpic.cn/collector"))) { //不以"http://shp.qpic.cn/collector"开头
                    if (QLog.isColorLevel()) {
                        QLog.w("belbebex.QfavEditHelper", 2, "replaceLocalPicPath|not qpic. idx=" + imgIndex + ",type=" + picInfoList.get(imgIndex).type.get() + ",url=" + localFileUrl);
                    }
                } else {
                    //在url末尾追加"0"或"/0"
                    localFileUrl += localFileUrl.endsWith("/") ? "0" : "/0";
                }
                String localHtml = String.format("<img src=\"%s\" />", localFileUrl);
                sb.append(localHtml);
            }
            beginPos = m.end();
            ++imgIndex;
        }

        if (beginPos < html.length()) {
            sb.append(html.substring(beginPos));
        }

        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex.QfavEditHelper", 4, sb.toString());
        }

        return sb.toString();
    }

    /**
     * Rewrites every object tag in content through a FileObjectUpdater built from id, md5, name
     * and fileInfo. Content comes back unchanged when it is empty, when fileInfo is null, or when
     * id, md5 and name are all empty.
     */
    public static String updateFileObject(String content,
                                          String id, String md5, String name,
                                          VelneliaCommonMessage.FileInfo fileInfo) {
        if ((!TextUtils.isEmpty(content)) &&
                (fileInfo != null)) {
            //有内容需要处理
        } else  {
            return content;
        }

        if(QLog.isColorLevel()){
            QLog.d("belbebex.QfavEditHelper", 2, "updateFileObject, param, id:" + id + " md5:" + md5 + " name:" + name);
        }

        if (TextUtils.isEmpty(id) &&
                TextUtils.isEmpty(md5) &&
                TextUtils.isEmpty(name)) {
            //三个参数都为空
            return content;
        }

        if(QLog.isColorLevel()){
            QLog.d("belbebex.QfavEditHelper", 2, "updateFileObject, update begin");
        }

        String newContent = replaceTag(content, "object", new FileObjectUpdater(id, md5, name, fileInfo));

        return newContent;
    }

    /**
     * 构建某个标签的所有模式：
     * 自关闭 开始标签，结束标签（分别对应模式0,1,2）
     * @param tagName
     * @return
     */
    private static String[] buildTagPatterns(String tagName) {
        // Builds, for any tag name, the same three regexes that objectTagPatterns and
        // imgTagPatterns hold: index 0 self-closing, 1 opening, 2 closing. Each character becomes
        // a two-letter class, so "img" gives [iI][mM][gG]. The characters are inserted unescaped,
        // so the name is expected to be plain letters.
        if (TextUtils.isEmpty(tagName)) {
            return null;
        }

        FavoriteUtil.log("belbebex.QfavEditHelper", "getTagPattern begin, tag:" + tagName);

        String[] patterns = new String[3];
        StringBuilder sb = new StringBuilder();
        //构建第一个模式
        sb.append("<[\\s]*");
        String tagNameLower = tagName.toLowerCase();
        String tagNameUpper = tagName.toUpperCase();
        for (int i = 0; i < tagName.length(); ++i) {
            sb.append("[");
            sb.append(tagNameLower.charAt(i));
            sb.append(tagNameUpper.charAt(i));
            sb.append("]");
        }
        // Pattern 0 needs a '/' right before the closing '>', with optional whitespace between
        // them; [^>]*? keeps the match inside a single tag.
        sb.append("[^>]*?/[\\s]*>");
        patterns[0] = sb.toString();

        sb.delete(0, sb.length());

        //构建第二个模式
        sb.append("<[\\s]*");
        for (int i = 0; i < tagName.length(); ++i) {
            sb.append("[");
            sb.append(tagNameLower.charAt(i));
            sb.append(tagNameUpper.charAt(i));
            sb.append("]");
        }
        // Pattern 1 has no '/' requirement, so it matches self-closing tags as well as plain
        // opening tags.
        sb.append("[^>]*>");
        patterns[1] = sb.toString();

        sb.delete(0, sb.length());

        //构建第三个模式
        sb.append("<[\\s]*/[\\s]*");
        for (int i = 0; i < tagName.length(); ++i) {
            sb.append("[");
            sb.append(tagNameLower.charAt(i));
            sb.append(tagNameUpper.charAt(i));
            sb.append("]");
        }
        sb.append("[\\s]*\\s*>");
        patterns[2] = sb.toString();

        FavoriteUtil.log("belbebex.QfavEditHelper", "getTagPattern end, pattern:" + patterns[0] + " " + patterns[1] + " " + patterns[2]);

        return patterns;
    }

    /**
     * 替换内容中的某个特定标签
     *
     * @param html
     * @param tagName 标签名
     *                "object"
     * @param transformer
     * @return
     */
    public static String replaceTag(String html, String tagName, StringTransformer transformer) {
        // Rewrites a tag in two phases, passing each matched substring to transformer. Phase one
        // handles every self-closing form. Phase two handles whole outermost spans from an opening
        // tag to its closing tag, or lone opening tags when there is no closing tag. Returns html
        // unchanged for empty html, an empty tag name or a null transformer.
        if ((TextUtils.isEmpty(html)) ||
                (transformer == null) ||
                (TextUtils.isEmpty(tagName))) {
            return html;
        }

        FavoriteUtil.log("belbebex.QfavEditHelper", "replaceTag, src:" + html);
        FavoriteUtil.log("belbebex.QfavEditHelper", "replaceTag, tag:" + tagName);

        String patterns[] = buildTagPatterns(tagName);
        if ((patterns == null) ||
            (patterns.length != 3)) {
            return html;
        }

        //先尝试匹配"自关闭"的标签
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile(patterns[0]);
        Matcher m = p.matcher(html);
        while (m.find()) {
            String singleTag = html.substring(m.start(), m.end());
            FavoriteUtil.log("belbebex.QfavEditHelper", "replaceTag, find autoclose tag:" + singleTag);

            String newTag = transformer.transform(singleTag);

            FavoriteUtil.log("belbebex.QfavEditHelper", "replaceTag, after replace:" + newTag);

            // quoteReplacement keeps '$' and '\' in the transformer's output literal; without it
            // appendReplacement would read them as group references and escapes.
            m.appendReplacement(sb, Matcher.quoteReplacement(newTag));
        }
        m.appendTail(sb);

        html = sb.toString();

        FavoriteUtil.log("belbebex.QfavEditHelper", "replaceTag, after replace autoclosed tag:" + html);

        // These scans run on the phase-one output, and the opening pattern also matches
        // self-closing forms. Any tag of this name still present after phase one, including one in
        // transformer output, is therefore counted as a start here.
        ArrayList<Pair<Integer, Integer>> listStart = findMatchRanges(html, patterns[1]);
        ArrayList<Pair<Integer, Integer>> listEnd = findMatchRanges(html, patterns[2]);
        // With no opening tag the phase-one result is returned; findMatchRanges gives null only
        // when html is empty.
        if ((listStart == null) ||
            (listStart.size() == 0)) {
            FavoriteUtil.log("belbebex.QfavEditHelper", "replaceTag, not found start tag");
            return html;
        }

        dumpPairList("listStart", listStart);
        dumpPairList("listEnd", listEnd);

        //标签是否是自闭合的
        boolean isAutoClose = (listEnd == null || listEnd.size() == 0) ? true : false;
        if (isAutoClose) {
            FavoriteUtil.log("belbebex.QfavEditHelper", "replaceTag, is autoclose tag too");
        }

        ArrayList<Pair<Integer, Integer>> listTarget = new ArrayList<Pair<Integer, Integer>>();
        if (!isAutoClose) {
            //合并开始和结束标签的位置
            ArrayList<Pair<Integer, Integer>> listAll = new ArrayList<Pair<Integer, Integer>>();
            // Opening entries keep their start with -1 as end, and closing entries keep their end
            // with -1 as start. The sign of first tells the two kinds apart in the walk below.
            for (Pair<Integer, Integer> pair : listStart) {
                Pair<Integer, Integer> first = new Pair<Integer, Integer>(pair.first, -1);
                listAll.add(first);
            }

            for (Pair<Integer, Integer> pair : listEnd) {
                Pair<Integer, Integer> first = new Pair<Integer, Integer>(-1, pair.second);
                listAll.add(first);
            }

            dumpPairList("listAll", listAll);

            //排序
            if (listStart.size() != listEnd.size()) {
                //不匹配
                FavoriteUtil.log("belbebex.QfavEditHelper", "replaceTag, tag start and end not match!!!");
                // Unequal numbers of opening and closing tags leave the spans ambiguous, so only
                // the phase-one result is returned.
                return html;
            } else {
                Collections.sort(listAll, new PairOrderComparator());
            }

            dumpPairList("listAllSort", listAll);

            //按嵌套层级找出最外层的标签范围
            int nested = 0;
            // The walk expects listAll in text order. nested counts open tags; a span runs from
            // the start of the tag that raises nested to 1 to the end of the closing tag that
            // brings it back to 0, so inner pairs fall inside one outer span. Example:
            // "<object><object></object></object>" has starts 0 and 8 and ends 25 and 34, which
            // gives the single span 0-34.
            int beginPos = 0;
            for (Pair<Integer, Integer> pair : listAll) {
                if (pair.first >= 0) {
                    // 标签指针
                    nested++;
                    if (nested == 1) {
                        beginPos = pair.first;
                    }
                } else {
                    // 终止标签指针
                    nested--;
                    // A closing tag that comes before any opening one stops the walk, so no later
                    // span is transformed.
                    if (nested < 0) {
                        break;
                    }
                    if (nested == 0) {
                        //找到了终止标签数据
                        Pair<Integer, Integer> onePair = new Pair<Integer, Integer>(beginPos, pair.second);
                        listTarget.add(onePair);
                    }
                }
            }
        } else {
            //自闭合标签只需要listStart
            listTarget.addAll(listStart);
        }

        dumpPairList("listTarget", listTarget);

        // Spans are used in order and do not overlap. Text between them is copied as is, and each
        // span is replaced by the transformer's output.
        int pos = 0;
        StringBuffer retult = new StringBuffer();
        for (Pair<Integer, Integer> pair : listTarget) {
            //标签之前的数据
            if (pair.first > pos) {
                retult.append(html.substring(pos, pair.first));
            }

            retult.append(transformer.transform(html.substring(pair.first, pair.second)));

            pos = pair.second;
        }

        if (pos < html.length()) {
            retult.append(html.substring(pos));
        }

        FavoriteUtil.log("belbebex.QfavEditHelper", "replaceTag end:" + retult.toString());

        return retult.toString();
    }

    /**
     * Logs the pairs as start-end, with -1 shown for the halves that listAll leaves empty. The
     * empty case is logged without the tag name.
     */
    private static void dumpPairList(String tag, List<Pair<Integer, Integer>> list) {
        if (list == null || list.size() == 0) {
            FavoriteUtil.log("belbebex.QfavEditHelper", "dumpData, list is empty!");
            return;
        }

        StringBuilder sbLog = new StringBuilder();
        sbLog.append(tag);
        sbLog.append(":");
        for (Pair<Integer, Integer> pair : list) {
            sbLog.append(pair.first);
            sbLog.append("-");
            sbLog.append(pair.second);
            sbLog.append(";");
        }

        FavoriteUtil.log("belbebex.QfavEditHelper", sbLog.toString());
    }

    /**
     * 替换所有<object>标签为指定格式
     *
     * @param html
     * @param fileInfoList
     * @param fileExDataList
     * @return
     */
    public static String replaceFileObjects(String html,
                                            List<VelneliaCommonMessage.FileInfo> fileInfoList,
                                            List<FileExData> fileExDataList) {
        // Returns html unchanged when it is empty or fileInfoList is null or empty. Otherwise
        // every object tag is rewritten by a FileListUpdater that gets both lists, with
        // fileExDataList passed as given.
        if (TextUtils.isEmpty(html) ||
            fileInfoList == null ||
            fileInfoList.isEmpty()) {
            return html;
        }

        //可以替换了
        return replaceTag(html, "object", new FileListUpdater(fileInfoList, fileExDataList));
    }

    /**
     * 替换所有<img />标签为指定格式
     *
     * @param html
     * @param fileInfoList
     * @return
     */
    public static String replaceImgTags(String html,
                                        List<VelneliaCommonMessage.FileInfo> fileInfoList) {
        // Uses the same guard as replaceFileObjects; each img tag is passed to a FileInfoUpdater
        // built from fileInfoList.
        if (TextUtils.isEmpty(html) ||
                fileInfoList == null ||
                fileInfoList.isEmpty()) {
            return html;
        }

        //可以替换了
        return replaceTag(html, "img", new FileInfoUpdater(fileInfoList));
    }

    /**
     * Reads the attributes of the first <...> in html into a map keyed by lowercase name. Example:
     * <object id="a" Name='b'> gives id=a and name=b. Returns null for empty html or when no tag
     * is found, and an empty map when the tag has no quoted attributes.
     */
    private static Map<String, String> parseTopTagAttributes(String html) {
        if (TextUtils.isEmpty(html)) {
            return null;
        }

        FavoriteUtil.log("belbebex.QfavEditHelper", "getTopElementAttributes begin:" + html);

        String tagAttr = null;
        //定位第一个标签
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile("<[^>]*?>");
        Matcher m = p.matcher(html);
        if (m.find()) {
            tagAttr = html.substring(m.start(), m.end());
        }

        if (!TextUtils.isEmpty(tagAttr)) {
            FavoriteUtil.log("belbebex.QfavEditHelper", "getTopElementAttributes  find tag:" + tagAttr);
            Map<String, String> attributes = new HashMap<String, String>();

            sb.delete(0, sb.length());
            // Only name=value pairs whose value is non-empty and closed by the same quote that
            // opened it are read, so unquoted values are skipped. A repeated name keeps its last
            // value.
            sb.append("[\\w]+?[\\s]*=[\\s]*([\"']).+?\\1");

            p = Pattern.compile(sb.toString());
            m = p.matcher(tagAttr);
            while (m.find()) {
                String keyValue = tagAttr.substring(m.start(), m.end());
                //找到了
                int equalPos = keyValue.indexOf('=');
                if (equalPos > 0) {
                    String key = keyValue.substring(0, equalPos).trim();
                    String value = keyValue.substring(equalPos + 1).trim();
                    // Strips the surrounding quotes; the regex ensures the value has at least
                    // three characters at this point.
                    value = value.substring(1, value.length() - 1);
                    attributes.put(key.toLowerCase(), value);
                    FavoriteUtil.log("belbebex.QfavEditHelper", "getTopElementAttributes  find attr, key:" + key + "  value:" + value);
                }
            }

            return attributes;
        }

        FavoriteUtil.log("belbebex.QfavEditHelper", "getTopElementAttributes can not find tag");

        return null;
    }

    /**
     * @param src 数据源
     * @param pattern 正则表达式
     * @return 匹配成功的区域列表
     *          空或者pair集合
     */
    private static ArrayList<Pair<Integer, Integer>> findMatchRanges(String src, String pattern) {
        // Returns each match as a half-open [start, end) pair in find order. Gives an empty list
        // when nothing matches, and null when src or pattern is empty.
        if (TextUtils.isEmpty(src) ||
            TextUtils.isEmpty(pattern)) {
            return null;
        }

        ArrayList<Pair<Integer, Integer>> list = new ArrayList<Pair<Integer, Integer>>();
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(src);
        while (m.find()) {
            Pair<Integer, Integer> pair = new Pair<Integer, Integer>(m.start(), m.end());
            list.add(pair);
        }

        return list;
    }

    /**
     * Returns the first entry whose fid equals fileId. Gives null when the list is null or empty,
     * when fileId is empty, or when nothing matches.
     */
    private static VelneliaCommonMessage.FileInfo findFileInfo(List<VelneliaCommonMessage.FileInfo> fileInfoList, String fileId) {
        if (fileInfoList == null ||
            fileInfoList.size() == 0 ||
            TextUtils.isEmpty(fileId)) {
            return null;
        }


        for (VelneliaCommonMessage.FileInfo fileInfo : fileInfoList) {
            if (fileId.equals(fileInfo.fid.get())) {
                return fileInfo;
            }
        }

        return null;
    }

    /**
     * Resolves one img tag to a PicInfo. A negative oldIndex means a picture new in this edit,
     * built from the src path with type 1. A non-negative index reuses that entry of the old
     * summary pic_list, falling back to the new-picture case when the list is missing or too
     * short. The result is null when FavoriteFactory.buildPicInfo returns null.
     */
    private static VelneliaCommonMessage.PicInfo genPicInfo(FavoriteData favData, int oldIndex, String utf8String, StringBuilder localPicPaths) {
        if(utf8String.contains("file://")) {
            utf8String = utf8String.substring("file://".length());
        }

        VelneliaCommonMessage.PicInfo picInfo;
        if(oldIndex < 0) { //本地路径
            // The path is also stored as pic_id, and type 1 marks the entry. replacePicUrls leaves
            // an entry with a non-zero type and no collector prefix unchanged.
            picInfo = FavoriteFactory.buildPicInfo(utf8String, null, 0L, true);
            if(picInfo != null) {
                picInfo.pic_id.set(utf8String);
                picInfo.type.set(1);
            }

        } else { //沿用旧摘要中的图片
            picInfo = null;
            VelneliaCommonMessage.CollectionSummary oldSummary = favData.getCollectionSummary();
            List oldPicList = null;
            if(oldSummary != null && oldSummary.has() && oldSummary.rich_media_summary.has()) {
                if(oldSummary.rich_media_summary.pic_list.has()) {
                    oldPicList = oldSummary.rich_media_summary.pic_list.get();
                }
            }
            if(oldPicList == null || oldIndex >= oldPicList.size()) {//处理旧数据已经丢失的情况
                QLog.i("belbebex", 1, "genPicInfo : picList == null || oldIndex >= picList.size()");
                picInfo = FavoriteFactory.buildPicInfo(utf8String, null, 0L, true);
                if(picInfo != null) {
                    picInfo.pic_id.set(utf8String);
                    picInfo.type.set(1);
                }

                return picInfo;
            }

            VelneliaCommonMessage.PicInfo oldPicInfo = (VelneliaCommonMessage.PicInfo)oldPicList.get(oldIndex);
            picInfo = new VelneliaCommonMessage.PicInfo();
            // The new PicInfo takes the old entry's fields through set, so the edited summary
            // keeps the old picture's data.
            picInfo.set(oldPicInfo);

        }


        return picInfo;
    }

    /**
     * Returns the middle field of a three-part '|'-separated value when all three parts parse as
     * integers, otherwise -1. Example: "3|5|640" gives 5, while "a|5|640", "5|640" and an empty or
     * null string give -1. "3|-2|640" gives -2, which genPicInfo treats as a new picture; a part
     * too large for int fails to parse and gives -1.
     */
    public static int parseFaceIndex(String args) {
        if(TextUtils.isEmpty(args)) {
            return -1;
        } else {
            String[] idArr = args.split("\\|");
            if(idArr != null && idArr.length == 3) {
                String[] parts = idArr;
                int length = idArr.length;

                for(int i = 0; i < length; ++i) {
                    String str = parts[i];

                    try {
                        Integer.valueOf(str);
                    } catch (Exception e) {
                        return -1;
                    }
                }

                return Integer.valueOf(idArr[1]);
            } else {
                return -1;
            }
        }
    }

    /**
     * Finds the first match of namePattern, then takes the text between the next quote of either
     * kind and the following quote of either kind. Example: with a src pattern, <img src="a.png"
     * name='x'> gives a.png. Mixed quotes such as "a'b" end at the inner quote and give a.
     */
    public static String extractAttrValue(String src, String namePattern) {
        int iStart = -1;
        int iEnd = -1;
        Pattern p = Pattern.compile(namePattern);
        Matcher m = p.matcher(src);
        if(!m.find()) {
            return "";
        } else {
            iStart = m.end();
            int i;
            for(i = iStart; i < src.length(); ++i) {
                // 39 and 34 are the char codes of ' and ".
                if(src.charAt(i) == 39 || src.charAt(i) == 34) {
                    iStart = i;
                    break;
                }
            }

            // When no opening quote follows the match, iStart stays at the match end and is moved
            // one past it. The closing search then finds no quote, iEnd stays -1, and the empty
            // string is returned.
            iStart = iStart + 1;
            iEnd = -1;

            for(i = iStart; i < src.length(); ++i) {
                if(src.charAt(i) == 39 || src.charAt(i) == 34) {
                    iEnd = i;
                    break;
                }
            }

            // 结束引号须在开始引号之后
            if(iEnd < iStart) {
                QLog.i("belbebex", 1, "the format is wrong:" + src);
                return "";
            } else {
                String utf8String = src.substring(iStart, iEnd);
                return utf8String.contains("\u0014")?utf8String.trim():Html.fromHtml(utf8String).toString().trim();

            }
        }
    }

    /**
     * URL-decodes src as UTF-8, so %XX sequences are decoded and '+' becomes a space. When
     * decoding throws, for example on a malformed sequence such as %zz, the result comes from
     * HtmlCodec.decode(src, true) instead.
     */
    public static String decodeContent(String src) {
        String result;
        try {
            result = URLDecoder.decode(src, "utf-8");
            if(QLog.isColorLevel()) {
                QLog.i("belbebex", 2, "decodeString:" + result);
            }
        } catch (Exception e) {
            result = HtmlCodec.decode(src, true);
            if(QLog.isColorLevel()) {
                QLog.i("belbebex", 2, "NewHtmlContent:" + result);
            }

            e.printStackTrace();
        }

        return result;
    }

    /**
     * Replaces each lowercase img tag whose id has the form face|sys|X or face|emoji|X with the
     * text X; the id only has to start with face. Every other tag and all text between tags is
     * copied unchanged. Example: id="face|emoji|abc" yields abc.
     */
    public static String replaceImgTagToFace(String text) {
        Pattern p = Pattern.compile("<[\\s*|\\t*|\\r*|\\n*]*img[^>]*>");
        Matcher m = p.matcher(text);
        StringBuilder buffer = new StringBuilder();

        int currentFlag;
        // currentFlag moves to the match end after each pass, so text between tags is copied once
        // and the tail after the last tag is appended after the loop.
        for(currentFlag = 0; m.find(); currentFlag = m.end()) {
            int orignLength = m.start();
            if(orignLength > currentFlag) {
                buffer.append(text.subSequence(currentFlag, orignLength));
            }

            String tag = m.group();
            String id = extractAttrValue(tag, "(?i)id[\\s*|\\t*|\\r*|\\n*]*=");
            if(QLog.isDevelopLevel()) {
                QLog.i("belbebex", 4, "id:" + id);
            }

            id = id.trim();
            if(id.startsWith("face")) {
                String[] infoArray = id.split("\\|");
                if(infoArray.length != 3) {
                    buffer.append(tag);
                } else if(infoArray[1].equals("sys")) {
                    if(infoArray[2].startsWith("\u0014")) {
                        buffer.append(infoArray[2]);
                        if(QLog.isColorLevel()) {
                            QLog.i("belbebex", 2, "replaceImgTagToFace SysFace:" + infoArray[2]);
                        }
                    }
                } else if(infoArray[1].equals("emoji")) {
                    buffer.append(infoArray[2]);
                    if(QLog.isColorLevel()) {
                        QLog.i("belbebex", 2, "replaceImgTagToFace EmojiFace:" + infoArray[2]);
                    }
                } else {
                    buffer.append(tag);
                }
            } else {
                buffer.append(tag);
            }
        }

        if(currentFlag < text.length()) {
            buffer.append(text.substring(currentFlag));
        }

        return buffer.toString();
    }

    /**
     * 标题是否有修改
     * @param favData
     * @param title
     * @return
     */
    public static boolean isTitleChanged(FavoriteData favData,String title){
        // A null favorite counts as unchanged. Without a summary, any non-empty title counts as a
        // change. With a summary, the stored title is compared with equals, and since equals(null)
        // is false, a null title counts as a change.
        if(favData == null){
            return false;
        }

        VelneliaCommonMessage.CollectionSummary summary = favData.getCollectionSummary();
        if(summary == null && !TextUtils.isEmpty(title)){
            return true;
        }
        if (summary != null && !summary.rich_media_summary.title.get().equals(title)) {
            return true;
        }
        return false;
    }

    /**
     * 创建草稿箱对象
     * @param favData
     */
    public static void createDraftsInfo(FavoriteData favData) {
        // Replaces any existing drafts info with a fresh CollectionFullInfo whose collection comes
        // from FavoriteProtocol.toCollection(favData, true). buildCollection and serializeFavorite
        // both rely on this drafts info.
        VelneliaCommonMessage.CollectionFullInfo info = new VelneliaCommonMessage.CollectionFullInfo();
        VelneliaCommonMessage.Collection collection = FavoriteProtocol.toCollection(favData,true);
        info.collection.set(collection);
        favData.setDraftsInfo(info);
    }

    /**
     * 设置回滚
     * @param favData
     */
    public static void restoreFromDrafts(FavoriteData favData) {
        // Copies the drafts summary, and for type 8 also the drafts content, back onto the
        // favorite. Without drafts info nothing changes, not even the type.
        VelneliaCommonMessage.CollectionFullInfo info = favData.getDraftsInfo();
        if (info == null) {
            return;
        }

        int mType =  favData.mType;
        // Types that FavoriteUtil.isNotMediaType reports as non-media become type 8, so their
        // content is restored below as well.
        if(FavoriteUtil.isNotMediaType(mType)){
            mType = 8;
        }

        favData.mType = mType;

        if(info.collection.summary.has()) {
            try {
                // Serializing and re-parsing gives the favorite a new summary message built from
                // the draft's bytes, separate from the drafts object. A parse failure is only
                // printed and leaves the old summary in place.
                favData.setCollectionSummary((VelneliaCommonMessage.CollectionSummary)(new VelneliaCommonMessage.CollectionSummary().mergeFrom(info.collection.summary.get().toByteArray())));
            } catch (InvalidProtocolBufferMicroException e) {
                e.printStackTrace();
            }
        }
        if(mType == 8) {
            if(info.content.has()) {
                try {
                    favData.setCollectionContent((VelneliaCommonMessage.CollectionContent) new VelneliaCommonMessage.CollectionContent().mergeFrom(info.content.get().toByteArray()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // With the compatible content cleared, getInnerHtmlFromData, for category 3 favorites of
        // content type 1 or 2, logs that it is missing and falls back to the restored raw_data.
        favData.setCompatibleContent(null);
    }

    /**
     * Inflates gzip data in 2048-byte chunks. On an IOException, for example when the input is not
     * gzip data, the exception is printed and whatever was inflated so far is returned, which may
     * be an empty array.
     */
    public static byte[] gunzip(byte[] bytes) {
        ByteArrayOutputStream ds = new ByteArrayOutputStream();

        try {
            GZIPInputStream buffer = new GZIPInputStream(new ByteArrayInputStream(bytes));

            int n;
            byte[] buffer1 = new byte[2048];

            while((n = buffer.read(buffer1)) != -1) {
                ds.write(buffer1, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ds.toByteArray();
    }

    /**
     * 获取html内容
     * @param app
     * @param favData
     * @param toServer 是否用于提交服务器
     * @return
     */
    public static String getInnerHtmlFromData(QfavAppInterface app, FavoriteData favData, boolean toServer) {
        // Chooses the HTML source in this order: compatible content for category 3 favorites whose
        // isFromOtherBiz() is false, then the stored raw_data, then FavoriteHtmlBuilder working
        // from the protobuf content. Only HTML from the first two sources is post-processed, and
        // null or empty output is logged and returned as "".
        if(favData == null) {
            return "";
        }

        VelneliaCommonMessage.CollectionContent collectionContent = null;
        String htmlContent = null;

        // category为3且不是来自其他业务时，从兼容内容中获取
        if (!favData.isFromOtherBiz() && favData.mCategory == 3L) {
            VelneliaCommonMessage.CollectionSummary collectionSummary = favData.getCollectionSummary();
            if (collectionSummary != null && collectionSummary.rich_media_summary.has()
                    && collectionSummary.rich_media_summary.get().content_type.has()) {
                VelneliaCommonMessage.RichMediaSummary richMediaSummary = collectionSummary.rich_media_summary.get();
                int summaryType = richMediaSummary.content_type.get();
                // Only content types 1 and 2 are read from the compatible content; any other type
                // leaves htmlContent null here.
                if (summaryType == 1 || summaryType == 2) {
                    if (favData.getCompatibleContent() != null) {
                        //从兼容内容存储中获取
                        htmlContent = favData.getCompatibleContent().html_content.get();
                    }else{
                        QLog.e("belbebex.QfavEditHelper", 1, "getInnerHtmlFromData|compatible content null");
                    }
                }
            }
        }

        //从原始数据中获取
        if (htmlContent == null) {
            VelneliaCommonMessage.CollectionSummary collectionSummary = favData.getCollectionSummary();
            if (null != collectionSummary
                    && collectionSummary.rich_media_summary.has()
                    && collectionSummary.rich_media_summary.get().content_type.has()) {
                VelneliaCommonMessage.RichMediaSummary richMediaSummary = collectionSummary.rich_media_summary.get();
                int summaryType = richMediaSummary.content_type.get();
                if (summaryType == 1 || summaryType == 2) {
                    collectionContent = favData.getCollectionContent();
                    if (collectionContent != null) {
                        if (collectionContent.rich_media_content.has()) {
                            if (collectionContent.rich_media_content.raw_data.has()) {
                                ByteStringMicro rawData = collectionContent.rich_media_content.raw_data.get();
                                // Type 2 raw_data is inflated with gunzip before UTF-8 decoding;
                                // type 1 is decoded directly.
                                if (summaryType == 2) {
                                    //需要解压缩
                                    htmlContent = ByteStringMicro.copyFrom(gunzip(rawData.toByteArray())).toStringUtf8();
                                } else {
                                    htmlContent = rawData.toStringUtf8();
                                }
                            }
                        }
                    }else{
                        QLog.e("belbebex.QfavEditHelper", 1, "getInnerHtmlFromData|html content null");
                    }
                }
            }
        }

        if(htmlContent != null) {
            // toServer selects FavPicHelper's picture URLs for upload, otherwise local file paths
            // from replaceLocalPicPaths for display. The object-tag step runs only when
            // getCollectionContent() and its file_list are non-null and passes getFileInfo() with
            // the extra data list; faces are then formatted at size 22 with the given img
            // template.
            htmlContent = toServer ? FavPicHelper.replacePicUrls(app, favData, htmlContent) : replaceLocalPicPaths(app, favData, htmlContent, favData.getPicInfoList());
            htmlContent = FavPicHelper.processHtml(htmlContent);
            htmlContent =  (favData != null && favData.getCollectionContent() != null && favData.getCollectionContent().rich_media_content != null && favData.getCollectionContent().rich_media_content.file_list != null) ? FavoriteEditHelper.replaceFileObjects(htmlContent, favData.getFileInfo(), favData.getFileExDataList()) : htmlContent;
            htmlContent = FavoriteTextUtils.formatEmojiHtml(htmlContent, 22, "<img src=\"%s\" height=\"%d\" width=\"%d\" id=\"%s\\|%s\\|%s\"/>");
        }

        // Reached when neither source gave HTML, including when the content type is not 1 or 2 or
        // raw_data is absent. An exception from the builder is printed and leaves htmlContent
        // null.
        if (htmlContent == null) {
            //使用本地的PB生成html
            collectionContent = favData.getCollectionContent();
            if (collectionContent != null) {
                try {
                    htmlContent = FavoriteHtmlBuilder.buildRichMediaHtml(app, favData, toServer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if(QLog.isColorLevel()) {
            QLog.d("belbebex", 2, "getInnerHtmlFromData:html = " + htmlContent);
        }



        if (TextUtils.isEmpty(htmlContent)) {
            QLog.e("belbebex.QfavEditHelper", 1, "getInnerHtmlFromData|htmlContent null. fav:" + favData.toSimpleString());
            return "";
        } else {
            return htmlContent;
        }
    }

    public static boolean isTextOnly(FavoriteData favData) {
        // favData must be non-null. Type 1 is always text-only. Other types are text-only only
        // when a summary with rich media exists and its pic_list is unset or empty; a missing
        // summary gives false.
        if(favData.mType == 1) {
            return true;
        } else {
            if(favData.getCollectionSummary() != null && favData.getCollectionSummary().rich_media_summary.has()) {
                VelneliaCommonMessage.RichMediaSummary summary = (VelneliaCommonMessage.RichMediaSummary)favData.getCollectionSummary().rich_media_summary.get();
                if(summary != null && (summary.pic_list == null || !summary.pic_list.has() || summary.pic_list.size() == 0)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Reverses serializeFavorite: reads sUuid, lId and the Base64 protobuf under
     * backUpFavDataFullInfo, then builds the favorite with FavoriteFactory.fromCollectionInfo;
     * flag 2 is Base64.NO_WRAP. JSON and protobuf errors are printed and give null, while other
     * exceptions, such as IllegalArgumentException from bad Base64, are not caught.
     */
    public static FavoriteData deserializeFavorite(byte[] localData) {
        FavoriteData fav = null;

        try {
            // new String uses the default charset, matching the getBytes() call in
            // serializeFavorite.
            String content = new String(localData);
            JSONObject jsonObject = new JSONObject(content);
            String uuid = jsonObject.getString("sUuid");
            long id = jsonObject.getLong("lId");
            byte[] dataFullInfoBase64 = Base64.decode(jsonObject.getString("backUpFavDataFullInfo"), 2);
            fav = FavoriteFactory.fromCollectionInfo((VelneliaCommonMessage.CollectionFullInfo)(new VelneliaCommonMessage.CollectionFullInfo().mergeFrom(dataFullInfoBase64)));
            // When the protobuf carries no id (-1), the id and uuid from the JSON wrapper are
            // applied.
            if(Long.valueOf(fav.getId()).longValue() == -1L) {
                fav.setId(Long.valueOf(id));
                fav.mUuid = uuid;
            }
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fav;
    }

    /**
     * createDraftsInfo replaces favData's drafts info, so any draft built earlier by
     * buildCollection is overwritten before serializing. A null favorite or a JSON or protobuf
     * error yields empty bytes.
     */
    public static byte[] serializeFavorite(FavoriteData favData) {
        JSONObject jsonObject = new JSONObject();

        try {
            if(favData == null) {
                return "".getBytes();
            } else {
                jsonObject.put("sUuid", favData.mUuid);
                jsonObject.put("lId", favData.getId());
                VelneliaCommonMessage.CollectionFullInfo fullInfo = null;
                createDraftsInfo(favData);
                fullInfo = favData.getDraftsInfo();
                if(favData.getCollectionContent() != null) {
                    // The current collection content is merged into the fresh drafts content
                    // through a byte round trip, so the payload holds both the collection and the
                    // content.
                    fullInfo.content.mergeFrom(favData.getCollectionContent().toByteArray());
                }

                // Flag 0 is Base64.DEFAULT; deserializeFavorite reads this value back with flag 2.
                String infoBase64 = Base64.encodeToString(fullInfo != null? fullInfo.toByteArray():null, 0);
                jsonObject.put("backUpFavDataFullInfo", infoBase64);
                return jsonObject.toString().getBytes();
            }
        } catch (JSONException e) {
            return "".getBytes();
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
            return "".getBytes();
        }
    }
}
