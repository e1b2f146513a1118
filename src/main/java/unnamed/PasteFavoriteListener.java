/*
 * Handles the paste confirmation dialog. On the button with index 1 it turns the captured text
 * into a text favorite and files it under a custom group. It then stores the favorite through the
 * favorite manager and refreshes the current favorites screen.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.activity.NewFavoriteLogic;
import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.util.FavoriteFactory;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavHelper;
import cooperation.belbebex.QfavReport;

public class PasteFavoriteListener implements DialogInterface.OnClickListener {

    public PasteFavoriteListener(NewFavoriteLogic logic, String content) {
        this.logic = logic;
        this.pasteText = content;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE+ueUew/Mi28Tt2vEgeAAYU6uOEEQ9R1IiPYl75t5huP7Y55H/kzs3OYF/56CS+VI9x1mbngFvSpN6T0JQDZb0M=");
        // The dialog is dismissed for any button, so cancelling needs no separate handling.
        dialog.dismiss();
        if (which == 1) {//粘贴
            // The group is 0 unless the list screen has a selected group. A custom_group_id extra
            // on the launching intent overrides both.
            long groupId = 0;
            if (logic.activity instanceof FavoritesListActivity) {
                FavoriteGroupData data = ((FavoritesListActivity)logic.activity).groupPanel.getSelectedGroup();
                if (data != null) {
                    groupId = data.mCustomGroupId;
                }
            }
            FavoriteData item = FavoriteFactory.createFavoriteDataWithCategory(logic.activity.appInterface,
                    1,
                    -1L, 2L,
                    logic.activity.getIntent().getLongExtra("custom_group_id", groupId));
            boolean result = FavoriteFactory.fillTextFavorite(item, null, pasteText);
            // Reporting, logging, saving and refreshing all happen only when filling the text
            // succeeds.
            if (result) {
                QfavReport.report(logic.activity.appInterface, 12);
                if (QLog.isColorLevel()) {
                    // Logs at most the first 20 characters: a 50-character paste logs 20, while an
                    // 8-character one logs all 8.
                    QLog.i("belbebex", 2, NewFavoriteLogic.getTag() + ": pasting [" + pasteText.substring(0, Math.min(20, pasteText.length())) + "]");
                }
                logic.activity.appInterface.getFavoriteManager().addFavorite(item, false, true, true);
                // Refreshes whichever activity is current, which may differ from logic.activity.
                QfavHelper.refreshFavorites(QfavBaseActivity.currentActivity, null, true, null, true);
            }
        }
    }

    final String pasteText;
    final NewFavoriteLogic logic;
}
