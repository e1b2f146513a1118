/*
 * Dialog click listener for a cancel choice; it stores its GroupMenuCallback owner but performs no
 * action when clicked.
 */
package unnamed;

import android.content.DialogInterface;

class CancelDeleteListener
  implements DialogInterface.OnClickListener
{
  final GroupMenuCallback owner;

  CancelDeleteListener(GroupMenuCallback paramGroupMenuCallback)
  {
    this.owner = paramGroupMenuCallback;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
