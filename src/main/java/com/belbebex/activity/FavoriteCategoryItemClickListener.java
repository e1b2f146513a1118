package com.belbebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belbebex.FavoriteDataReport;
import com.tencent.widget.AdapterView;

/**
 * A tapped row checks its category, reports it and hands it back in the "category" extra.
 */
class FavoriteCategoryItemClickListener implements AdapterView.OnItemClickListener {
	final FavoriteCategoryActivity activity;

	FavoriteCategoryItemClickListener(FavoriteCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int category = activity.adapter.setCategory(position, id);
		FavoriteDataReport.reportCategory(activity.app, 2, FavoriteCategoryActivity.convertCategory(activity, category), false);
		Intent intent = new Intent();
		intent.putExtra("category", category);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
