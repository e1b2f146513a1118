/*
 * Turns chat messages into two parallel outputs: a rich-media object made of sections and items,
 * and an HTML string accumulated in htmlContent. reset must run first, because it creates
 * richMedia and sets htmlContent to an empty string, and every append method then adds to that
 * shared state. Consecutive text appends merge into the open paragraph, while a picture or file
 * section clears it so that the next text starts a new section. appendStructing walks the child
 * nodes of a multi-message struct, wraps each one in HTML headers through FavHtmlBuilder, and
 * hands text, pictures, mixed and long messages to the other append methods, recursing for nested
 * structs. Picture and file metadata are also collected into lists owned by the caller.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.QfavCustomData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.data.ChatMessage;
import com.tencent.mobileqq.data.MessageForLongMsg;
import com.tencent.mobileqq.data.MessageForMixedMsg;
import com.tencent.mobileqq.data.MessageForPic;
import com.tencent.mobileqq.data.MessageForReplyText;
import com.tencent.mobileqq.data.MessageForStructing;
import com.tencent.mobileqq.data.MessageForText;
import com.tencent.mobileqq.data.MessageRecord;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mqq.app.AppRuntime;

class FavoriteBuilder {
    /**
     * HTML rendering built alongside richMedia; concatenating onto null would yield a leading
     * "null", which is why reset must run first.
     */
    String htmlContent;
    /**
     * Cleared only by appendText; picture and file appends leave it unchanged.
     */
    boolean empty;
    /**
     * Cleared when a picture is added or when appendFileEntry accepts a file.
     */
    boolean textOnly;
    VelneliaCommonMessage.RichMedia richMedia;
    /**
     * Paragraph that the next appendText extends; null means the next text opens a new section.
     */
    VelneliaCommonMessage.Paragraph paragraph;
    /**
     * Last section and item created by appendText or appendPic; appendFileEntry builds local ones
     * instead.
     */
    VelneliaCommonMessage.Section section;
    VelneliaCommonMessage.Item item;

    /**
     * Replaces richMedia rather than clearing it, so sections and HTML from earlier use are
     * dropped; returns this so it can be chained with the first append.
     */
    FavoriteBuilder reset() {
        richMedia = new VelneliaCommonMessage.RichMedia();
        htmlContent = "";
        section = null;
        item = null;
        paragraph = null;
        empty = true;
        textOnly = true;
        return this;
    }

    /**
     * Reuses the open paragraph if there is one, so two texts in a row, say "ab" then "cd", give
     * one paragraph reading "abcd" in one section; only the first of them creates the item and
     * section and links them into richMedia.
     */
    void appendText(MessageForText msg) {
        VelneliaCommonMessage.Paragraph paragraph = this.paragraph == null
                ? new VelneliaCommonMessage.Paragraph()
                : this.paragraph;
        // Emoji tags are decoded before both outputs, so the paragraph and the HTML receive the
        // same text.
        String text = FavoriteTextUtils.decodeEmojiTags(msg.msg);
        // Paragraph content is stored unescaped; only htmlContent gets the encoded form.
        paragraph.content.set(paragraph.content.get() + text);

        String htmlText = FavoriteUtil.encodeHtml(text);
        // The CRLF alternative is tried first, so CRLF gives one break, not two. Each pair of
        // spaces becomes " &nbsp;", so four spaces give " &nbsp; &nbsp;". These tags are added
        // after encodeHtml, so it never sees them.
        htmlText = htmlText
                .replaceAll("(\r\n|\r|\n)", "<br/>")
                .replace("  ", " &nbsp;");
        htmlContent += htmlText;
        // Tests the field, not the local, so the item and section are built only when a new
        // paragraph was created above.
        if (this.paragraph == null) {
            item = new VelneliaCommonMessage.Item();
            item.item_type.set(1);
            item.parag.set(paragraph);
            section = new VelneliaCommonMessage.Section();
            section.items.add(item);
            richMedia.sections.add(section);
            this.paragraph = paragraph;
        }
        empty = false;
    }

    /**
     * Returns silently when buildPicInfoFromMessage yields null; nothing is added to richMedia,
     * the HTML or picInfos, and the open paragraph stays open.
     */
    void appendPic(MessageForPic picMsg, AppRuntime app, FavoriteData data, List<VelneliaCommonMessage.PicInfo> picInfos,
                   StringBuffer nbErrBuf) {
        VelneliaCommonMessage.PicInfo picInfo = FavoriteFactory.buildPicInfoFromMessage(app, picMsg, data, nbErrBuf);
        if (picInfo == null)
            return;
        item = new VelneliaCommonMessage.Item();
        item.item_type.set(3);
        item.pic_info.set(picInfo);
        section = new VelneliaCommonMessage.Section();
        section.items.add(item);
        richMedia.sections.add(section);
        // Closes the paragraph so that text after a picture starts a new section instead of
        // extending the text before the image.
        paragraph = null;
        // %% is a literal percent sign in String.format, giving max-width:100%.
        htmlContent += String
                .format("<img src=\"%s\" style=\"max-width:100%%\" />",
                        picInfo.pic_id.get());

        picInfos.add(picInfo);
        textOnly = false;
    }

    /**
     * Only text and picture elements are used, and other element types are skipped; a null message
     * or element list adds nothing.
     */
    void appendMixedMsg(MessageForMixedMsg m, AppRuntime app, FavoriteData data,
                        List<VelneliaCommonMessage.PicInfo> picInfos, StringBuffer nbErrBuf) {
        if (m == null || m.msgElemList == null) return;

        int size = m.msgElemList.size();
        for (int i = 0; i < size; ++i) {
            MessageRecord r = m.msgElemList.get(i);
            if (r instanceof MessageForText)
                appendText((MessageForText) r);
            else if (r instanceof MessageForPic)
                appendPic((MessageForPic) r, app, data, picInfos, nbErrBuf);
        }
    }

    /**
     * Structs that isMultiMsgStruct rejects, and multi-message structs beyond level 3, are
     * rendered only as a header plus placeholder text and add nothing to richMedia. Otherwise the
     * optional title block is flushed first, and then each child node is rendered in order.
     */
    void appendStructing(MessageForStructing structMsg, List<MessageNode> nodes, int level, AppRuntime app,
                         FavoriteData data, List<VelneliaCommonMessage.FileInfo> fileInfos,
                         List<FileExData> fileExDatas, List<VelneliaCommonMessage.PicInfo> picInfos,
                         StringBuffer nbErrBuf, Map<String, String> uinToNameMap, String markText, boolean htmlNestedChild) {
        if (structMsg == null) return;
        FavHtmlBuilder spanTags = new FavHtmlBuilder();
        spanTags.openDiv(FavHtmlBuilder.getMarginClass(level));
        if (!MessageTreeUtil.isMultiMsgStruct(structMsg)) {
            spanTags.appendMessage(structMsg, uinToNameMap, markText, FavHtmlBuilder.getDivClass(level));
            spanTags.appendBreak();
            // The placeholder goes in a span opened with a null class, and the method returns
            // after flushing.
            String placeHolder = FavoriteFactory.getMsgPlaceholder(structMsg);
            spanTags.openSpan(null);
            spanTags.appendText(placeHolder);
            spanTags.closeSpan();
            spanTags.appendBreak();
            spanTags.finish();
            htmlContent += spanTags.getHtml();
            return;
        } else {
            // Caps the recursion depth. A top call at level 0 with htmlNestedChild false passes
            // level 0 to its first nested struct, which passes 1, then 2, 3 and 4, and the struct
            // reached at level 4 stops here as a placeholder.
            if (level > 3) {
                spanTags.appendMessage(structMsg, uinToNameMap, markText, FavHtmlBuilder.getDivClass(level));
                spanTags.appendBreak();
                String placeHolder = FavoriteFactory.getMsgPlaceholder(structMsg);
                spanTags.openSpan(null);
                spanTags.appendText(placeHolder);
                spanTags.closeSpan();
                spanTags.appendBreak();
                spanTags.finish();
                htmlContent += spanTags.getHtml();
                return;
            }
            // Only nested structs get their own sender header and title; the top-level call starts
            // directly with its children.
            if (htmlNestedChild) {
                spanTags.appendMessage(structMsg, uinToNameMap, markText, FavHtmlBuilder.getDivClass(level));
                spanTags.appendBreak();
                spanTags.appendTag(FavoriteFactory.getStructTitle(structMsg));
                spanTags.appendBreak();
                spanTags.appendBreak();
            }
            // Flushes the opened div and any title now, so the child HTML that appendText and
            // appendPic write directly into htmlContent lands after it.
            htmlContent += spanTags.getHtml();
            spanTags.clear();
            long struct_uniseq = structMsg.uniseq;

            // Fills desNodes with the nodes that findChildNodes links to this struct's uniseq,
            // searching the full nodes list that is also passed on to recursive calls.
            List<MessageNode> desNodes = new ArrayList<MessageNode>();
            MessageTreeUtil.findChildNodes(struct_uniseq, nodes, (List<MessageNode>) desNodes);
            for (MessageNode node : desNodes) {
                // Nodes of type 1 carry a chat message; any other type is handled as a file entry
                // held as ContentValues.
                if (node.type == 1) {
                    if (node.message instanceof MessageForText) {
                        spanTags.clear();
                        MessageForText textMsg = (MessageForText) node.message;
                        // Children are indented one level deeper than this struct only when it is
                        // itself nested.
                        spanTags.appendMessage(textMsg, uinToNameMap, node.nickname, FavHtmlBuilder.getDivClass(htmlNestedChild ? level + 1 : level));
                        spanTags.appendBreak();
                        spanTags.openSpan(FavHtmlBuilder.getSpanClass(htmlNestedChild ? level + 1 : level));
                        // The header and the open span must be flushed before appendText, which
                        // writes to htmlContent itself; the closing span is emitted afterwards so
                        // that the text sits inside it.
                        htmlContent += spanTags.getHtml();
                        spanTags.clear();
                        appendText(textMsg);
                        spanTags.closeSpan();
                        spanTags.appendBreak();
                        spanTags.appendBreak();
                        htmlContent += spanTags.getHtml();
                        spanTags.clear();
                        continue;
                    }
                    if (node.message instanceof MessageForPic) {
                        MessageForPic picMsg = (MessageForPic) node.message;
                        spanTags.clear();
                        spanTags.appendMessage(picMsg, uinToNameMap, node.nickname, FavHtmlBuilder.getDivClass(htmlNestedChild ? level + 1 : level));
                        spanTags.appendBreak();
                        htmlContent += spanTags.getHtml();

                        // appendPic adds the img tag and a picture section between the flushed
                        // header and the trailing breaks.
                        appendPic(picMsg, app, data, picInfos, nbErrBuf);
                        spanTags.clear();
                        spanTags.appendBreak();
                        spanTags.appendBreak();
                        htmlContent += spanTags.getHtml();
                        spanTags.clear();
                        continue;
                    }
                    // Nested multi-message structs recurse with htmlNestedChild true and with
                    // their node's nickname as markText.
                    if (MessageTreeUtil.isMultiMsgStruct((ChatMessage) node.message)) {
                        appendStructing((MessageForStructing) node.message, nodes, htmlNestedChild ? level + 1 : level,
                                app, data, fileInfos, fileExDatas,
                                picInfos, nbErrBuf, uinToNameMap, node.nickname, true);
                        continue;
                    }
                    if (node.message instanceof MessageForMixedMsg) {
                        spanTags.appendMessage((ChatMessage) node.message, uinToNameMap, node.nickname, FavHtmlBuilder.getDivClass(htmlNestedChild ? level + 1 : level));
                        spanTags.appendBreak();
                        spanTags.openDiv(FavHtmlBuilder.getSpanClass(htmlNestedChild ? level + 1 : level));
                        htmlContent += spanTags.getHtml();

                        // Element content goes through appendMixedMsg between the flushed header
                        // and the closing breaks.
                        appendMixedMsg((MessageForMixedMsg) (node.message), app, data, picInfos, nbErrBuf);
                        spanTags.clear();
                        spanTags.finish();
                        spanTags.appendBreak();
                        spanTags.appendBreak();
                        htmlContent += spanTags.getHtml();
                        spanTags.clear();
                        continue;
                    }
                    // Reply text is rendered as HTML only: the quote goes into a span, and neither
                    // richMedia nor empty is touched.
                    if (node.message instanceof MessageForReplyText) {
                        MessageForReplyText msgReplyText = (MessageForReplyText) node.message;

                        String strQuote = MessageTextUtil.getQuoteText(msgReplyText.msg, true);
                        strQuote = FavoriteTextUtils.decodeEmojiTags(strQuote);
                        spanTags.clear();
                        spanTags.appendMessage(msgReplyText, uinToNameMap, node.nickname, FavHtmlBuilder.getDivClass(htmlNestedChild ? level + 1 : level));
                        spanTags.appendBreak();
                        spanTags.openSpan(FavHtmlBuilder.getSpanClass(htmlNestedChild ? level + 1 : level));
                        spanTags.appendText(strQuote);
                        spanTags.closeSpan();
                        spanTags.appendBreak();
                        spanTags.appendBreak();
                        htmlContent += spanTags.getHtml();
                        spanTags.clear();
                        continue;
                    }

                    // handle long msg
                    if (node.message instanceof MessageForLongMsg) {
                        // Fragments are dispatched like mixed-message elements, and mixed
                        // fragments are expanded through appendMixedMsg; any other fragment type
                        // is skipped.
                        MessageForLongMsg m = (MessageForLongMsg) node.message;
                        int size = m.longMsgFragmentList.size();
                        spanTags.clear();
                        spanTags.appendMessage(m, uinToNameMap, node.nickname, FavHtmlBuilder.getDivClass(htmlNestedChild ? level + 1 : level));
                        spanTags.appendBreak();
                        spanTags.openDiv(FavHtmlBuilder.getSpanClass(htmlNestedChild ? level + 1 : level));
                        htmlContent += spanTags.getHtml();

                        for (int i = 0; i < size; ++i) {
                            MessageRecord r = m.longMsgFragmentList.get(i);
                            if (r instanceof MessageForText)
                                appendText((MessageForText) r);
                            else if (r instanceof MessageForPic)
                                appendPic((MessageForPic) r, app, data, picInfos, nbErrBuf);
                            else if (r instanceof MessageForMixedMsg)
                                appendMixedMsg((MessageForMixedMsg) r, app, data, picInfos, nbErrBuf);
                        }
                        spanTags.clear();
                        spanTags.finish();
                        spanTags.appendBreak();
                        spanTags.appendBreak();
                        htmlContent += spanTags.getHtml();
                        spanTags.clear();
                        continue;
                    }

                    // Any other chat message type falls back to a header plus placeholder text
                    // from getMsgPlaceholder.
                    spanTags.clear();
                    ChatMessage msg = (ChatMessage) node.message;
                    spanTags.appendMessage(msg, uinToNameMap, node.nickname, FavHtmlBuilder.getDivClass(htmlNestedChild ? level + 1 : level));
                    spanTags.appendBreak();
                    String placeHolder = FavoriteFactory.getMsgPlaceholder(msg);
                    spanTags.openSpan(FavHtmlBuilder.getSpanClass(htmlNestedChild ? level + 1 : level));
                    spanTags.appendText(placeHolder);
                    spanTags.closeSpan();
                    spanTags.appendBreak();
                    spanTags.appendBreak();
                    htmlContent += spanTags.getHtml();
                    spanTags.clear();
                } else {
                    // File entries get the child div class computed the same way as for message
                    // children.
                    appendFileEntry(node, FavHtmlBuilder.getDivClass(htmlNestedChild ? level + 1 : level),
                            app, data,
                            fileInfos, fileExDatas, nbErrBuf, uinToNameMap);
                }
            }
            // Runs finish and a last flush once all children have been written; this is the final
            // HTML the call adds.
            spanTags.finish();
            htmlContent += spanTags.getHtml();
            spanTags.clear();
        }
    }

    /**
     * Renders one non-message node as a header with sender name and time, then a file section with
     * file details or an error text for type 3, and a placeholder for any other type. The name
     * falls back from entityNickName to uinToNameMap[sUin] to the raw sUin, so an empty nickname
     * with no map entry for "123" shows "123".
     */
    void appendFileEntry(MessageNode node, String classTag, AppRuntime app, FavoriteData data, List<VelneliaCommonMessage.FileInfo> fileInfos, List<FileExData> fileExDatas, StringBuffer nbErrBuf, Map<String, String> uinToNameMap) {
        ContentValues msgParams = (ContentValues) node.message;
        if (msgParams == null) return;
        FavHtmlBuilder spanTags = new FavHtmlBuilder();

        String uin = msgParams.getAsString("sUin");
        long time = msgParams.getAsLong("time");
        String entityNickName = msgParams.getAsString("entityNickName");
        if (TextUtils.isEmpty(entityNickName) && uinToNameMap != null)
            entityNickName = uinToNameMap.get(uin);
        if (TextUtils.isEmpty(entityNickName))
            entityNickName = uin;

        spanTags.clear();
        // time is scaled by 1000 before appendTime, so a stored 12 is passed as 12000.
        spanTags.appendTime(entityNickName, time * 1000, classTag);
        spanTags.appendBreak();

        // The section and its type-7 item are added before the file is examined, so they stay in
        // richMedia even when the file later fails or falls back to a placeholder; the item
        // carries no file data.
        if (node.type == 3) {
            VelneliaCommonMessage.Item item = new VelneliaCommonMessage.Item();
            item.item_type.set(7);
            VelneliaCommonMessage.Section section = new VelneliaCommonMessage.Section();
            section.items.add(item);
            richMedia.sections.add(section);
            paragraph = null;

            // The nested file record is stored as bytes and parsed into its own ContentValues;
            // without it only a generic file placeholder is shown.
            byte[] fileContent = (byte[]) msgParams.get("fileContents");
            if (fileContent != null) {
                ContentValues fileParams = MessageTreeUtil.parseContentValues(fileContent, 0, fileContent.length);
                // A non-empty errorMsg in the parsed record shows the download-failed text and
                // skips building a FileInfo.
                if (!TextUtils.isEmpty(fileParams.getAsString("errorMsg"))) {
                    spanTags.openSpan(classTag);
                    spanTags.appendText(BaseApplicationImpl.getContext().getResources().getString(R.string.favorite_card_file_download_failed));
                    spanTags.closeSpan();
                    spanTags.appendBreak();
                    spanTags.appendBreak();
                } else {
                    VelneliaCommonMessage.FileInfo fileInfo = null;
                    // Exceptions from buildFileInfo are logged and treated like a null result.
                    try {
                        fileInfo = FavoriteFactory.buildFileInfo(data, fileParams);
                    } catch (Exception e) {
                        FavoriteUtil.logInfo("belbebex.FavoriteFactory", "addSection, getFileInfo exception:" + e);
                    }

                    if (fileInfo == null) {
                        FavoriteUtil.logInfo("belbebex.FavoriteFactory", "addSection, getfile info return null:" + data.getId());
                        spanTags.openSpan(classTag);
                        spanTags.appendText(BaseApplicationImpl.getContext().getResources().getString(R.string.favorite_card_file_download_failed));
                        spanTags.closeSpan();
                        spanTags.appendBreak();
                        spanTags.appendBreak();
                        htmlContent += spanTags.getHtml();
                        // This path flushes its own HTML and returns early, skipping the shared
                        // flush below.
                        return;
                    } else {
                        FavoriteUtil.logInfo("belbebex.FavoriteFactory", "addSection, getfile fid:" + fileInfo.fid.get() + " name:" + fileInfo.name.get() + " size:" + fileInfo.size.get()
                                + " src:" + fileInfo.src.get() + " uid:" + fileInfo.uid.get() + " bid:" + fileInfo.bid.get() +
                                " category:" + fileInfo.category.get()
                        );
                        // Hash logging runs only at color level and is wrapped in a try, so a
                        // logging failure cannot abort the entry.
                        if (QLog.isColorLevel()) {
                            try {
                                if (fileInfo.md5.has())
                                    QLog.d("belbebex.FavoriteFactory", 2, "file md5:" + fileInfo.md5.get().toStringUtf8());
                                else
                                    QLog.d("belbebex.FavoriteFactory", 2, "file md5: null");
                                if (fileInfo.sha1.has())
                                    QLog.d("belbebex.FavoriteFactory", 2, "file sha1:" + fileInfo.sha1.get().toStringUtf8());
                                else
                                    QLog.d("belbebex.FavoriteFactory", 2, "file sha1: null");
                            } catch (Exception e) {
                                QLog.d("belbebex.FavoriteFactory", 2, "file log exception: " + e);
                            }
                        }
                    }

                    int src;
                    // A missing src is written back as 0 on the FileInfo itself, so the later
                    // toByteArray call includes it.
                    if (fileInfo.src.has()) {
                        src = fileInfo.src.get();
                    } else {
                        fileInfo.src.set(0);
                        src = 0;
                    }
                    // The checks run in order: a source of 0 without sha1 is reported as failed,
                    // then anything over 104,857,600 bytes is too big. For example, a
                    // 104,857,601-byte file that has a sha1 gets the too-big text and is not
                    // added.
                    if (src == 0 && !fileInfo.sha1.has()) {
                        spanTags.openSpan(classTag);
                        spanTags.appendText(BaseApplicationImpl.getContext().getResources().getString(R.string.favorite_card_file_download_failed));
                        spanTags.closeSpan();
                        spanTags.appendBreak();
                        spanTags.appendBreak();
                    } else if (fileInfo.size.get() > 100 * 1024 * 1024) {
                        spanTags.openSpan(classTag);
                        spanTags.appendText(BaseApplicationImpl.getContext().getResources().getString(R.string.favorite_card_file_too_big));
                        spanTags.closeSpan();
                        spanTags.appendBreak();
                        spanTags.appendBreak();
                    } else {
                        // Missing custom data is only logged; the file is still accepted.
                        QfavCustomData.CustomData customData = FavoriteFactory.buildCustomData(fileParams);
                        if (customData == null)
                            FavoriteUtil.logInfo("belbebex.FavoriteFactory", "addSection, has no customdata");
                        fileInfos.add(fileInfo);
                        // Each FileExData takes the list's current size as its index, so entries
                        // are numbered 0, 1, 2 in insertion order; fileExDatas may be null, while
                        // fileInfos is used without a check.
                        if (fileExDatas != null)
                            fileExDatas.add(
                                    new FileExData(fileExDatas.size(),
                                            fileInfo.fid.get(),
                                            fileInfo.toByteArray(),
                                            customData != null ? customData.toByteArray() : null
                                    ));

                        FavoriteUtil.logInfo("belbebex.FavoriteFactory", "addSection, add new fileinfo and exdata, fid:" + fileInfo.fid.get());

                        spanTags.appendFileInfo(fileInfo);
                        spanTags.appendBreak();
                        spanTags.appendBreak();
                        // Only an accepted file marks the content as not text-only.
                        textOnly = false;
                    }
                }
            } else {
                spanTags.openSpan(classTag);
                spanTags.appendText(BaseApplicationImpl.getContext().getResources().getString(R.string.favorite_msg_placeholder_file));
                spanTags.closeSpan();
                spanTags.appendBreak();
                spanTags.appendBreak();
                FavoriteUtil.logInfo("belbebex.FavoriteFactory", "addSection, add file error, use placeholder");
            }

            htmlContent += spanTags.getHtml();
        } else {
            // Node types other than 3 add no section and are shown only as the untracked
            // placeholder.
            spanTags.openSpan(classTag);
            spanTags.appendText(BaseApplicationImpl.getContext().getResources().getString(R.string.favorite_msg_placeholder_untracked));
            spanTags.closeSpan();
            spanTags.appendBreak();
            spanTags.appendBreak();
            htmlContent += spanTags.getHtml();
            FavoriteUtil.logInfo("belbebex.FavoriteFactory", "addSection, unsupport qfavmerdata format, use placeholder");
        }
    }
}
