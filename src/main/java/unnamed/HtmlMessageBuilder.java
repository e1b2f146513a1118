/*
 * Builds two forms of the same message side by side: an HTML string and a rich-media structure. In
 * that structure each section holds one item, either a text paragraph (type 1) or a picture (type
 * 3). Callers reset first, then append mixed messages, pictures or text in order. Text pieces in a
 * row merge into one paragraph until a picture clears it. The empty and noPics flags record
 * whether any text or picture was added.
 */
package unnamed;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFactory;
import com.belbebex.util.TextUtils;
import com.belbebex.util.Util;
import com.tencent.mobileqq.data.MessageForMixedMsg;
import com.tencent.mobileqq.data.MessageForPic;
import com.tencent.mobileqq.data.MessageForText;
import com.tencent.mobileqq.data.MessageRecord;

import java.util.List;

import mqq.app.AppRuntime;

public class HtmlMessageBuilder
{
  public String html;
  VelneliaCommonMessage.Item item;
  VelneliaCommonMessage.Paragraph paragraph;
  VelneliaCommonMessage.RichMedia richMedia;
  VelneliaCommonMessage.Section section;
  boolean empty;
  boolean noPics;
  
  /**
   * richMedia is only created here, so appends need a reset first. The method returns this so
   * calls can be chained.
   */
  public HtmlMessageBuilder reset()
  {
    this.richMedia = new VelneliaCommonMessage.RichMedia();
    this.html = "";
    this.paragraph = null;
    this.section = null;
    this.item = null;
    this.empty = true;
    this.noPics = true;
    return this;
  }
  
  public void appendMixedMsg(MessageForMixedMsg mixedMsg, AppRuntime runtime, FavoriteData data, List picInfos, StringBuffer buffer)
  {
    // A null message or element list adds nothing.
    if ((mixedMsg == null) || (mixedMsg.msgElemList == null)) {
      return;
    }
    int i = 0;
    int size = mixedMsg.msgElemList.size();
    while (i < size)
    {
      MessageRecord record = (MessageRecord)mixedMsg.msgElemList.get(i);
      if ((record instanceof MessageForText)) {
        appendText((MessageForText)record);
      } else if ((record instanceof MessageForPic)) {
        appendPic((MessageForPic)record, runtime, data, picInfos, buffer);
      }
      i += 1;
    }
  }
  
  public void appendPic(MessageForPic pic, AppRuntime runtime, FavoriteData data, List picInfos, StringBuffer buffer)
  {
    VelneliaCommonMessage.PicInfo picInfo = FavoriteFactory.createPicInfo(runtime, pic, data, buffer);
    // If the factory returns null, the picture is dropped and no state changes.
    if (picInfo == null) {
      return;
    }
    this.item = new VelneliaCommonMessage.Item();
    this.item.item_type.set(3);
    this.item.pic_info.set(picInfo);
    this.section = new VelneliaCommonMessage.Section();
    this.section.items.add(this.item);
    this.richMedia.sections.add(this.section);
    // A picture ends the current paragraph; following text starts a new one
    this.paragraph = null;
    // %% gives a literal percent, so the style reads max-width:100%.
    String str = String.format("<img src=\"%s\" style=\"max-width:100%%\" />", new Object[] { picInfo.pic_id.get() });
    this.html += str;
    picInfos.add(picInfo);
    this.noPics = false;
  }
  
  public void appendText(MessageForText text)
  {
    VelneliaCommonMessage.Paragraph current;
    if (this.paragraph == null) {
      current = new VelneliaCommonMessage.Paragraph();
    } else {
      current = this.paragraph;
    }
    String content = TextUtils.formatText(text.msg);
    // Appends to the open paragraph's text. For example, "hi" then "there" with no picture between
    // them end up as one paragraph holding both pieces.
    current.content.set(current.content.get() + content);
    // Escaping comes before the markup so "<br/>" survives. "a  b" becomes "a &nbsp;b", which
    // keeps the space run from collapsing.
    String markup = Util.escapeHtml(content).replaceAll("(\r\n|\r|\n)", "<br/>").replace("  ", " &nbsp;");
    this.html += markup;
    // A section is added only for a new paragraph, because a reused paragraph is already in
    // richMedia.
    if (this.paragraph == null)
    {
      this.item = new VelneliaCommonMessage.Item();
      this.item.item_type.set(1);
      this.item.parag.set(current);
      this.section = new VelneliaCommonMessage.Section();
      this.section.items.add(this.item);
      this.richMedia.sections.add(this.section);
      this.paragraph = current;
    }
    this.empty = false;
  }
}
