/*
 * Dialog click listener whose onClick ignores the dialog and which button was pressed, holding
 * only a view holder reference.
 */
package unnamed;

import android.content.DialogInterface;

class NoOpClickListener
  implements DialogInterface.OnClickListener
{
  final BaseItemViewHolder holder;

  NoOpClickListener(BaseItemViewHolder paramBaseItemViewHolder)
  {
    this.holder = paramBaseItemViewHolder;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
