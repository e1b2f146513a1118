/*
 * Negative-button handler for the delete-group dialog built in
 * GroupEditBarCallback.onDeleteClicked; its only action is a log call, so choosing it deletes
 * nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.PreciseLogCat_raven;

class DeleteGroupCancelListener implements DialogInterface.OnClickListener
{
  final GroupEditBarCallback owner;
  
  DeleteGroupCancelListener(GroupEditBarCallback owner)
  {
    this.owner = owner;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBm+YT9gGO23po7qJrmY1co+vaz41qD1NlHrl/IlVBDSbAihspQSy4ahKhlLvBh7S/bn2PHP7eaIPnQGAOWsQBNP0mKqyUMeZj7Y55H/kzs3OYF/56CS+VI9x1mbngFvSpN6T0JQDZb0M=");
  }
}
