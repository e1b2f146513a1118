/*
 * Converts between the rich-text HTML shown in the favorite editor and the protobuf collection
 * data stored on a FavoriteData. getInnerHtmlFromData builds editable HTML from compatible
 * content, from raw or gzip-compressed stored content, or from the legacy XML builder, and
 * rewrites image tags to local files or cached pictures. Before editing, copyDataToDraft fills the
 * draft info. getDataAfterEdit then parses the edited HTML into a brief and an ordered picture
 * list and writes both into the draft, and syncDraft2FavData finally copies the draft back into
 * the favorite's summary and content. Every image walk uses the shared IMG_TAG_PATTERN, and
 * pictures are paired with tags by their order in the HTML.
 */
package com.belbebex.edit;

import android.text.Html;
import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.activity.RichMediaCompatibleParser;
import com.belbebex.activity.RichMediaXMLParser;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage.Collection;
import com.belbebex.protocal.VelneliaCommonMessage.CollectionContent;
import com.belbebex.protocal.VelneliaCommonMessage.CollectionFullInfo;
import com.belbebex.protocal.VelneliaCommonMessage.CollectionSummary;
import com.belbebex.protocal.VelneliaCommonMessage.PicInfo;
import com.belbebex.protocal.VelneliaCommonMessage.RichMediaContent;
import com.belbebex.protocal.VelneliaCommonMessage.RichMediaSummary;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.belbebex.util.FavoriteFactory;
import com.belbebex.util.Util;
import com.tencent.mobileqq.filemanager.data.FMConstants;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.utils.httputils.URI;
import com.tencent.qphone.base.util.QLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * 用于对本地编辑的互通消息模块进行一些辅助类
 */
public class QfavEditHelper {

    private static final String TAG = "belbebex.QfavEditHelper";
    /**
     * Matches an opening tag named img, allowing whitespace, '*' or '|' characters between '<' and
     * the name, up to the first '>'. The match is case sensitive, so '<IMG ...>' is not found.
     * Every image walk in this class uses it, so the n-th match is paired with the n-th PicInfo.
     */
    public static final String IMG_TAG_PATTERN = "<[\\s*|\\t*|\\r*|\\n*]*img[^>]*>";

    /**
     * 从html、title中更新data的互通所需信息
     * @param oldData 需要更新的原始favdata
     * @param newTitle  编辑后新标题
     * @param rawDataStr 编辑后富文本内容
     * @return 编辑后的favdata
     */
    public static FavoriteData getDataAfterEdit(FavoriteData oldData,
            String newTitle, String rawDataStr) {
        // 提取数据
        CollectionSummary colSummary = new CollectionSummary();
        RichMediaSummary richSummary = new RichMediaSummary();
        // Content type 1 tells getInnerHtmlFromData to decode raw_data directly instead of
        // gunzipping it, which matches the uncompressed bytes stored below.
        richSummary.content_type.set(1);
        // 更新摘要
        final StringBuilder textBuilder = new StringBuilder();
        final StringBuilder localPicBuilder = new StringBuilder();
        // richSummary.pic_list 有序图片列表
        final ArrayList<PicInfo> picList = new ArrayList<PicInfo>();
        // Fills the brief, the picture list and the path builder from the edited HTML. rawDataStr
        // must not be null here, because it goes straight into a regex matcher.
        getBriefAndPicList(oldData, rawDataStr, textBuilder, picList, localPicBuilder);
        // The local picture path list is cleared on every edit, whatever it held before.
        oldData.mLocalPicPathList = "";
        // A brief left empty, such as HTML with only images, leaves the brief field unset rather
        // than set to an empty string.
        if (textBuilder.length() > 0) {
            richSummary.brief.set(textBuilder.toString());
        }
        // The same ordered list goes into both the summary and the content, so the n-th image tag
        // in raw_data corresponds to the n-th PicInfo in each.
        richSummary.pic_list.set(picList);
        richSummary.title.set(TextUtils.isEmpty(newTitle) ? "" : newTitle);
        // Only the source link and the publisher are kept from the favorite's current summary;
        // every other summary field is rebuilt from the edit.
        if (oldData.getCollectionSummary() != null ) {
            RichMediaSummary orig = oldData.getCollectionSummary().rich_media_summary;
            if (orig != null && orig.has()) {
                if (!TextUtils.isEmpty(orig.original_uri.get())) {
                    richSummary.original_uri.set(orig.original_uri.get());
                }
                if (!TextUtils.isEmpty(orig.publisher.get())) {
                    richSummary.publisher.set(orig.publisher.get());
                }
            }
        }
        colSummary.rich_media_summary.set(richSummary);
        // The draft info must already exist, as copyDataToDraft arranges. Its old summary is
        // cleared before the new one is set.
        oldData.getDraftsInfo().collection.summary.clear();
        oldData.getDraftsInfo().collection.summary.set(colSummary);
        // 更新富文本内容
        CollectionContent colContent = new CollectionContent();
        RichMediaContent richContent = new RichMediaContent();
        richContent.pic_list.set(picList);
        // An empty string stores zero bytes; otherwise the text is encoded with the platform
        // default charset.
        richContent.raw_data.set(ByteStringMicro.copyFrom(TextUtils.isEmpty(rawDataStr) ? new byte[0]
                : (rawDataStr.getBytes())));
        colContent.rich_media_content.set(richContent);
        // oldData is changed in place and returned, so the caller's object and the result are the
        // same instance.
        oldData.getDraftsInfo().content.set(colContent);
        return oldData;
    }
    
