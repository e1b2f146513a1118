/*
 * Wires a category button to open FavoriteCategoryActivity for a result, passing the activity's
 * current category. When the matching result comes back, it relabels the button and reports the
 * chosen category to the activity. The owning activity has to hand its results to
 * handleActivityResult, since the request is started on that activity.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.widget.Button;

import com.belbebex.util.Util;

public class FavoriteCategoryLogic {
	
	/**
	 * This request code is what handleActivityResult matches, to tell this result apart from
	 * others the activity receives.
	 */
	public static final int REQUEST_CATEGORY = 2;
	
	public FavoritesListActivity activity = null;
	Button categoryButton = null;
	protected int category = 0;
	
	public FavoriteCategoryLogic(FavoritesListActivity activity, Button categoryButton) {
		
		this.activity = activity;
		this.categoryButton = categoryButton;
		
		this.categoryButton.setOnClickListener(new FavoriteCategoryButtonClickListener(this));
	}
	
	public void launchCategoryActivity() {
		
		Intent categoryIntent = new Intent();
		categoryIntent.setClass(activity, FavoriteCategoryActivity.class);
		
		category = activity.curCategory();
		categoryIntent.putExtra("category", category);
		categoryIntent.putExtra("bCategoryAnim", true);
		
		activity.startActivityForResult(categoryIntent, REQUEST_CATEGORY);
	}
	
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A result with another request code or without a data intent is ignored, so the button
		// and the category stay unchanged.
		if (requestCode == FavoriteCategoryLogic.REQUEST_CATEGORY && data != null) {
			// This falls back to 0 when the returned intent lacks the extra.
			category = data.getIntExtra("category", 0);
			categoryButton.setText(Util.getCategoryResId(category));
			
			activity.onCategorySelected(category);
		}
	}
}
