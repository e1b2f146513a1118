/*
 * Runnable that switches the edit activity's panel container to panel 1 and then gives the web
 * view focus; it skips the focus step while the activity has no web view.
 */
package unnamed;

import com.belbebex.edit.QfavEditActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class FocusRequestTask implements Runnable {
	
	final QfavEditActivity activity;

	public FocusRequestTask(QfavEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51HwHT0BIsqJAF/q9VJts5JcftsvIQj40dwOB/GlrubkFsFPCzvYCCsUZcSUDxgVcVAH1ZB78hgJhx0o0KuhbHN0vQKZTNp9No=");
		this.activity.mPanelContainer.switchPanel(1);
		if(this.activity.mWebView != null) {
			this.activity.mWebView.requestFocus();
		}
	}

}
