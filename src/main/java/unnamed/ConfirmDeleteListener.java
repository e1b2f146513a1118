/*
 * Dialog click listener that, for any button index, asks the owner's activity to delete the
 * currently selected groups.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmDeleteListener
  implements DialogInterface.OnClickListener
{
  final GroupMenuCallback owner;

  ConfirmDeleteListener(GroupMenuCallback paramGroupMenuCallback)
  {
    this.owner = paramGroupMenuCallback;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.owner.activity.deleteSelectedGroups();
  }
}
