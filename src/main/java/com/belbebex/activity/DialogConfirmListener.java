package com.belbebex.activity;

import android.content.DialogInterface;

public class DialogConfirmListener
  implements DialogInterface.OnClickListener
{
  final BaseDetailActivity activity;
  
  public DialogConfirmListener(BaseDetailActivity paramBaseDetailActivity)
  {
    this.activity = paramBaseDetailActivity;
  }
  
  /**
   * Any dialog button finishes the activity; the button index is not checked.
   */
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.finish();
  }
}
