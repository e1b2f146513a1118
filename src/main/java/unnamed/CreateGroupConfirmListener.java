/*
 * Handles the confirm button of the create-group input dialog: it reports the click, reads the
 * typed name from the activity's input dialog, uses a default name from resources when that name
 * is blank, and asks the group manager to create the group.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.util.Util;
import com.tencent.mobileqq.PreciseLogCat_raven;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

public class CreateGroupConfirmListener implements DialogInterface.OnClickListener
{
  final QfavGroupActivity activity;
  
  public CreateGroupConfirmListener(QfavGroupActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBmpmn83aaLJqmSlPYvrs+qlS9Qn925jJwmR1atDK7w159i0DdbOvXA3RylzbdqOkmpFhivzIlN9yWvEgZDEyRVSbBqeuyKS0O");
    QfavReport.report(activity.app, "User_NewCreateGroupConfirmBtnClick", 0, 0, 0);
    Util.logDetail("belbebexReport", "User_NewCreateGroupConfirmBtnClick");
    
    String tempName = activity.inputDialog.getInputValue();
    
    // A null, empty or whitespace-only entry such as "   " is replaced by the default. The null
    // check runs first, so trim is never called on null.
    if ((TextUtils.isEmpty(tempName)) || (TextUtils.isEmpty(tempName.trim()))) {
      tempName = activity.getString(2131366121);
    }
    
    // A false result from createGroup shows an error toast; on success a progress dialog is shown
    // instead.
    if (!activity.app.getGroupManager().createGroup(tempName))
    {
      QfavUtil.showToast(activity, 2131366122, 1);
    } else {
      activity.showProgressDialog(2131366108);
    }
  }
}
