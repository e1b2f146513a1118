/*
 * Builds the full HTML page that shows a favorite item, from one of three sources: structured
 * rich-media sections, raw HTML content passed through RichMediaCompatibleParser, or the plain
 * summary brief. Sections are rendered item by item into spans, escaped anchors and image tags.
 * Text is HTML-escaped, emoticons are converted, newlines become breaks and web URLs are wrapped
 * in anchors. Each image's name is a picture key "favId|order|size", numbered by one counter
 * shared by all sections. The placeholder helpers produce keys in the same format.
 */
package com.belbebex.activity;

import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.edit.QfavEditHelper;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.Util;
import com.tencent.mobileqq.filemanager.data.FMConstants;
import com.tencent.mobileqq.utils.Patterns;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

public class RichMediaXMLParser {
    public static final String HEAD_TAG = "head";
    public static final String FACE_TAG = "face";
    public static final String CSS_STYLE = "<style type=\"text/css\">"
            + "body {line-height:22px; font-size:16px; color:black; word-break:break-all; word-wrap:break-word; text-align:left; margin:0 0 0 0;}"
            + "a {text-decoration:none; color:#0057af;}" + ".section {margin:0 0 12px 0;}"
            + ".last {margin-bottom:0;}" + "</style>";
    /**
     * The page script sends link and image clicks to the host's imagelistner object, with the
     * image name (its picture key) and on-screen bounds. setImgSrc sets the source of every image
     * with that name, but only fills empty ones unless bForce is true.
     */
    public static final String SCRIPT_JS = "<script type=\"text/javascript\">"
            + "function onLinkClick(url) { window.imagelistner.onLinkClick(url); }"
            + "function onImageClick(img) { window.imagelistner.openImage(img.name, img.src, img.getBoundingClientRect().left, img.getBoundingClientRect().top, img.width, img.height); }"
            + "function setImgSrc(name, src, bForce) { "
            + "elmts = document.getElementsByName(name); "
            + "for(i=0; i<elmts.length; ++i) { if(bForce) {elmts[i].src = src;} else if(elmts[i].src=='' && !bForce) {elmts[i].src = src; } }"
            + "}" + "</script>";

    /**
     * The header opens the page_body div and HTML_FOOTER closes it, so the two must always be used
     * together.
     */
    public static final String HTML_HEADER = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
            + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
            + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\"><head>"
            + "<metahttp-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
            + "<meta content=\"telephone=no\" name=\"format-detection\" />" + CSS_STYLE
            + SCRIPT_JS + "</head><body> <div id=\"page_body\">";

    public static final String HTML_FOOTER = "</div></body></html>";

    /**
     * The first argument is the image source and the second is the picture key used as the name;
     * %% yields a literal percent sign in the output.
     */
    public static final String IMG_TAG_FORMAT = "<img src=\"%s\" onClick=\"onImageClick(this)\" name=\"%s\" style=\"max-width:100%%\"/>";
    public static final String SPAN_FORMAT = "<span>%s</span>";
    public static final String LINK_FORMAT = "<a href=\"%s\">%s</a>";
    public static final String SECTION_FORMAT = "<div class=\"section\">%s</div>";
    public static final String LAST_SECTION_FORMAT = "<div class=\"section last\">%s</div>";

    public static final int MAX_PIC_COUNT = 15;

