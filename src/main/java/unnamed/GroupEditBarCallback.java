/*
 * Responds to the buttons of the group screen's bottom edit bar. Select-all, cancel and edit only
 * log. Create and rename open dialogs through static helpers on the activity. Delete builds and
 * shows a confirmation dialog whose buttons are DeleteGroupConfirmListener and
 * DeleteGroupCancelListener. The dialog is stored on the activity through setCustomDialog, which
 * is how onDeleteClicked detects a dialog that is already on screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.util.Util;
import com.belbebex.widget.QfavEditBottomBar$OnButtonClickedCallback;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.utils.DialogUtil;

import cooperation.belbebex.QfavReport;

public class GroupEditBarCallback implements QfavEditBottomBar$OnButtonClickedCallback
{
  final QfavGroupActivity activity;
  
  public GroupEditBarCallback(QfavGroupActivity activity)
  {
    this.activity = activity;
  }
  
  public void onSelectAllClicked()
  {
    PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBm+YT9gGO23po7qJrmY1co+vaz41qD1NlHrl/IlVBDSbAihspQSy4aol6hJHsdNpQ5vpfGaq9yJ4=");
  }
  
  public void onCancelClicked()
  {
    PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBm+YT9gGO23po7qJrmY1co+vaz41qD1NlHrl/IlVBDSbAihspQSy4aojXqKzAiPfanivA/P4xVL0=");
  }
  
  public void onEditClicked()
  {
    PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBm+YT9gGO23po7qJrmY1co+vaz41qD1NlHrl/IlVBDSbAihspQSy4ahKhlLvBh7S/WZxFGzllphzMUbHKrspFDQ==");
  }
  
  public void onCreateClicked()
  {
    PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBm+YT9gGO23po7qJrmY1co+vaz41qD1NlHrl/IlVBDSbAihspQSy4atzOaG/7oLu8OOf54xOBwbsuwhqtYI6VRw==");
    QfavGroupActivity.showCreateGroupDialog(activity);
  }
  
  public void onRenameClicked()
  {
    PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBm+YT9gGO23po7qJrmY1co+vaz41qD1NlHrl/IlVBDSbAihspQSy4aok7c2gvA/1ROOf54xOBwbsuwhqtYI6VRw==");
    QfavGroupActivity.showRenameGroupDialog(activity);
  }
  
  public void onDeleteClicked()
  {
    PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBm+YT9gGO23po7qJrmY1co+vaz41qD1NlHrl/IlVBDSbAihspQSy4ahKhlLvBh7S/bn2PHP7eaIPuKyDmJgpIvw==");
    // While a dialog is already showing, further taps open no second dialog and send no second
    // report.
    if ((QfavGroupActivity.getCustomDialog(activity) != null) && (QfavGroupActivity.getCustomDialog(activity).isShowing())) {
      return;
    }
    
    QfavReport.report(activity.app, "User_DelGroupBtnClick", 0, 0, 0);
    Util.logDetail("belbebexReport", "User_DelGroupBtnClick");
    
    // Both listeners get this callback so they can reach the activity; only the confirm listener
    // runs the deletion.
    DialogInterface.OnClickListener positiveClickListener = new DeleteGroupConfirmListener(this);
    DialogInterface.OnClickListener negativeClickListener = new DeleteGroupCancelListener(this);
    
    Resources res = activity.getResources();
    // The dialog is stored on the activity before it is used, because the steps below and the
    // check at the top of this method read it back from there.
    QfavGroupActivity.setCustomDialog(activity, DialogUtil.createCustomDialog(activity, 230, res.getString(2131366093), res.getString(2131366105), res.getString(2131366063), res.getString(2131368289), positiveClickListener, negativeClickListener));
    


    TextView msgV = QfavGroupActivity.getCustomDialog(activity).getMessageTextView();
    ViewGroup.LayoutParams lp = msgV.getLayoutParams();
    // A width of -1 is MATCH_PARENT and gravity 17 is Gravity.CENTER, so the message spans the
    // dialog's width and its text is centred.
    lp.width = -1;
    msgV.setLayoutParams(lp);
    msgV.setGravity(17);
    
    // Showing is skipped once the activity is finishing; the dialog stays stored on the activity
    // either way.
    if (!activity.isFinishing()) {
      QfavGroupActivity.getCustomDialog(activity).show();
    }
  }
}
