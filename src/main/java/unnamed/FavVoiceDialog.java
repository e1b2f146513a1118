/*
 * A microphone dialog that empties the preview text when created and relabels the clear button
 * after each view refresh. The constructor swaps in a VoiceDurationHandler and keeps the parent's
 * handler in originalHandler. That handler must already be set by the super constructor before the
 * swap, because non-timer messages are forwarded to it.
 */
package unnamed;

import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.mobileqq.utils.VoiceHelper;
import com.tencent.mobileqq.widget.MicroPhoneDialog;

import mqq.app.AppRuntime;
import mqq.app.BaseActivity;

public class FavVoiceDialog extends MicroPhoneDialog {

	Handler originalHandler = null;

	public FavVoiceDialog(BaseActivity context, AppRuntime app, VoiceHelper helper) {
		super(context, app, helper);
		TextView preview = (TextView) findViewById(R.id.VoicePreviewText);
		if (preview != null) {
			preview.setText("");
		}
		// 替换父类的Handler,其余消息仍交给原Handler处理
		this.originalHandler = this.handler;
		this.handler = new VoiceDurationHandler(this);
	}

	@Override
	protected void updateView() {
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2YbgGKYEKDb5djgkLTVRRlFwO72Q4BIRjn0vy85sUQ69pYU=", 0);
		// The parent refresh runs first, so the label set below replaces whatever text it gives
		// the clear button.
		super.updateView();
		Button clearBtn = (Button) findViewById(R.id.VoiceClearBtn);
		if (clearBtn != null) {
			clearBtn.setText(R.string.favorite_ptt_clear);
		}
	}
}
