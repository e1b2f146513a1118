/*
 * Dialog click listener for a short video item whose onClick only records a log entry through
 * PreciseLogCat_raven. The dialog and the button index passed in are not read, so every button
 * behaves the same.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.activity.ShortVideoItemViewHolder;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class ShortVideoDialogClickListener implements DialogInterface.OnClickListener {
	final ShortVideoItemViewHolder holder;
	
	
	public ShortVideoDialogClickListener(ShortVideoItemViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW7rWnawanr/+iv5m1akt2Os5QO9Zzzs+R3CzVZFlW2LxVflI5x/avoiWYQXIXt3PBMB82yIFdeZt2DU1xFQyNsTFHKDEg6T5WrhIQls6uAJq0YBWbBDlIiNGNyItxbG4lZugnqBaOEFbT61XTarS6+MFsdw8jDhrAsegOlmbmAGEx6MF/09S9k6tzo9hJpNVSxMKZB4JtQc4e1UylL9lgaS7CGq1gjpVH");
    }

}
