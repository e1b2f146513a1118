/*
 * Dialog click handler that finishes the given detail activity whichever button was pressed,
 * because the button index is ignored.
 */
package com.belbebex.activity;

import android.content.DialogInterface;

public class DialogConfirmListener
  implements DialogInterface.OnClickListener
{
  final BaseDetailActivity activity;
  
  public DialogConfirmListener(BaseDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
