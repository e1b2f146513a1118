/*
 * Click listener for the text detail activity whose onClick only records a log entry through
 * PreciseLogCat_raven; the clicked view is not read and nothing else happens.
 */
package unnamed;

import android.view.View;

import com.belbebex.activity.TextDetailActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class TextDetailClickListener implements View.OnClickListener {
	final TextDetailActivity activity;

	public TextDetailClickListener(TextDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWFjyg61i6Y9kVa9x2qENv0+KmB5NDN4jn59ZGNMm4e0B8FQstignoA4vlf0nTbf0yfmXD/8fLsyoZRBG7kpDzjuOk3CAgzI2c23iHHDrxwq4=");
	}
}
