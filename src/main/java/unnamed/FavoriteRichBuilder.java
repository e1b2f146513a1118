package unnamed;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFactory;
import com.belbebex.util.TextUtils;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.mobileqq.data.MessageForMixedMsg;
import com.tencent.mobileqq.data.MessageForPic;
import com.tencent.mobileqq.data.MessageForText;
import com.tencent.mobileqq.data.MessageRecord;

import java.util.List;

import mqq.app.AppRuntime;

/**
 * Builds one RichMedia from chat messages as a list of sections, each holding a single item: a
 * text paragraph (item type 1) or a picture (item type 3), in the order the messages are appended.
 */
public class FavoriteRichBuilder {

    /**
     * Together these fields track the last section added; only currentParagraph decides whether
     * new text merges into it or opens a new section.
     */
    VelneliaCommonMessage.Item currentItem;
    public VelneliaCommonMessage.Paragraph currentParagraph;
    VelneliaCommonMessage.Section currentSection;
    public VelneliaCommonMessage.RichMedia richMedia;
    /**
     * Both flags are set true by reset and cleared once a picture or text is actually added, so
     * callers can tell which kinds the result lacks.
     */
    public boolean noPicAdded;
    public boolean noTextAdded;

    private FavoriteRichBuilder() {
    }

    // Synthetic accessor constructor
    public FavoriteRichBuilder(ix accessMarker) {
        this();
    }

    /**
     * Must run before any append, since richMedia is only created here and every append adds
     * sections to it; returns this so calls can be chained.
     */
    public FavoriteRichBuilder reset() {
        CrowdLogCat.getInstance().log(this, "tFL/v7pHo50NUmsFjUCB/N8cLAwpke+HCwlbZWx3rKqGQQCrCB7xcCZU8ZtpJKwnu2dTuU/zNKDAX6683BjW6MxRscquykUN", 0);
        this.richMedia = new VelneliaCommonMessage.RichMedia();
        this.currentSection = null;
        this.currentItem = null;
        this.currentParagraph = null;
        this.noTextAdded = true;
        this.noPicAdded = true;
        return this;
    }

    public void appendText(MessageForText paramMessageForText) {
        CrowdLogCat.getInstance().log(this, "tFL/v7pHo50NUmsFjUCB/N8cLAwpke+HCwlbZWx3rKqGQQCrCB7xcCZU8ZtpJKwnu2dTuU/zNKDahbHYmVUlmojUpd/rSsgIIkvYbjfUtjueDJnyc5t1qw==", 0);
        // Consecutive text is merged into the current paragraph
        VelneliaCommonMessage.Paragraph paragraph;
        // Example: text "a" then text "b" gives one section whose paragraph reads "ab"; text,
        // picture, text gives three sections.
        if (this.currentParagraph == null) {
            paragraph = new VelneliaCommonMessage.Paragraph();
        } else {
            paragraph = this.currentParagraph;
        }
        String str = TextUtils.convertMessageText(paramMessageForText.msg);
        paragraph.content.set(paragraph.content.get() + str);
        // Only a fresh paragraph needs a new item and section; a reused one is already attached,
        // so the content set above shows up in the existing section.
        if (this.currentParagraph == null) {
            this.currentItem = new VelneliaCommonMessage.Item();
            this.currentItem.item_type.set(1);
            this.currentItem.parag.set(paragraph);
            this.currentSection = new VelneliaCommonMessage.Section();
            this.currentSection.items.add(this.currentItem);
            this.richMedia.sections.add(this.currentSection);
            this.currentParagraph = paragraph;
        }
        this.noTextAdded = false;
    }

    public void appendPic(MessageForPic paramMessageForPic, AppRuntime paramAppRuntime, FavoriteData paramFavoriteData, List<VelneliaCommonMessage.PicInfo> paramList) {
        CrowdLogCat.getInstance().log(this, "tFL/v7pHo50NUmsFjUCB/N8cLAwpke+HCwlbZWx3rKqGQQCrCB7xcCZU8ZtpJKwnu2dTuU/zNKDahbHYmVUlmojUpd/rSsgIIkvYbjfUtjujgeKIfj/t5nN1nWZQyo985Io6D9YnU4MWJQc0Sr83/HoaA12gNtfe", 0);
        VelneliaCommonMessage.PicInfo localPicInfo = FavoriteFactory.buildPicInfoFromMessage(paramAppRuntime, paramMessageForPic, paramFavoriteData);
        // When no PicInfo can be built, the picture is skipped entirely and the open paragraph is
        // kept, so text on either side of it still merges.
        if (localPicInfo != null) {
            this.currentItem = new VelneliaCommonMessage.Item();
            this.currentItem.item_type.set(3);
            this.currentItem.pic_info.set(localPicInfo);
            this.currentSection = new VelneliaCommonMessage.Section();
            this.currentSection.items.add(this.currentItem);
            this.richMedia.sections.add(this.currentSection);
            // Clearing the paragraph makes the next text start a new section after this picture.
            this.currentParagraph = null;
            // The caller's list collects each added PicInfo as well as the section holding it.
            paramList.add(localPicInfo);
            this.noPicAdded = false;
        }
    }

    /**
     * Walks the elements in order, routing text and picture elements through the single-message
     * appends so the same merging rules apply; other element types are ignored, and an empty list
     * adds nothing.
     */
    public void appendMixedMsg(MessageForMixedMsg paramMessageForMixedMsg, AppRuntime paramAppRuntime, FavoriteData paramFavoriteData, List<VelneliaCommonMessage.PicInfo> paramList) {
        CrowdLogCat.getInstance().log(this, "tFL/v7pHo50NUmsFjUCB/N8cLAwpke+HCwlbZWx3rKqGQQCrCB7xcCZU8ZtpJKwnu2dTuU/zNKDahbHYmVUlmhYn9Q7yvzwNoWTgzh9J00wI0cybCyh8qXML1/5GpyMj5Gsh7bYpc24M5xeIS2QUnGvwD+T3r4/wLsIarWCOlUc=", 0);
        int i = paramMessageForMixedMsg.msgElemList.size();
        int j = 0;
        while (true) {
            if (j < i) {
                MessageRecord localMessageRecord = (MessageRecord) paramMessageForMixedMsg.msgElemList.get(j);
                if ((localMessageRecord instanceof MessageForText)) {
                    appendText((MessageForText) localMessageRecord);
                } else if ((localMessageRecord instanceof MessageForPic)) {
                    appendPic((MessageForPic) localMessageRecord, paramAppRuntime, paramFavoriteData, paramList);
                }
            } else {
                return;
            }
            j += 1;
        }
    }
}
