/*
 * Action sheet handler for the text detail screen. copyText takes the favorite's text content,
 * formats it with TextUtils.formatText and passes the result to ActionSheetUtil.forwardText. When
 * there is no favorite or no collection content, it shows a toast from a string resource instead.
 */
package unnamed;

import com.belbebex.activity.TextDetailActivity;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.ActionSheetUtil;
import com.belbebex.util.TextUtils;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

import cooperation.qqfav.QfavUtil;
import cooperation.qqfav.widget.FavoriteActionSheet;

public class TextActionSheetActions extends FavoriteActionSheet.DefaultActions
{
  final TextDetailActivity activity;

  public TextActionSheetActions(TextDetailActivity paramTextDetailActivity)
  {
    this.activity = paramTextDetailActivity;
  }

  public void copyText()
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWFjyg61i6Y9kVa9x2qENv0+KmB5NDN4jnD7j6jBq/O+9GtSESikVc6W8C566WnmJxuHQcSXy22WcUlqAvuYYN/eHiSIBJnksMybxQCZtsDa4uwhqtYI6VRw==", 1);
    // Either missing piece ends the action with a toast using flag 1 and returns before the text
    // is read.
    if ((this.activity.favoriteData == null) || (this.activity.favoriteData.getCollectionContent() == null))
    {
      QfavUtil.showToast(this.activity, 2131560781, 1);
      return;
    }
    VelneliaCommonMessage.TextContent localTextContent = (VelneliaCommonMessage.TextContent)this.activity.favoriteData.getCollectionContent().text_content.get();
    // A null text content ends the action silently, with neither a forward nor a toast.
    if (localTextContent != null)
    {
      String str = TextUtils.formatText(localTextContent.data.get());
      ActionSheetUtil.forwardText(this.activity, str);
    }
  }
}
