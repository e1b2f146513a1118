/*
 * Turns chat messages saved as a favorite into two parallel outputs: an HTML string built up in
 * htmlContent, and a RichMedia structure whose sections each hold one item (a text paragraph, a
 * picture, or a file marked as type 7). reset has to run first, because it creates richMedia and
 * sets htmlContent to an empty string. Without it, adding a picture or file throws on the null
 * richMedia, and the HTML would start with "null". addMergeMsg walks forwarded merge messages
 * recursively and hands each one to addText, addPic, addMixedMsg, itself or addMergeSection.
 * addText keeps adding to one open paragraph until a picture or file closes it.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.QfavCustomData$CustomData;
import com.belbebex.protocal.VelneliaCommonMessage$FileInfo;
import com.belbebex.protocal.VelneliaCommonMessage$Item;
import com.belbebex.protocal.VelneliaCommonMessage$Paragraph;
import com.belbebex.protocal.VelneliaCommonMessage$PicInfo;
import com.belbebex.protocal.VelneliaCommonMessage$RichMedia;
import com.belbebex.protocal.VelneliaCommonMessage$Section;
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

import cooperation.belbebex.QfavMergeData;
import cooperation.belbebex.QfavUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mqq.app.AppRuntime;

class FavoriteHtmlBuilder
{
  /**
   * Last item created by addPic or addText; kept so later steps can reach the item just appended.
   */
  VelneliaCommonMessage$Item currentItem;
  /**
   * Paragraph that further text is added to. Null means the next addText starts a new section;
   * addPic and the file branch of addMergeSection set it to null to end the current run of text.
   */
  VelneliaCommonMessage$Paragraph currentParagraph;
  /**
   * Created only by reset; sections are appended in call order, so their order matches the order
   * of the HTML fragments.
   */
  VelneliaCommonMessage$RichMedia richMedia;
  VelneliaCommonMessage$Section currentSection;
  /**
   * Fragments are appended in call order; every method that renders content adds to this string
   * directly instead of returning HTML.
   */
  String htmlContent;
  
  /**
   * Both flags start true in reset. noText is cleared by addText, and noMedia by a successful
   * addPic or by a file that is accepted in addMergeSection.
   */
  boolean noText;
  boolean noMedia;
  
  /**
   * Renders one merge entry that is not a chat message, stored as ContentValues, as an HTML block:
   * a header with sender name and time, then either a file or a text placeholder. Only mDataType 3
   * (file) has real content; any other type gets a placeholder. dataSender is passed to the writer
   * as the header and content style. A null mDataObject produces nothing.
   */
  void addMergeSection(QfavMergeData mergeData, String dataSender, AppRuntime app, FavoriteData data, List<VelneliaCommonMessage$FileInfo> fileInfos, List<FileExData> fileExList, StringBuffer fileIds, Map<String, String> nameHashMap)
  {
    ContentValues values = (ContentValues)mergeData.mDataObject;
    if (values != null)
    {
      HtmlSectionWriter writer = new HtmlSectionWriter();
      
      String sUin = values.getAsString("sUin");
      // The stored time is in seconds and is multiplied by 1000 below, so 60 becomes 60000 ms.
      // getAsLong returns null when the key is missing, and unboxing that null throws.
      long time = values.getAsLong("time");
      String name = values.getAsString("entityNickName");
      // The name falls back in order: entityNickName, then the nameHashMap entry for sUin, then
      // sUin itself. So an entry with no nickname and no map entry shows its raw sUin.
      if ((TextUtils.isEmpty(name)) && 
        (nameHashMap != null)) {
        name = (String)nameHashMap.get(sUin);
      }
      if (TextUtils.isEmpty(name)) {
        name = sUin;
      }
      writer.clear();
      String displayTxt = name;
      
      writer.appendHeader(displayTxt, 1000L * time, dataSender);
      writer.closeTag();
      // For files, a type-7 section is appended to richMedia before the content is checked. Every
      // file outcome below, placeholders included, therefore leaves exactly one section behind.
      if (mergeData.mDataType == 3L)
      {
        VelneliaCommonMessage$Item item = new VelneliaCommonMessage$Item();
        item.item_type.set(7);
        VelneliaCommonMessage$Section section = new VelneliaCommonMessage$Section();
        section.items.add(item);
        richMedia.sections.add(section);
        currentParagraph = null;
        
        byte[] bytes = (byte[])values.get("fileContents");
        // Missing fileContents falls to the final else and shows that branch's placeholder text.
        if (bytes != null)
        {
          ContentValues fileValues = QfavUtil.bytes2ContentValues(bytes, 0, bytes.length);
          String errorMsg = fileValues.getAsString("errorMsg");
          // A non-empty errorMsg in the decoded values means the file could not be loaded, so a
          // placeholder is shown in place of the file.
          if (!TextUtils.isEmpty(errorMsg))
          {
            writer.openContent(dataSender);
            String tipText = BaseApplicationImpl.getContext().getResources().getString(2131494577);
            writer.appendText(tipText);
            writer.closeContent();
            writer.closeTag();
            // Every branch ends with the same closeContent / closeTag / closeTag sequence
            // (appendFile then two closeTag calls in the success case), so the block's closing
            // markup is the same whatever the outcome.
            writer.closeTag();
          }
          else
          {
            VelneliaCommonMessage$FileInfo fileInfo = null;
            try
            {
              // An exception here is only logged; fileInfo stays null and takes the null branch
              // below.
              fileInfo = FavoriteConverter.getFileInfo(data, fileValues);
            }
            catch (Exception e2)
            {
              FavUtils.log("belbebex.FavoriteFactory", "addSection, getFileInfo exception:" + e2);
            }
            if (fileInfo == null)
            {
              FavUtils.log("belbebex.FavoriteFactory", "addSection, getfile info return null:" + data.getId());
              writer.openContent(dataSender);
              
              String tipText = BaseApplicationImpl.getContext().getResources().getString(2131494577);
              writer.appendText(tipText);
              writer.closeContent();
              writer.closeTag();
              writer.closeTag();
              // This path returns early and so skips the shared append after the if/else, which is
              // why it adds the writer's HTML to htmlContent itself.
              htmlContent += writer.getHtml();
              
              return;
            }
            FavUtils.log("belbebex.FavoriteFactory", "addSection, getfile fid:" + fileInfo.fid.get() + " name:" + fileInfo.name.get() + " size:" + fileInfo.size.get() + " src:" + fileInfo.src.get() + " uid:" + fileInfo.uid.get() + " bid:" + fileInfo.bid.get() + " category:" + fileInfo.category.get());
            // Hash logging runs only at colour log level; any exception while formatting the
            // hashes is caught so logging can never abort building the favorite.
            if (QLog.isColorLevel()) {
              try
              {
                if (fileInfo.md5.has()) {
                  QLog.d("belbebex.FavoriteFactory", 2, "file md5:" + fileInfo.md5.get().toStringUtf8());
                } else {
                  QLog.d("belbebex.FavoriteFactory", 2, "file md5: null");
                }
                if (fileInfo.sha1.has()) {
                  QLog.d("belbebex.FavoriteFactory", 2, "file sha1:" + fileInfo.sha1.get().toStringUtf8());
                } else {
                  QLog.d("belbebex.FavoriteFactory", 2, "file sha1: null");
                }
              }
              catch (Exception e)
              {
                QLog.d("belbebex.FavoriteFactory", 2, "file log exception: " + e);
              }
            }
            int src = 0;
            // A missing src is set explicitly to 0, so the fileInfo that is serialized into
            // fileExList below carries the field.
            if (fileInfo.src.has()) {
              src = fileInfo.src.get();
            } else {
              fileInfo.src.set(0);
            }
            // A file with src 0 and no sha1 gets the same placeholder as a file that failed to
            // load, and is not added to fileInfos.
            if ((src == 0) && (!fileInfo.sha1.has()))
            {
              writer.openContent(dataSender);
              String tipText = BaseApplicationImpl.getContext().getResources().getString(2131494577);
              writer.appendText(tipText);
              writer.closeContent();
              writer.closeTag();
              writer.closeTag();
            }
            // files larger than 100 MB are replaced by a placeholder
            else if (fileInfo.size.get() > 104857600L)
            {
              writer.openContent(dataSender);
              
              String tipText = BaseApplicationImpl.getContext().getResources().getString(2131494578);
              writer.appendText(tipText);
              writer.closeContent();
              writer.closeTag();
              writer.closeTag();
            }
            else
            {
              // A missing customData is only logged; the file is still accepted and the extra data
              // is stored as null.
              QfavCustomData$CustomData customData = FavoriteConverter.getCustomData(fileValues);
              if (customData == null) {
                FavUtils.log("belbebex.FavoriteFactory", "addSection, has no customdata");
              }
              // fileInfos gets the file even when fileExList is null.
              fileInfos.add(fileInfo);
              if (fileExList != null)
              {
                // The index is the list size before adding, so entries are numbered 0, 1, 2 in
                // insertion order and each index equals the entry's position in the list.
                int fileIndex = fileExList.size();
                FileExData exData = new FileExData(fileIndex, fileInfo.fid.get(), fileInfo.toByteArray(), customData == null ? null : customData.toByteArray());
                
                fileExList.add(exData);
              }
              FavUtils.log("belbebex.FavoriteFactory", "addSection, add new fileinfo and exdata, fid:" + fileInfo.fid.get());
              writer.appendFile(fileInfo);
              writer.closeTag();
              writer.closeTag();
              
              noMedia = false;
            }
          }
        }
        else
        {
          writer.openContent(dataSender);
          String tipText = BaseApplicationImpl.getContext().getResources().getString(2131494579);
          writer.appendText(tipText);
          writer.closeContent();
          writer.closeTag();
          writer.closeTag();
          FavUtils.log("belbebex.FavoriteFactory", "addSection, add file error, use placeholder");
        }
        // Shared append for every file outcome except the early return above.
        htmlContent += writer.getHtml();
      }
      else
      {
        writer.openContent(dataSender);
        String tipText = BaseApplicationImpl.getContext().getResources().getString(2131494580);
        writer.appendText(tipText);
        writer.closeContent();
        writer.closeTag();
        writer.closeTag();
        htmlContent += writer.getHtml();
        
        FavUtils.log("belbebex.FavoriteFactory", "addSection, unsupport qfavmerdata format, use placeholder");
      }
    }
  }
  
  void addPic(MessageForPic picMsg, AppRuntime app, FavoriteData data, List<VelneliaCommonMessage$PicInfo> pictures, StringBuffer fileIds)
  {
    VelneliaCommonMessage$PicInfo pic = FavoriteConverter.getPicInfo(app, picMsg, data, fileIds);
    if (pic != null)
    {
      currentItem = new VelneliaCommonMessage$Item();
      currentItem.item_type.set(3);
      currentItem.pic_info.set(pic);
      
      currentSection = new VelneliaCommonMessage$Section();
      currentSection.items.add(currentItem);
      
      richMedia.sections.add(currentSection);
      currentParagraph = null;
      
      htmlContent += String.format("<img src=\"%s\" style=\"max-width:100%%\" />", new Object[] { pic.pic_id.get() });
      pictures.add(pic);
      noMedia = false;
    }
  }
  
  /**
   * Renders a structured message inside a quote block styled by quoteSector, the nesting depth. A
   * message that is not a merge message, or one nested deeper than 3, is shown as a header plus
   * its text content. Otherwise the sub-messages linked to structMsg.uniseq are read from dataList
   * and each is rendered at quoteLevel. quoteLevel is quoteSector + 1 only when showEntityNick
   * adds a header. Nesting grows through the recursive call, which always passes true, so after a
   * few levels the depth check flattens the remaining messages.
   */
  void addMergeMsg(MessageForStructing structMsg, List<QfavMergeData> dataList, int quoteSector, AppRuntime app, FavoriteData data, List<VelneliaCommonMessage$FileInfo> fileInfos, List<FileExData> fileExList, List<VelneliaCommonMessage$PicInfo> pictures, StringBuffer fileIds, Map<String, String> nickNameMap, String entityNick, boolean showEntityNick)
  {
    if (structMsg != null)
    {
      HtmlSectionWriter writer = new HtmlSectionWriter();
      
      // This quote is closed in each branch: by closeQuote in the first two, and after the loop in
      // the third.
      writer.openQuote(HtmlSectionWriter.quoteStyle(quoteSector));
      if (!QfavUtil.isMergeMsg(structMsg))
      {
        writer.appendMsgHeader(structMsg, nickNameMap, entityNick, HtmlSectionWriter.headerStyle(quoteSector));
        writer.closeTag();
        
        String content = FavoriteConverter.getMsgContent(structMsg);
        writer.openContent(null);
        writer.appendText(content);
        writer.closeContent();
        writer.closeTag();
        writer.closeQuote();
        
        htmlContent += writer.getHtml();
      }
      // merged messages nested deeper than three levels are shown as plain content
      else if (quoteSector > 3)
      {
        writer.appendMsgHeader(structMsg, nickNameMap, entityNick, HtmlSectionWriter.headerStyle(quoteSector));
        writer.closeTag();
        
        String content = FavoriteConverter.getMsgContent(structMsg);
        writer.openContent(null);
        writer.appendText(content);
        writer.closeContent();
        writer.closeTag();
        writer.closeQuote();
        
        htmlContent += writer.getHtml();
      }
      else
      {
        if (showEntityNick)
        {
          writer.appendMsgHeader(structMsg, nickNameMap, entityNick, HtmlSectionWriter.headerStyle(quoteSector));
          writer.closeTag();
          writer.appendTitle(FavoriteConverter.getMergeMsgTitle(structMsg));
          writer.closeTag();
          writer.closeTag();
        }
        // Header and title are flushed and the writer cleared before the loop, because the
        // sub-message calls below write straight into htmlContent and the order must hold.
        htmlContent += writer.getHtml();
        writer.clear();
        
        long relativeUniseq = structMsg.uniseq;
        List<QfavMergeData> subMsgList = new ArrayList();
        QfavUtil.getMergeMessges(relativeUniseq, dataList, subMsgList);
        int quoteLevel = showEntityNick ? quoteSector + 1 : quoteSector;
        for (QfavMergeData subMergeData : subMsgList) {
          // Type 1 marks a chat message object; any other type is a ContentValues entry handled by
          // addMergeSection with the header style as its sender style.
          if (subMergeData.mDataType == 1L) {
            if ((subMergeData.mDataObject instanceof MessageForText))
            {
              writer.clear();
              
              MessageForText textMsg = (MessageForText)subMergeData.mDataObject;
              writer.appendMsgHeader(textMsg, nickNameMap, subMergeData.mNickName, HtmlSectionWriter.headerStyle(quoteLevel));
              writer.closeTag();
              
              writer.openContent(HtmlSectionWriter.contentStyle(quoteLevel));
              // The header and the opening content tag are flushed before addText runs, because
              // addText appends to htmlContent directly. Clearing afterwards keeps this markup
              // from being appended a second time with the closing tags.
              htmlContent += writer.getHtml();
              writer.clear();
              addText(textMsg);
              writer.closeContent();
              writer.closeTag();
              writer.closeTag();
              
              htmlContent += writer.getHtml();
              writer.clear();
            }
            else if ((subMergeData.mDataObject instanceof MessageForPic))
            {
              MessageForPic picMsg = (MessageForPic)subMergeData.mDataObject;
              
              writer.clear();
              writer.appendMsgHeader(picMsg, nickNameMap, subMergeData.mNickName, HtmlSectionWriter.headerStyle(quoteLevel));
              writer.closeTag();
              
              htmlContent += writer.getHtml();
              // addPic adds its img tag to htmlContent between the flushed header and the closing
              // tags written next. If addPic returns no picture, only the header and the closing
              // tags appear.
              addPic(picMsg, app, data, pictures, fileIds);
              writer.clear();
              writer.closeTag();
              writer.closeTag();
              
              htmlContent += writer.getHtml();
              writer.clear();
            }
            else if (QfavUtil.isMergeMsg((ChatMessage)subMergeData.mDataObject))
            {
              addMergeMsg((MessageForStructing)subMergeData.mDataObject, dataList, quoteLevel, app, data, fileInfos, fileExList, pictures, fileIds, nickNameMap, subMergeData.mNickName, true);
            }
            else if ((subMergeData.mDataObject instanceof MessageForMixedMsg))
            {
              writer.appendMsgHeader((ChatMessage)subMergeData.mDataObject, nickNameMap, subMergeData.mNickName, HtmlSectionWriter.headerStyle(quoteLevel));
              writer.closeTag();
              
              writer.openQuote(HtmlSectionWriter.contentStyle(quoteLevel));
              htmlContent += writer.getHtml();
              
              // The mixed message's text and pictures land between the quote opened above and the
              // closeQuote written after this call.
              addMixedMsg((MessageForMixedMsg)subMergeData.mDataObject, app, data, pictures, fileIds);
              writer.clear();
              writer.closeQuote();
              writer.closeTag();
              writer.closeTag();
              
              htmlContent += writer.getHtml();
              writer.clear();
            }
            else if ((subMergeData.mDataObject instanceof MessageForReplyText))
            {
              MessageForReplyText replyMsg = (MessageForReplyText)subMergeData.mDataObject;
              // Reply text goes through the same converter as addText, but the writer renders it
              // as one block, and richMedia gets no paragraph for it.
              String content = TextConverter.convert(MessageTextExtractor.getText(replyMsg.msg, true));
              
              writer.clear();
              writer.appendMsgHeader(replyMsg, nickNameMap, subMergeData.mNickName, HtmlSectionWriter.headerStyle(quoteLevel));
              writer.closeTag();
              
              writer.openContent(HtmlSectionWriter.contentStyle(quoteLevel));
              
              writer.appendText(content);
              writer.closeContent();
              writer.closeTag();
              writer.closeTag();
              
              htmlContent += writer.getHtml();
              writer.clear();
            }
            else if ((subMergeData.mDataObject instanceof MessageForLongMsg))
            {
              MessageForLongMsg longMsg = (MessageForLongMsg)subMergeData.mDataObject;
              
              int partCount = longMsg.longMsgFragmentList.size();
              writer.clear();
              writer.appendMsgHeader(longMsg, nickNameMap, subMergeData.mNickName, HtmlSectionWriter.headerStyle(quoteLevel));
              writer.closeTag();
              
              writer.openQuote(HtmlSectionWriter.contentStyle(quoteLevel));
              htmlContent += writer.getHtml();
              // Fragments that are text, pictures or mixed messages are rendered in order;
              // fragments of any other type are skipped without output.
              for (int i = 0; i < partCount; i++)
              {
                MessageRecord part = (MessageRecord)longMsg.longMsgFragmentList.get(i);
                if ((part instanceof MessageForText)) {
                  addText((MessageForText)part);
                } else if ((part instanceof MessageForPic)) {
                  addPic((MessageForPic)part, app, data, pictures, fileIds);
                } else if ((part instanceof MessageForMixedMsg)) {
                  addMixedMsg((MessageForMixedMsg)part, app, data, pictures, fileIds);
                }
              }
              writer.clear();
              writer.closeQuote();
              writer.closeTag();
              writer.closeTag();
              
              htmlContent += writer.getHtml();
              writer.clear();
            }
            else
            {
              // Any other chat message falls back to the text returned by getMsgContent, so
              // unknown types still show a header and some text.
              writer.clear();
              
              ChatMessage content = (ChatMessage)subMergeData.mDataObject;
              
              writer.appendMsgHeader(content, nickNameMap, subMergeData.mNickName, HtmlSectionWriter.headerStyle(quoteLevel));
              writer.closeTag();
              
              String sectionContent = FavoriteConverter.getMsgContent(content);
              writer.openContent(HtmlSectionWriter.contentStyle(quoteLevel));
              writer.appendText(sectionContent);
              writer.closeContent();
              writer.closeTag();
              writer.closeTag();
              
              htmlContent += writer.getHtml();
              writer.clear();
            }
          }
          else {
            addMergeSection(subMergeData, HtmlSectionWriter.headerStyle(quoteLevel), app, data, fileInfos, fileExList, fileIds, nickNameMap);
          }
        }
        // Closes the quote opened at the start of this call after all sub-messages have been
        // written.
        writer.closeQuote();
        htmlContent += writer.getHtml();
        writer.clear();
      }
    }
  }
  
  /**
   * Renders each text or picture element of a mixed message in list order; other element types are
   * skipped. A null message or a null element list adds nothing. Consecutive text elements join
   * one paragraph, and a picture ends it.
   */
  void addMixedMsg(MessageForMixedMsg mixedMsg, AppRuntime app, FavoriteData data, List<VelneliaCommonMessage$PicInfo> pictures, StringBuffer fileIds)
  {
    if ((mixedMsg != null) && (mixedMsg.msgElemList != null))
    {
      int msgCount = mixedMsg.msgElemList.size();
      for (int i = 0; i < msgCount; i++)
      {
        MessageRecord element = (MessageRecord)mixedMsg.msgElemList.get(i);
        if ((element instanceof MessageForText))
        {
          addText((MessageForText)element);
        }
        else if ((element instanceof MessageForPic))
        {
          addPic((MessageForPic)element, app, data, pictures, fileIds);
        }
      }
    }
  }
  
  /**
   * Adds the message text to two places: the open paragraph's content, or a new paragraph when
   * none is open, and htmlContent after escaping. Back-to-back calls produce one section whose
   * paragraph holds the joined text. For example, "hi" followed by "there" gives the content
   * "hithere" in a single item of type 1.
   */
  void addText(MessageForText txtMsg)
  {
    VelneliaCommonMessage$Paragraph curParagraph = null;
    if (currentParagraph == null) {
      curParagraph = new VelneliaCommonMessage$Paragraph();
    } else {
      curParagraph = currentParagraph;
    }
    String text = TextConverter.convert(txtMsg.msg);
    curParagraph.content.set(curParagraph.content.get() + text);
    
    // CRLF is listed first in the pattern, so "a\r\nb" becomes "a<br/>b" with one break instead of
    // two.
    String htmlText = FavUtils.escapeHtml(text).replaceAll("(\r\n|\r|\n)", "<br/>");
    // Keeps runs of spaces visible in HTML. Four spaces become " &nbsp; &nbsp;", and three become
    // " &nbsp; ".
    htmlText = htmlText.replace("  ", " &nbsp;");
    htmlContent += htmlText;
    
    // consecutive text is appended to the open paragraph instead of starting a new section
    if (currentParagraph == null)
    {
      currentItem = new VelneliaCommonMessage$Item();
      currentItem.item_type.set(1);
      currentItem.parag.set(curParagraph);
      
      currentSection = new VelneliaCommonMessage$Section();
      currentSection.items.add(currentItem);
      
      richMedia.sections.add(currentSection);
      
      currentParagraph = curParagraph;
    }
    noText = false;
  }
  
  /**
   * Starts a new build and clears the previous richMedia, HTML and open paragraph. Returns this so
   * it can be chained before the first add call.
   */
  FavoriteHtmlBuilder reset()
  {
    richMedia = new VelneliaCommonMessage$RichMedia();
    htmlContent = "";
    currentSection = null;
    currentItem = null;
    currentParagraph = null;
    
    noText = true;
    noMedia = true;
    return this;
  }
}
