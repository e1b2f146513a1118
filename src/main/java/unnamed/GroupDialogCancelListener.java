/*
 * Handles a QfavGroupActivity dialog button by recording the click through PreciseLogCat_raven and
 * nothing else. The activity reference is stored but not read, so the click leaves the groups and
 * the activity untouched.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.group.activity.QfavGroupActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class GroupDialogCancelListener implements DialogInterface.OnClickListener
{
    final QfavGroupActivity activity;
    
    public GroupDialogCancelListener(final QfavGroupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBneLG4MLB07BWoegMwnVxmOJ0M+bZ/bUutefxtOrdGMDXkosKqZ0ZICCSnWubeiM8q3Oj2Emk1VLEwpkHgm1Bzh7VTKUv2WBpLsIarWCOlUc=");
    }
}