    /**
     * 提取数据
     * @param data 需要更新的原始favdata
     * @param html 编辑后新富文本html
     * @param outBrief 摘要文本，抽出的摘要字符会被append到builder里
     * @param outPicList 图片列表，抽出的图片附加到list里，注意，外面要传一个空的list进来
     * @param outPicPathBuilder 传给genPicInfo，当前不会写入内容
     */
    public static void getBriefAndPicList(FavoriteData data, String html,
            StringBuilder outBrief, ArrayList<PicInfo> outPicList, StringBuilder outPicPathBuilder) {
        final Pattern imgPattern = Pattern.compile(IMG_TAG_PATTERN);
        final Matcher imgMatcher = imgPattern.matcher(html);
        // The brief is capped near 100 characters. Text segments are cut to the remaining room,
        // but a '[图片]' marker is appended whenever any room is left, so 98 characters plus the
        // marker gives 102.
        int briefRemainLen = 100;
        int lastImgEnd = 0;
        // preMatchEnd is set to the start of each image, not its end, so the next text slice
        // begins with that image tag; the tag-stripping replaceAll removes it again.
        int preMatchEnd = 0;
        // Stays true until some non-empty text is appended. If it is still true at the end, the
        // brief held only image markers and is cleared.
        boolean briefFull = true;
        while (imgMatcher.find()) {
            briefRemainLen = 100 - outBrief.length();
            // 文字摘要还没满
            if (briefRemainLen > 0) {
                String tmpbrief = html.substring(preMatchEnd, imgMatcher.start());
                // Comments are removed before the general tag strip so that a '>' inside a comment
                // does not end a tag match early: 'a<!-- x>y -->b' gives 'ab', not 'ay -->b'.
                tmpbrief = tmpbrief.replaceAll("<!--[\\s\\S]*?-->", "").replaceAll("<[^>]*>", "");
                tmpbrief = replaceSpecialChar(tmpbrief);
                // Clamps to the slice length: with 40 characters of room and a 10-character slice,
                // all 10 are appended; with 5 of room, only the first 5 are.
                briefRemainLen = briefRemainLen > tmpbrief.length() ? tmpbrief.length() : briefRemainLen;
                outBrief.append(tmpbrief.subSequence(0, briefRemainLen).toString());
                // 只要有一段文字被加入摘要，最后就不清空摘要
                briefFull = briefFull && briefRemainLen <= 0;
                preMatchEnd = imgMatcher.start();
            }
            // lastImgEnd advances for every image even after the brief is full, so the tail text
            // below always starts after the last image.
            lastImgEnd = imgMatcher.end();
            String tmpNodeStr = imgMatcher.group();
            // Both attribute lookups return an empty string when the attribute or its quotes are
            // missing. parseIndexFromName turns that into -1, which genPicInfo treats as a new
            // picture.
            String imgSrc = getImgAttribute(tmpNodeStr,
                    "(?i)src[\\s*|\\t*|\\r*|\\n*]*=");
            PicInfo picinfo = genPicInfo(data, parseIndexFromName(getImgAttribute(tmpNodeStr,
                    "(?i)name[\\s*|\\t*|\\r*|\\n*]*=")), imgSrc, outPicPathBuilder);
            // Images for which no PicInfo could be built are left out of the list, so later
            // pictures shift down one place.
            if (picinfo != null) {
                outPicList.add(picinfo);
            }
            briefRemainLen = 100 - outBrief.length();
            if (briefRemainLen > 0) {
                outBrief.append("[图片]");
            }
        }
        // 添加最后一段文字
        briefRemainLen = 100 - outBrief.length();
        // Trailing text after the last image, or the whole HTML when it has no images, is added to
        // the brief the same way.
        if ((briefRemainLen > 0) && (lastImgEnd < html.length())) {
            String tmpbrief = html.substring(lastImgEnd);
            tmpbrief = tmpbrief.replaceAll("<!--[\\s\\S]*?-->", "").replaceAll("<[^>]*>", "");
            tmpbrief = replaceSpecialChar(tmpbrief);
            briefRemainLen = briefRemainLen > tmpbrief.length() ? tmpbrief.length() : briefRemainLen;
            outBrief.append(tmpbrief.subSequence(0, briefRemainLen).toString());
            briefFull = briefFull && briefRemainLen <= 0;
        }
        // 没有任何文字时，摘要不保留[图片]占位
        if (briefFull) {
            outBrief.setLength(0);
        }
    }

