/*
 * Enables the activity's confirm button only when the text is non-empty after
 * FaceTextUtils.getPlainText, and dims the disabled button to 0.4 alpha where alpha is supported.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.belbebex.activity.AddTextFavActivity;

public class AddTextWatcher implements TextWatcher {
	final AddTextFavActivity activity;
	
	public AddTextWatcher(AddTextFavActivity activity){
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean bIsEnable =!(TextUtils.isEmpty(FaceTextUtils.getPlainText(s.toString())));
		 activity.confirmButton.setEnabled(bIsEnable);
		if (AppUtil.isAlphaSupported()) {
			activity.confirmButton.setAlpha(bIsEnable ? 1f : 0.4f);
		}

		// 最多输入 4000 字，超出时显示超出的字数
		int remainWords= 4000;
		
		int length = s.length();
		// The raw editable length is counted, not the plain text. With 4010 characters the counter
		// shows -10, and with exactly 4000 the remainder is 0, so the counter stays hidden.
		remainWords -= length;
		
		if (AddTextFavActivity.getCountView(activity) != null) {
			if (remainWords >= 0) {
				AddTextFavActivity.getCountView(activity).setVisibility(View.INVISIBLE);
			} else {
				AddTextFavActivity.getCountView(activity).setText(Integer.toString(remainWords));
				AddTextFavActivity.getCountView(activity).setVisibility(View.VISIBLE);
			}
		}
		
	}

}
