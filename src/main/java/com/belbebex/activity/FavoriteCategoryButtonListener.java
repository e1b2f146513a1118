/*
 * Keeps the activity it was built for and finishes it on any click; since setResult is never
 * called here, the caller receives Android's default RESULT_CANCELED.
 */
package com.belbebex.activity;

import android.view.View;

/**
 * The category screen's cancel button: leaves without a result, so the current category stays.
 */
class FavoriteCategoryButtonListener implements View.OnClickListener {
	final FavoriteCategoryActivity activity;

	FavoriteCategoryButtonListener(FavoriteCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