    /**
     * Only these five named entities are decoded; numeric ones such as '&#39;' pass through
     * unchanged.
     */
    public static String replaceSpecialChar(String brief) {
        // "&amp;" is decoded last so that "&amp;lt;" becomes the literal "&lt;" and is not decoded
        // a second time into "<".
        return brief.replaceAll("&nbsp;", " ")
                .replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&quot;", "\"")
                .replaceAll("&amp;", "&");
    }
    
    /**
     * 将富文本html中的【q-pic图片】的引用,替换成本地路径
     * @param qai 获取云端缓存的qfapp
     * @param data 对应的favdata
     * @param oldHtml 用于替换的html
     * @param picList 图片列表
     * @return 替换后的富文本html
     */
    public static String replaceQPicImgTag(QfavAppInterface qai, FavoriteData data, final String oldHtml, final List<PicInfo> picList) {
        // With no HTML or no pictures, the input is returned untouched, image tags and all.
        if (TextUtils.isEmpty(oldHtml) || picList == null || picList.isEmpty()) {
            return oldHtml;
        }
        
        String newHtml = "";
        // 找到所有img standard
        final Pattern imgPattern = Pattern.compile(IMG_TAG_PATTERN);
        final Matcher imgMatcher = imgPattern.matcher(oldHtml);

        final StringBuilder resultBuilder = new StringBuilder();
        int lastImgEnd = 0;
        int imgSeqNum = 0;
        // Each image tag is rebuilt from the PicInfo at the same position. A tag with no matching
        // PicInfo is dropped from the output, and only the surrounding text is kept.
        while (imgMatcher.find()) {
            resultBuilder.append(oldHtml.substring(lastImgEnd, imgMatcher.start()));

            List<PicInfo> picList2 = picList;
            if (imgSeqNum >= picList2.size()) {
                if (QLog.isColorLevel()) {
                    QLog.w(TAG, 2,
                            "replaceLocalPicPath|raw data pic num more than summary. discard:"
                                    + oldHtml.substring(imgMatcher.start(), imgMatcher.end()));
                }
            } else {
                // Looks up the cached file for this picture at size 640. An empty result selects
                // FMConstants.c as the src instead of a file URL.
                String imgPath = qai.getFavoriteService().queryPicFile(data, picList2.get(imgSeqNum), 640);
                String imgSrc2 = TextUtils.isEmpty(imgPath) ? FMConstants.c : "file://" + imgPath;
                newHtml = imgSrc2;
                String tmpSrc = newHtml == null ? "" : newHtml;
                // The name attribute carries the picture key built from the favorite id and the
                // position. When that key has the form a|idx|b, getBriefAndPicList later parses
                // idx back from it and reuses the original PicInfo. The '%%' in the format yields
                // a literal '%'.
                String imgHTML = String
                        .format("<img src=\"%s\"  style=\"max-width:100%%\" name=\"%s\" onmousedown=\"javascript:onMouseDown();\"  onmouseup=\"javascript:onMouseUp();\" />",
                                tmpSrc,
                                RichMediaXMLParser.buildPicKey(data.getId(), imgSeqNum, 640));
                resultBuilder.append(imgHTML);
            }
            lastImgEnd = imgMatcher.end();
            imgSeqNum++;
        }
        // Appends whatever follows the last image tag, or the whole input if no tag matched.
        resultBuilder.append(oldHtml.substring(lastImgEnd >= oldHtml.length() ? oldHtml.length() : lastImgEnd));
        
        if (QLog.isDevelopLevel()) {
            QLog.d(TAG, 4, resultBuilder.toString());
        }
        return resultBuilder.toString();

    }
    
    /**
     * 将img标签中形如a|idx|b（三段均为数字）的name值，解析到index上
     */
    public static int parseIndexFromName(String name) {
        // For example, '5|2|640' gives 2, while '5|x|640', '5|2' or an empty name give -1.
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        String[] nameSegment = name.split("\\|");
        if (nameSegment == null || nameSegment.length != 3) {
            return -1;
        }
        // Every segment must parse as an int, not just the middle one. A negative middle, as in
        // '1|-3|2', returns -3, which genPicInfo also treats as a new picture.
        for (String segment : nameSegment) {
            try {
                Integer.valueOf(segment);
            } catch (Exception e) {
                return -1;
            }
        }
        return Integer.valueOf(nameSegment[1]);
    }

    /**
     * Reads one attribute value from a single tag. The pattern must match the attribute name
     * through '=', and the value is the text between the first quote after it and the next quote
     * of either kind. For '<img src="a.png">' and the src pattern, this gives 'a.png'.
     */
    public static String getImgAttribute(final String imgNode, String pattern) {
        final Pattern attPattern = Pattern.compile(pattern);
        final Matcher attMatcher = attPattern.matcher(imgNode);
        String content = "";
        int start = 0, end = 0;
        // 找出属性名
        if (!attMatcher.find()) {
            return content;
        }
        start = attMatcher.end();
        // 顺序查找'或者"
        for (int i = start; i < imgNode.length(); i++) {
            char c = imgNode.charAt(i);
            if (c == '\'' || c == '\"') {
                start = i;
                break;
            }
        }
        for (int i = start + 1; i < imgNode.length(); i++) {
            char c = imgNode.charAt(i);
            if (c == '\'' || c == '\"') {
                end = i;
                break;
            }
        }
        // end stays 0 when no closing quote is found, so this branch also covers a missing value,
        // and the empty string is returned.
        if (end <= start) {
            QLog.i("belbebex", 1, "the format is wrong:" + imgNode);
        } else {
            content = imgNode.substring(start + 1, end);
            if (content.contains("\u0014")) {
                return content.trim();
            } else {
                return Html.fromHtml(content).toString().trim();
            }
        }

        return content;
    }

    /**
     * Builds the PicInfo for one image. A negative index means a picture not in the saved summary,
     * which is built from its local path; otherwise the saved summary's entry at that index is
     * reused.
     */
    private static PicInfo genPicInfo(FavoriteData data, int oldIdx, String imgsrc, StringBuilder localPicSb) {
        if (imgsrc.contains("file://")) {
            imgsrc = imgsrc.substring(7);
        }
        PicInfo picInfo = null;
        if (oldIdx < 0) {
            // 如果序号小于0，表示新增图片
            picInfo = FavoriteFactory.getLocalPicInfo(imgsrc, null, 0L, true);
            // 补充必要的字段
            if (picInfo != null) {
                // New pictures use their path as pic_id and get type 1. When getLocalPicInfo
                // returns null, no PicInfo is produced and the caller skips the image.
                picInfo.pic_id.set(imgsrc);
                picInfo.type.set(1);
            }
        } else {

            List<PicInfo> picList = null;
            // 旧的图片信息是有符合条件的,使用它
            // 取出原有图片信息
            final CollectionSummary summary = data.getCollectionSummary();
            if ((summary != null) && (summary.has())) {
                if (summary.rich_media_summary.has()) {
                    if (summary.rich_media_summary.pic_list.has()) {
                        picList = summary.rich_media_summary.pic_list.get();
                    }
                }
            }

            // An index past the saved list falls back to treating the src as a local picture, as
            // for new images.
            if ((picList == null) || (oldIdx >= picList.size())) {
                QLog.i("belbebex", 1, "genPicInfo : picList == null || oldIndex >= picList.size()");
                // 这个文件是本地原图，也可能是地址？
                picInfo = FavoriteFactory.getLocalPicInfo(imgsrc, null, 0L, true);
                // 补充必要的字段
                if (picInfo != null) {
                    picInfo.pic_id.set(imgsrc);
                    picInfo.type.set(1);
                }
            } else {

                PicInfo oriPicInfo = picList.get(oldIdx);

                // new 一个新的picinfo
                picInfo = new PicInfo();
                picInfo.set(oriPicInfo);
            }
        }

        return picInfo;
    }

    /**
     * Rewrites each image tag to a bare img tag whose src comes from the PicInfo at the same
     * position. Extra tags beyond the list are dropped, and a null or empty list returns the input
     * unchanged.
     */
    public static String replaceLocalPicPath(String oldHtml, final List<PicInfo> picList) {
        if (TextUtils.isEmpty(oldHtml) || picList == null || picList.isEmpty()) {
            return oldHtml;
        }

        // 找到所有img standard
        final Pattern imgPattern = Pattern.compile(IMG_TAG_PATTERN);
        final Matcher imgMatcher = imgPattern.matcher(oldHtml);

        final StringBuilder resultBuilder = new StringBuilder();
        int lastImgEnd = 0;
        int imgSeqNum = 0;
        while (imgMatcher.find()) {
            resultBuilder.append(oldHtml.substring(lastImgEnd, imgMatcher.start()));

            List<PicInfo> picList2 = picList;
            if (imgSeqNum >= picList2.size()) {
                if (QLog.isColorLevel()) {
                    QLog.w(TAG, 2,
                            "replaceLocalPicPath|raw data pic num more than summary. discard:"
                                    + oldHtml.substring(imgMatcher.start(), imgMatcher.end()));
                }
            } else {
                String imgSrc2 = picList2.get(imgSeqNum).uri.get();
                // Type 0 pictures and URLs under the shp.qpic.cn collector path get a '/0' suffix,
                // so '.../abc' and '.../abc/' both become '.../abc/0'. Other URLs are logged and
                // used as they are.
                if (picList.get(imgSeqNum).type.get() != 0 && !imgSrc2.startsWith("https://shp.qpic.cn/collector")) {
                    if (QLog.isColorLevel()) {
                        QLog.w(TAG, 2, "replaceLocalPicPath|not qpic. idx=" + imgSeqNum + ",type="
                                + picList.get(imgSeqNum).type.get() + ",url=" + imgSrc2);
                    }
                } else {
                    imgSrc2 = imgSrc2 + (imgSrc2.endsWith("/") ? "0" : "/0");
                }
                String imgHTML = String.format("<img src=\"%s\" />", imgSrc2);
                resultBuilder.append(imgHTML);
            }
            lastImgEnd = imgMatcher.end();
            imgSeqNum++;
        }
        resultBuilder.append(oldHtml.substring(lastImgEnd >= oldHtml.length() ? oldHtml.length() : lastImgEnd));

        if (QLog.isDevelopLevel()) {
            QLog.d(TAG, 4, resultBuilder.toString());
        }
        return resultBuilder.toString();
    }

    /**
     * url decode
     */
    public static String decode(String src) {
        // URLDecoder also turns '+' into a space. Malformed escapes such as '%zz' throw
        // IllegalArgumentException, and the input is then passed to URI.a instead.
        try {
            src = URLDecoder.decode(src, "utf-8");
            if (QLog.isColorLevel())
                QLog.i("belbebex", 2, "decodeString:" + src);
        } catch (Exception e) {
            src = URI.a(src, true);
            if (QLog.isColorLevel())
                QLog.i("belbebex", 2, "NewHtmlContent:" + src);
            e.printStackTrace();
        }
        return src;

    }

    /**
     * 根据标签属性里的id属性内容，把表情图片标签替换成文字
     */
    public static String replaceImgTagToFace(String input) {
        StringBuilder resultBuilder = new StringBuilder();
        final Pattern imgPattern = Pattern.compile(IMG_TAG_PATTERN);
        final Matcher imgMatcher = imgPattern.matcher(input);
        int lastPos = 0;
        while (imgMatcher.find()) {
            int start = imgMatcher.start();
            if (start > lastPos) {
                resultBuilder.append(input.subSequence(lastPos, start));
            }
            lastPos = imgMatcher.end(); // 记录下img的尾部位置，因为可能尾部多余的字符也要原样输出
            String tmpNodeStr = imgMatcher.group();
            String id = getImgAttribute(tmpNodeStr, "(?i)id[\\s*|\\t*|\\r*|\\n*]*=");
            if (QLog.isDevelopLevel()) {
                QLog.i("belbebex", 4, "id:" + id);
            }
            id = id.trim();
            if (id.startsWith("face")) { // 表情用id相关字段拼表情ID和表情内容
                // For example, id 'face|emoji|abc' gives 'abc', while 'face|emoji' has only two
                // fields and keeps the original tag.
                String[] idfields = id.split("\\|"); // 拆分出表情类型
                if (idfields.length != 3) { // 格式不对，原样拼回来
                    resultBuilder.append(tmpNodeStr);
                    continue;
                }
                if (idfields[1].equals("sys")) { // 如果是系统表情，把图片ID当作表情增加到文字描述里
                    if (idfields[2].startsWith("\u0014")) {
                        resultBuilder.append(idfields[2]);
                        if (QLog.isColorLevel()) {
                            QLog.i("belbebex", 2, "replaceImgTagToFace SysFace:" + idfields[2]);
                        }
                    }
                } else if (idfields[1].equals("emoji")) {
                    resultBuilder.append(idfields[2]);
                    if (QLog.isColorLevel()) {
                        QLog.i("belbebex", 2, "replaceImgTagToFace EmojiFace:" + idfields[2]);
                    }
                } else {
                    resultBuilder.append(tmpNodeStr);
                }
            } else {
                resultBuilder.append(tmpNodeStr);
            }
        }
        if (lastPos < input.length()) {
            resultBuilder.append(input.substring(lastPos));
        }
        return resultBuilder.toString();
    }

    /**
     * 半粗略检测富文本内容是否改变
     */
    public static boolean hasContentChanged(String oldHtml, String newHtml) {
        // An empty new HTML always counts as unchanged. Otherwise exact string equality decides,
        // so a null old HTML with any new text counts as changed.
        if (TextUtils.isEmpty(newHtml)) {
            return false;
        }
        return !newHtml.equals(oldHtml);
    }

    /**
     * 检测标题是否被修改
     */
    public static boolean hasTitleChanged(FavoriteData data, String newTitle) {
        if (data == null) {
            return false;
        }
        CollectionSummary summary = data.getCollectionSummary();
        // Without a saved summary, only a non-empty title is a change. With one, the stored title
        // is compared exactly, so a null newTitle against a stored '' still counts as changed.
        if (summary == null && !TextUtils.isEmpty(newTitle)) {
            return true;
        } else {
            if (summary != null && !summary.rich_media_summary.title.get().equals(newTitle)) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * 复制一份favdata到草稿箱
     */
    public static void copyDataToDraft(FavoriteData data) {
        CollectionFullInfo full_info = new CollectionFullInfo();
        // Any existing draft is replaced by a collection built from the favorite's current state,
        // with the helper's flag set to true.
        Collection collection = VelneliaMessageHelper.buildCollection(data, true);
        full_info.collection.set(collection);
        data.setDraftsInfo(full_info);
    }

    /**
     * 同步草稿箱数据到favdata
     */
    public static void syncDraft2FavData(FavoriteData data) {
        CollectionFullInfo full_info = data.getDraftsInfo();
        if (full_info == null) {
            return;
        }
        int changedType = data.mType;
        // Types for which Util.needChangeTypeOnModify returns true become type 8 once edited, and
        // only type 8 favorites also take the draft's content below.
        if (Util.needChangeTypeOnModify(data.mType)) {
            changedType = 8;
        }
        data.mType = changedType;
        // 同步修改summary和content
        if (full_info.collection.summary.has()) {
            try {
                // The draft summary is serialized and parsed into a new message. If parsing fails,
                // the error is printed and the old summary is kept.
                CollectionSummary temp = new CollectionSummary().mergeFrom(full_info.collection.summary.get()
                        .toByteArray());
                data.setCollectionSummary(temp);
            } catch (InvalidProtocolBufferMicroException e) {
                e.printStackTrace();
            }
        }
        // The compatible content is cleared afterwards in every case, so getInnerHtmlFromData then
        // reads the stored content instead of the compatible HTML.
        if (8 == changedType) {
            if (full_info.content.has()) {
                try {
                    CollectionContent temp = new CollectionContent().mergeFrom(full_info.content.get().toByteArray());
                    data.setCollectionContent(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 清空兼容富文本内容
        data.setCompatibleContent(null);
    }

    /**
     * Gunzips a whole byte array in 2048-byte reads. On an IOException, such as input that is not
     * gzip, it returns whatever was decompressed before the failure, which may be an empty array.
     */
    public static byte[] unGZipInputStream(byte[] input) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = new ByteArrayInputStream(input);
        GZIPInputStream gis = null;
        try {
            gis = new GZIPInputStream(bais);
            byte[] buf = new byte[2048];
            int n = 0;
            while ((n = gis.read(buf)) != -1) {
                baos.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * 从fav解析出富文本内容，统一解析
     * @param qai 获取缓存
     * @param data fav
     * @param supportLocal 是否支持本地路径的富文本
     * @return 解析出来的html
     */
    public static String getInnerHtmlFromData(QfavAppInterface qai, FavoriteData data, boolean supportLocal) {
        String html = null;
        // Sources are tried in order: the compatible HTML for category 3 favorites not shared from
        // other apps, then the stored raw_data, then the legacy XML builder. Only the first two
        // are post-processed.
        if (data == null) {
            return "";
        }
        // 对于其他APP分享过来的图文消息,favorite内部有兼容富文本，优先取兼容富文本
        // 互通消息的分享内容，优先取后台给的
        if (!data.isFromOtherBiz() && data.mCategory == 3L) {
            CollectionSummary summary = data.getCollectionSummary();
            if (summary == null || !summary.rich_media_summary.has()
                    || !summary.rich_media_summary.content_type.has()) {
                html = null;
            } else {
                int contentType = summary.rich_media_summary.content_type.get();
                // Content types 1 and 2 are the only ones read here; any other type moves on to
                // the next source.
                if (contentType == 1 || contentType == 2) {
                    if (data.getCompatibleContent() != null) {
                        html = data.getCompatibleContent().html_content.get();
                    } else {
                        QLog.e(TAG, 1, "getInnerHtmlFromData|compatible content null");
                        html = null;
                    }
                } else {
                    html = null;
                }
            }
        }
        // 上面拿不到再拿服务器的内容
        if (html == null) {
            CollectionSummary summary = data.getCollectionSummary();
            if (summary == null || !summary.rich_media_summary.has()
                    || !summary.rich_media_summary.content_type.has()) {
                html = null;
            } else {
                int contentType = summary.rich_media_summary.content_type.get();
                if (contentType == 1 || contentType == 2) {
                    CollectionContent content = data.getCollectionContent();
                    if (content == null) {
                        QLog.e(TAG, 1, "getInnerHtmlFromData|html content null");
                        html = null;
                    } else if (content.rich_media_content.has()
                            && content.rich_media_content.raw_data.has()) {
                        ByteStringMicro stringMicro = content.rich_media_content.raw_data.get();
                        // Type 2 raw_data is gunzipped before UTF-8 decoding, while type 1 is
                        // decoded directly, which is the form getDataAfterEdit writes.
                        if (contentType == 2) {
                            html = ByteStringMicro
                                    .copyFrom(unGZipInputStream(stringMicro.toByteArray())).toStringUtf8();
                        } else {
                            html = stringMicro.toStringUtf8();
                        }
                    } else {
                        html = null;
                    }
                }
            }
        }
        if (html != null) {
            // With supportLocal, image tags go through RichMediaCompatibleParser.replaceImgTag;
            // otherwise they go through replaceQPicImgTag with the favorite's picture list. Link
            // text is rewritten next, then parseFavoriteRichMediaSysEmotcation is applied with 22
            // and the img format shown.
            String newDec = RichMediaCompatibleParser.replaceLinkText(supportLocal
                    ? RichMediaCompatibleParser.replaceImgTag(qai, data, html) : replaceQPicImgTag(qai, data, html, data.getPicInfoList()));
            String newHtml = com.belbebex.util.TextUtils.parseFavoriteRichMediaSysEmotcation(newDec, 22,
                    "<img src=\"%s\" height=\"%d\" width=\"%d\" id=\"%s\\|%s\\|%s\"/>");
            html = newHtml;
        }
        // 如果上面都没获取到，再尝试老的格式
        if (html == null && data.getCollectionContent() != null) {
            try {
                html = RichMediaXMLParser.buildHtmlPage(qai, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (QLog.isColorLevel()) {
            QLog.d("belbebex", 2, "getInnerHtmlFromData:html = " + html);
        }
        // 两种格式都失败了,但是fav有数据,给出具体fav信息
        if (TextUtils.isEmpty(html)) {
            QLog.e(TAG, 1, "getInnerHtmlFromData|htmlContent null. fav:" + data.toSimpleString());
        }
        // Never returns null; every failure ends as an empty string.
        return TextUtils.isEmpty(html) ? "" : html;
    }

    /**
     * True for type 1 favorites, or when the summary has rich-media data with no pictures. A
     * favorite of another type with no summary counts as not text-only.
     */
    public static boolean isOnlyText(FavoriteData favorite) {
        if (favorite.mType == 1) {
            return true;
        }
        CollectionSummary summary = favorite.getCollectionSummary();
        if (summary != null && summary.rich_media_summary.has()) {
            RichMediaSummary rich_media_summary = summary.rich_media_summary.get();
            if (rich_media_summary != null && (rich_media_summary.pic_list == null || !rich_media_summary.pic_list.has() || rich_media_summary.pic_list.size() == 0)) {
                return true;
            }
        }
        return false;
    }
}
