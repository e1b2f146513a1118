/*
 * Layout listener on the title editor that, after every global layout pass, sizes the scroll
 * view's vertical fading edge from the title's current height.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.belbebex.edit.QfavEditActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.qphone.base.util.QLog;

public class TitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final QfavEditActivity activity;

	public TitleLayoutListener(QfavEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		PreciseLogCat_raven
				.getInstance()
				.log(this,
						"tFL/v7pHo51HwHT0BIsqJAF/q9VJts5JcftsvIQj40eOQVF/rCuxiZLhsliDzBgWqvVEMYBYK/GuhIDDB6AIuNcqtL2e9p6iLaF0ayPJGBA=");
		// The height is stored in mUnusedCounter and reused for the edge length, which is 4 pixels
		// longer: a 60 px title gives a 64 px edge. Because this runs on each layout, the edge
		// follows the title as it grows.
		this.activity.mUnusedCounter = this.activity.mTitleEdit.getHeight();
		this.activity.mScrollView.setVerticalFadingEdgeEnabled(true);
		this.activity.mScrollView.setFadingEdgeLength(4
				+ this.activity.mUnusedCounter);
		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex.QfavEditActivity", 4,
					"onGlobalLayout|title edit. height="
							+ this.activity.mUnusedCounter);
		}
	}

}
