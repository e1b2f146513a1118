/*
 * Dismiss listener for the search dialog that clears the logic's searchDialog reference once the
 * dialog has closed.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.activity.FavoriteSearchLogic;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class SearchLogicDismissListener implements DialogInterface.OnDismissListener
{
  final FavoriteSearchLogic logic;
  public SearchLogicDismissListener(FavoriteSearchLogic paramFavoriteSearchLogic)
  {
    logic=paramFavoriteSearchLogic;
  }
  public void onDismiss(DialogInterface paramDialogInterface)
  {
CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8v4DwNEonQBpcttpg5xcKJYURADeDAu1AyvPDaO2EcmwvObla8MSuD2VKIPKigdYT6rf/HXbyn+wvkUQYhON+tuGDfqQgjjDYEVWuNBbPpqxnTgdjFweHHxMKZB4JtQc41/CIzCBrVfA==",0);
    // Dropping the reference here means the logic no longer holds the dialog after it is
    // dismissed.
    logic.searchDialog = null;
  }
}
