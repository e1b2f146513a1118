/*
 * Turns a click on the list's category button into one call to the shared FavoriteCategoryLogic,
 * which does the opening.
 */
package com.belbebex.activity;

import android.view.View;

/**
 * The list's category button opens the category screen.
 */
class FavoriteCategoryButtonClickListener implements View.OnClickListener {
	final FavoriteCategoryLogic logic;

	FavoriteCategoryButtonClickListener(FavoriteCategoryLogic logic) {
		this.logic = logic;
	}

	@Override
	public void onClick(View v) {
		logic.launchCategoryActivity();
	}
}
