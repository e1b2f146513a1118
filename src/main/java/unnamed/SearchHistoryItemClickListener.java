/*
 * Handles taps on the search dialog's history list. Tapping the clear row wipes the history and
 * refreshes the dialog's view state. Tapping a stored entry passes its text back to addHistory and
 * puts it into the search box, with the cursor at the end.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.belbebex.activity.FavoriteSearchDialog;
import com.belbebex.data.FavoriteSearchHistoryData;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.widget.AdapterView;

public class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener
{
  final FavoriteSearchDialog dialog;
  public SearchHistoryItemClickListener(FavoriteSearchDialog paramFavoriteSearchDialog)
  {
    dialog=paramFavoriteSearchDialog;
  }
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
CrowdLogCat.getInstance().log(this,
            "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCiQqR0fZjRNqR3fyyrLLzZzSOhTgD7h7v/DN1uqWDE15Jko6dN4OpXN+ZcP/x8uzKhlEEbuSkPOOHo1P34Q9jnnmKnHObsaX7OBpsvuRlRfPviLjNMkj2wQ=",0);
    // Nothing happens unless both the history adapter and the search box exist.
    if ((FavoriteSearchDialog.getHistoryAdapter(dialog) != null) && (FavoriteSearchDialog.getSearchEdit(dialog) != null))
      if (FavoriteSearchDialog.getHistoryAdapter(dialog).isClearItem(paramInt))
      {
      FavoriteSearchDialog.getHistoryAdapter(dialog).clearHistory();
        // Clearing is followed by updateViewState with the flags true and false, so the dialog
        // reflects the emptied history.
        dialog.updateViewState(true, false);
      }
      else
      {
        FavoriteSearchHistoryData localFavoriteSearchHistoryData = (FavoriteSearchHistoryData)FavoriteSearchDialog.getHistoryAdapter(dialog).getItem(paramInt);
        // An entry that is null or has empty text is ignored, so a history tap never sets the
        // search box to empty.
        if ((localFavoriteSearchHistoryData != null) && (!TextUtils.isEmpty(localFavoriteSearchHistoryData.mData)))
        {
        FavoriteSearchDialog.getHistoryAdapter(dialog).addHistory(localFavoriteSearchHistoryData.mData);
        FavoriteSearchDialog.getSearchEdit(dialog).setText(localFavoriteSearchHistoryData.mData);
        // Places the cursor after the last character; for the text "cat" the selection is 3.
        FavoriteSearchDialog.getSearchEdit(dialog).setSelection(localFavoriteSearchHistoryData.mData.length());
      }
    }
  }
}
