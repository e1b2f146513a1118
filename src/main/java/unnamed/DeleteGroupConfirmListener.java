/*
 * Positive-button handler for the delete-group dialog built in
 * GroupEditBarCallback.onDeleteClicked; after a log call it reaches the activity through its owner
 * callback and runs the group deletion there.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.mobileqq.PreciseLogCat_raven;

class DeleteGroupConfirmListener implements DialogInterface.OnClickListener
{
  final GroupEditBarCallback owner;
  
  DeleteGroupConfirmListener(GroupEditBarCallback owner)
  {
    this.owner = owner;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBm+YT9gGO23po7qJrmY1co+vaz41qD1NlHrl/IlVBDSbAihspQSy4ahKhlLvBh7S/bn2PHP7eaIPnQGAOWsQBNJHhQFzqmYu620tcIVj3rpcT0KF7qDg0ddDvmFV6VHhfThwBSBfNUQs=");
    owner.activity.confirmDeleteGroups();
    
  }
}
