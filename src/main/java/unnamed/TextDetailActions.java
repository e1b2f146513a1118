/*
 * Primary action for the text detail screen, which forwards the favorite's text through
 * ActionSheetUtil.forwardTextSimple after running it through TextUtils.formatText.
 */
package unnamed;

import android.widget.Toast;

import com.belbebex.activity.TextDetailActivity;
import com.belbebex.util.ActionSheetUtil;
import com.belbebex.util.TextUtils;
import com.tencent.mobileqq.PreciseLogCat_raven;

import cooperation.qqfav.QfavUtil;
import cooperation.qqfav.widget.FavoriteActionSheet;

public class TextDetailActions extends FavoriteActionSheet.DefaultActions {
	
	final TextDetailActivity activity;

	public TextDetailActions(TextDetailActivity activity) {
		this.activity = activity;
	}
	
	public void onPrimaryAction() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWFjyg61i6Y9kVa9x2qENv0+KmB5NDN4jnD7j6jBq/O+9GtSESikVc6W8C566WnmJxuHQcSXy22WcUlqAvuYYN/eHiSIBJnksMybxQCZtsDa4uwhqtYI6VRw==");
		// Missing favorite data or collection content shows a long toast and stops. This check
		// must come before the text lookups below, which dereference the content.
		if(this.activity.favoriteData == null || 
				this.activity.favoriteData.getCollectionContent() == null) {
			QfavUtil.showToast(this.activity, 2131365952, Toast.LENGTH_LONG);
			return;
		}
		// Content without a text part ends silently, with no toast, unlike the case above.
		if(this.activity.favoriteData.getCollectionContent().text_content.get() == null) {
			return;
		}
		String text = TextUtils.formatText(
				this.activity.favoriteData.getCollectionContent().text_content.get().data.get());
		ActionSheetUtil.forwardTextSimple(this.activity, text);
	}
}
