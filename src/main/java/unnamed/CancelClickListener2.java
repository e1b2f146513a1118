/*
 * Handles a dialog button click for QfavGroupActivity by only recording the click through
 * PreciseLogCat_raven. The stored activity is never read, so the click makes no other change to
 * the activity's state.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.group.activity.QfavGroupActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class CancelClickListener2 implements DialogInterface.OnClickListener
{
    final QfavGroupActivity activity;
    
    public CancelClickListener2(final QfavGroupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBmpmn83aaLJqmSlPYvrs+qlS9Qn925jJwa3W0Ln08lJx9i0DdbOvXA3RylzbdqOkmpFhivzIlN9yWvEgZDEyRVSbBqeuyKS0O");
    }
}
