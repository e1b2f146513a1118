/*
 * Confirm handler for QfavGroupActivity's rename input dialog. It reports the click, then takes
 * the typed name, or a resource default when the input is blank. It asks the group manager to
 * rename the single selected group. A refused rename shows an error toast, while an accepted one
 * shows a progress dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.util.Util;
import com.tencent.mobileqq.PreciseLogCat_raven;

import cooperation.qqfav.QfavReport;
import cooperation.qqfav.QfavUtil;

import java.util.ArrayList;

public class RenameGroupConfirmListener implements DialogInterface.OnClickListener
{
    final QfavGroupActivity activity;
    
    public RenameGroupConfirmListener(final QfavGroupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBneLG4MLB07BWoegMwnVxmOJ0M+bZ/bUu4QbJtncITlHXkosKqZ0ZICCSnWubeiM8q3Oj2Emk1VLEwpkHgm1Bzh7VTKUv2WBpLsIarWCOlUc=");
        QfavReport.report(this.activity.appInterface, "User_RenameGroupConfirmBtnClick", 0, 0, 0);
        Util.logDetail("belbebexReport", "User_RenameGroupConfirmBtnClick");
        final String inputValue = this.activity.inputDialog.getInputValue();
        String string;
        // Whitespace-only input such as "   " counts as blank and falls back to the default name;
        // other input is kept untrimmed, so "  A " is sent as typed.
        if (!TextUtils.isEmpty((CharSequence)inputValue) && !TextUtils.isEmpty((CharSequence)inputValue.trim())) {
            string = inputValue;
        }
        else {
            string = this.activity.getString(2131366121);
        }
        final ArrayList<Long> selectedCustomGroupIds = this.activity.adapter.getSelectedCustomGroupIds();
        // The rename runs only when exactly one group is selected; with none or several, the click
        // ends after the report with no toast.
        if (selectedCustomGroupIds != null && selectedCustomGroupIds.size() == 1) {
            if (!this.activity.appInterface.getGroupManager().renameGroup(string, (long)selectedCustomGroupIds.get(0))) {
                QfavUtil.showToast(this.activity, 2131366122, 1);
            }
            else {
                this.activity.showProgressDialog(2131366092);
            }
        }
    }
}
