/*
 * Handles both buttons of the paste confirm dialog: the dialog is always dismissed, and only when
 * which is 1 is the clipboard text turned into a text favorite. The favorite goes into a group
 * chosen from the launching intent, or from the list screen's current group. It is saved through
 * the app's favorite service and then reported and confirmed to the user.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavHelper;
import cooperation.belbebex.QfavReport;

class PasteConfirmListener implements DialogInterface.OnClickListener
{
    final String text;
    final NewFavoriteLogic owner;
    
    PasteConfirmListener(NewFavoriteLogic owner,String text)
    {
        this.owner = owner;
        this.text = text;
    }
    
    @Override
    public void onClick(DialogInterface paramDialogInterface, int which)
    {
        paramDialogInterface.dismiss();
        if (which == 1)
        {
            // The group id falls back to 0, then to the list screen's current group; a
            // "custom_group_id" extra on the intent overrides both.
            long groupId = 0L;
            if(this.owner.activity instanceof FavoritesListActivity){
                FavoriteGroupData data = ((FavoritesListActivity)this.owner.activity).groupManager.getCurrentGroup();
                if(data != null)
                    groupId = data.mCustomGroupId;
            }
            FavoriteData data = FavoriteFactory.createWithAccountAndType(this.owner.activity.appInterface, 1, -1L, 2L,this.owner.activity.getIntent().getLongExtra("custom_group_id", groupId));
            // A false result leaves nothing saved, reported or shown.
            if (FavoriteFactory.setTextContent(data, null, this.text))
            {
                QfavReport.reportNew(this.owner.activity.appInterface, 12);
                if (QLog.isColorLevel())
                {
                    // Only the first 20 characters at most go to the log, so short texts are
                    // logged whole.
                    int len = Math.min(20, this.text.length());
                    QLog.i("belbebex", 2, "NewFavoriteLogic: pasting [" + this.text.substring(0, len) + "]");
                }
                this.owner.activity.appInterface.getFavoriteService().addFavorite(data, false, true, true);
                QfavHelper.showAddFavResult(QfavBaseActivity.currentActivity ,null, true, null, true);
            }
        }
    }
}
