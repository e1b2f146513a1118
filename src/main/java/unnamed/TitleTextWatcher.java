/*
 * Text watcher for the title field. The before-change and on-change hooks only log. Each completed
 * change refreshes the activity's submit state, and the first change seen by this watcher instance
 * also reports event 8 through FavoriteDataReport.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.belbebex.FavoriteDataReport;
import com.belbebex.edit.QfavEditActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class TitleTextWatcher implements TextWatcher {

	final QfavEditActivity activity;
	/**
	 * Per-instance flag, so a new watcher reports again.
	 */
	private boolean reported;

	public TitleTextWatcher(QfavEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		PreciseLogCat_raven
				.getInstance()
				.log(this,
						"tFL/v7pHo51HwHT0BIsqJAF/q9VJts5JcftsvIQj40eOQVF/rCuxiWoLZFAg+VII22FkYxn0MZrLfNAUYPrhA0MczjIDk0M5w4B0XYfchDdM80P90RHf3NPWuH4CEJxGThwBSBfNUQs=");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		PreciseLogCat_raven
				.getInstance()
				.log(this,
						"tFL/v7pHo51HwHT0BIsqJAF/q9VJts5JcftsvIQj40eOQVF/rCuxiWoLZFAg+VII22FkYxn0MZos/1siEcWhbalPJGQN4M0AjHnHGhyx2c2YqW/+FbJG9CbZIeQMi7M9rrl0E5MK8AcuwhqtYI6VRw==");
	}

	@Override
	public void afterTextChanged(Editable s) {
		PreciseLogCat_raven
				.getInstance()
				.log(this,
						"tFL/v7pHo51HwHT0BIsqJAF/q9VJts5JcftsvIQj40eOQVF/rCuxiWoLZFAg+VII22FkYxn0MZqe22RVwH45Aq9y5BnuZiFAWIvy61bsDBeqZRfz6iCKcw==");
		// The submit state is refreshed before the report check, so the early return never skips
		// it.
		this.activity.refreshSubmitState();
		// report only the first edit
		if (this.reported)
			return;
		FavoriteDataReport.report(this.activity.appInterface, 8);
		// The flag is set only after report returns, so if the report throws, the next change
		// tries again.
		this.reported = true;
	}

}