    /**
     * If any step throws, result keeps what was built so far and finally still wraps it, so
     * callers always get a complete page. For example, a failure in the third section yields a
     * page with only the first two.
     */
    public static String buildHtmlPage(QfavAppInterface app, FavoriteData data) {
        String result = "";
        try {
            // 搞一份sections出来
            VelneliaCommonMessage.CollectionContent colContent = data.getCollectionContent();
            if (colContent != null && colContent.rich_media_content.rich_media.has()) {
                List<VelneliaCommonMessage.Section> sections = colContent.rich_media_content.rich_media
                        .get().sections.get();
                // 使用int数组来传递引用，记录图片顺序
                int[] refPicOrder = new int[] { 0 };
                for (int i = 0; i < sections.size(); ++i) {
                    VelneliaCommonMessage.Section section = sections.get(i);
                    // 最后一个Section使用带last样式的div，其余使用普通section样式
                    String sectionHtml = renderSection(app, data, section, refPicOrder);
                    sectionHtml = String.format(i == sections.size() - 1 ? LAST_SECTION_FORMAT
                            : SECTION_FORMAT, sectionHtml);
                    result += sectionHtml;
                }
            } else if (colContent != null && colContent.rich_media_content.raw_data.has()) {
                // Rich text made on this client (content type 1, or 2 when gzipped) is HTML: its pictures
                // take their local files and the picture keys that the page script hands to openImage.
                result = RichMediaCompatibleParser.buildBody(QfavEditHelper.getInnerHtmlFromData(app, data, true));
            } else {
                // Used when there is no content at all or neither content form is present: the
                // brief becomes a single last-styled section.
                String brief = data.getCollectionSummary().rich_media_summary.brief.get();
                result = String.format(LAST_SECTION_FORMAT, linkifyText(app, brief));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            result = HTML_HEADER + result + HTML_FOOTER;
        }
        return result;
    }

    /**
     * Item type 1 is paragraph text, 2 is an anchor and 3 is a picture; types 4 to 7 and any
     * others add nothing. refPicOrder is shared with the caller, so picture numbering continues
     * across sections.
     */
    public static String renderSection(QfavAppInterface app, FavoriteData data,
            VelneliaCommonMessage.Section section, int[] refPicOrder) {
        String result = "";
        for (VelneliaCommonMessage.Item item : section.items.get()) {
            switch (item.item_type.get()) {
            case 1: {
                String line = item.parag.content.get();
                line = String.format(SPAN_FORMAT, linkifyText(app, line));
                result += line;
                break;
            }
            case 2: {
                String url = item.anchor.url.get();
                String desc = item.anchor.desc.get();
                // 链接地址和描述需转义，避免破坏页面结构
                String link = String.format(LINK_FORMAT, url == null ? null : TextUtils.htmlEncode(normalizeLinkUrl(url)),
                        desc == null ? null : TextUtils.htmlEncode(desc));
                result += link;
                break;
            }
            case 3: {
                VelneliaCommonMessage.PicInfo picInfo = item.pic_info.get();
                // The 640 requested here is also written into the picture key, so the key records
                // which size was loaded.
                String filePath = app.getFavoriteService().queryPicFile(data, picInfo, 640);
                if (TextUtils.isEmpty(filePath)) {
                    filePath = FMConstants.DEFAULT_IMAGE_PATH;
                } else {
                    filePath = "file://" + filePath;
                }
                // Keeps String.format from writing the text null into src.
                if (filePath == null) {
                    filePath = "";
                }

                String img = String.format(IMG_TAG_FORMAT, filePath,
                        buildPicKey(data.getId(), refPicOrder[0]++, 640));
                result += img;
                break;
            }
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            }
        }
        return result;
    }

    private static String normalizeLinkUrl(String url) {
        String trimmed = url.trim();
        if (trimmed.length() == 0) {
            return url;
        }
        String lower = trimmed.toLowerCase(Locale.US);
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return "http://" + trimmed;
        }
        return trimmed;
    }

    /**
     * For example, favId 42, order 0 and size 640 give "42|0|640".
     */
    public static String buildPicKey(long favId, int picOrder, int picSize) {
        return favId + "|" + picOrder + "|" + picSize;
    }

    /**
     * Escaping runs first, so a "<" in the text shows as text. Emoticons are then converted at
     * size 22 and line breaks of any style become <br />, all before URL matching.
     */
    public static String linkifyText(QfavAppInterface app, String text) {
        String htmlEncoded = TextUtils.htmlEncode(text);
        // 处理SPAN中的文本
        htmlEncoded = com.belbebex.util.TextUtils.parseFavoriteRichMediaSysEmotcation(htmlEncoded, 22, com.belbebex.util.TextUtils.IMGFORMAT).replaceAll("(\r\n|\r|\n)",
                "<br />");
        // 用正则搞出所有的超级链接
        StringBuilder sb = new StringBuilder(htmlEncoded);
        Matcher m = Patterns.WEB_URL.matcher(htmlEncoded);
        int offset = 0;
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            CharSequence strMatch = htmlEncoded.subSequence(start, end);
            String link = new StringBuffer(strMatch).toString();
            // Unlike normalizeLinkUrl, this check is case-sensitive.
            if (!link.startsWith("http://") && !link.startsWith("https://")) {
                link = "http://" + link;
            }
            String anchor = String.format(LINK_FORMAT, link, strMatch);

            sb.replace(start + offset, end + offset, anchor);
            offset += anchor.length() - strMatch.length();
        }

        return sb.toString();
    }

    /**
     * When findPicInfo matches, outparam holds the picture order and size (-1 for none), and the
     * whole html string is replaced by the picture key. Otherwise html is returned unchanged.
     */
    public static String replacePicPlaceholder(long favId, List picInfoList, String html, int originSize) {
        int[] outparam = {-1,-1};
        if (Util.findPicInfo(picInfoList, html, outparam) != null) {
            // With no size found, the caller's originSize goes into the key instead.
            int picSize = outparam[1] != -1 ? outparam[1] : originSize;
            html = RichMediaXMLParser.buildPicKey(favId, outparam[0], picSize);
        }

        return html;
    }

    /**
     * With null data, contentHtml is returned as given.
     */
    public static String replaceDataPicPlaceholders(FavoriteData data, String contentHtml, int origPicSize) {
        if (data != null) {
            contentHtml = replacePicPlaceholder(data.getId(), data.getPicInfoList(), contentHtml,
                    origPicSize);
        }
        return contentHtml;
    }
}
