/*
 * Rewrites a favorite's HTML in three independent steps that the caller chains: replaceImgTag
 * swaps each img tag for the page's own picture tag, replaceLinkText wraps bare web addresses
 * outside anchors in links, and buildBody wraps the result as the page's single section. Both
 * rewriters scan with a regex and copy the text between matches unchanged, so only the matched
 * parts differ.
 */
package com.belbebex.activity;

import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.edit.QfavEditHelper;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.filemanager.data.FMConstants;
import com.tencent.mobileqq.utils.Patterns;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fits the compatible content (rich text kept as HTML) to the page RichMediaXMLParser builds:
 * pictures get their local files and the picture key the page script uses, web addresses in the
 * text become links.
 */
public class RichMediaCompatibleParser {

    /**
     * The n-th img tag takes the n-th picture of the favorite, as in
     * QfavEditHelper.replaceQPicImgTag. A picture with no file yet keeps its tag's own src when that
     * is an existing local file. Tags beyond the picture list stay as they are.
     */
    public static String replaceImgTag(QfavAppInterface app, FavoriteData data, String html) {
        List<VelneliaCommonMessage.PicInfo> picList = data.getPicInfoList();
        // Nothing to match against: empty HTML, or a favorite without pictures, comes back
        // unchanged.
        if (TextUtils.isEmpty(html) || picList == null || picList.isEmpty()) {
            return html;
        }
        Matcher m = Pattern.compile(QfavEditHelper.IMG_TAG_PATTERN).matcher(html);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        for (int idx = 0; m.find(); idx++) {
            sb.append(html, last, m.start());
            last = m.end();
            // Surplus tags: with two pictures, the third img tag is copied as it is.
            if (idx >= picList.size()) {
                sb.append(m.group());
                continue;
            }
            // The same 640 also goes into buildPicKey below, so change both together.
            String path = app.getFavoriteService().queryPicFile(data, picList.get(idx), 640);
            if (TextUtils.isEmpty(path)) {
                String src = QfavEditHelper.getImgAttribute(m.group(), "(?i)src[\\s*|\\t*|\\r*|\\n*]*=");
                src = src.startsWith("file://") ? src.substring(7) : src;
                path = src.length() > 0 && new File(src).exists() ? src : null;
            }
            sb.append(String.format(RichMediaXMLParser.IMG_TAG_FORMAT,
                    TextUtils.isEmpty(path) ? FMConstants.DEFAULT_IMAGE_PATH : "file://" + path,
                    RichMediaXMLParser.buildPicKey(data.getId(), idx, 640)));
        }
        // Copies whatever follows the last tag; when there is no tag at all, last is still 0 and
        // the whole input is copied.
        sb.append(html.substring(last));
        return sb.toString();
    }

    /**
     * Web addresses in the text between tags become links like those of
     * RichMediaXMLParser.linkifyText. The text of an existing anchor is left alone.
     */
    public static String replaceLinkText(String html) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        // Any run from < to the next > counts as a tag; text between tags is linkified only while
        // no anchor is open.
        Matcher tag = Pattern.compile("<[^>]*>").matcher(html);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        boolean inAnchor = false;
        while (true) {
            boolean found = tag.find();
            // On the last pass there is no further tag, so the text runs to the end of the input.
            String text = html.substring(last, found ? tag.start() : html.length());
            sb.append(inAnchor ? text : linkify(text));
            if (!found) {
                return sb.toString();
            }
            // An opening anchor needs whitespace or > after the a, so "<abbr>" or "<audio>" does
            // not start one; the match ignores case and spans line breaks.
            if (tag.group().matches("(?is)<\\s*a[\\s>].*")) {
                inAnchor = true;
            } else if (tag.group().matches("(?is)<\\s*/\\s*a\\s*>")) {
                inAnchor = false;
            }
            sb.append(tag.group());
            last = tag.end();
        }
    }

    private static String linkify(String text) {
        Matcher m = Patterns.WEB_URL.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String link = m.group();
            String href = link.startsWith("http://") || link.startsWith("https://") ? link : "http://" + link;
            // quoteReplacement keeps a $ or \ in the address from being read as a group reference
            // by appendReplacement.
            m.appendReplacement(sb, Matcher.quoteReplacement(String.format(RichMediaXMLParser.LINK_FORMAT, href, link)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The whole content as the page's one (last) section. */
    public static String buildBody(String html) {
        return String.format(RichMediaXMLParser.LAST_SECTION_FORMAT, html);
    }
}
