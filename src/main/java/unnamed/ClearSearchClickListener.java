/*
 * Clears the dialog's search state on click. If a category was set, it reports that category
 * first, then resets the category to 0, empties the search box and reopens the soft keyboard on
 * it. All of this state lives on the shared FavoriteSearchDialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belbebex.activity.FavoritesListActivity;

class ClearSearchClickListener
implements android.view.View.OnClickListener{

	final FavoriteSearchDialog dialog;

	ClearSearchClickListener(FavoriteSearchDialog _dialog)
	{
		dialog = _dialog;
	}

	@Override 
	public void onClick(View view)
	{
		boolean isSelectMode = false;
		// Reporting happens only when a category was active. The select-mode flag is read only
		// from a FavoritesListActivity and stays false for any other activity.
		if (dialog.searchCategory != 0)
		{
			if ((dialog.activity instanceof FavoritesListActivity)) {
				isSelectMode = ((FavoritesListActivity) dialog.activity).isSelectMode();
			}
			FavReportHelper.reportClassify(dialog.appInterface, 4, dialog.searchCategory, isSelectMode);
		}
		// The title is refreshed after the category is reset, so it shows category 0.
		dialog.searchCategory = 0;
		dialog.refreshCategoryTitle();
		dialog.searchEditText.setText("");
		dialog.searchEditText.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) dialog.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(dialog.searchEditText, InputMethodManager.SHOW_IMPLICIT);
	}
}
