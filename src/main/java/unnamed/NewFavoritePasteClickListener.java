/*
 * Handles the answer to a paste prompt in the new-favorite flow. The dialog is always dismissed,
 * and only button 1 turns the held text into a new favorite. That favorite is saved through the
 * favorite manager, and a toast reports success or failure.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.activity.NewFavoriteLogic;
import com.belbebex.data.FavoriteData;
import com.belbebex.util.FavoriteFactory;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

public class NewFavoritePasteClickListener
  implements DialogInterface.OnClickListener
{
  final NewFavoriteLogic logic;
  final String text;
  public NewFavoritePasteClickListener(NewFavoriteLogic logic, String text)
  {
    this.logic = logic;
    this.text = text;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE+ueUew/Mi28Tt2vEgeAAYU6uOEEQ9R1IiPYl75t5huP7Y55H/kzs3OYF/56CS+VI9x1mbngFvSpN6T0JQDZb0M=",0);
    dialog.dismiss();
    switch (which) {
    // Any other button index does nothing beyond the dismissal above.
    case 1:
      FavoriteData fav = FavoriteFactory.createForUin(logic.activity.appInterface, 1, -1L);

      fav.mCategory = 2L;
      // A false result from setText skips the report and the save, and shows the failure toast
      // instead.
      if (FavoriteFactory.setText(fav, text))
      {
        QfavReport.report(logic.activity.appInterface, 12);
        if (QLog.isColorLevel())
        {
          // Logs at most the first 20 characters. For a 5-character text Math.min gives 5, and for
          // a 300-character text only 20 are kept.
          QLog.i("belbebex", 2, NewFavoriteLogic.getTag() + ": pasting [" + text.substring(0, Math.min(20, text.length())) + "]");
        }
        logic.activity.appInterface.getFavoriteManager().saveFavorite(fav, false, true, true);
        QfavUtil.showToast(logic.activity, 2131560772, 2);
      } else {
        QfavUtil.showToast(logic.activity, 2131560779, 1);
      }
    }
  }
}
