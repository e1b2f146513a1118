package unnamed;

import android.content.DialogInterface;

import com.belbebex.activity.BaseDetailActivity;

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
    BaseDetailActivity.finishFromCallback(this.activity);
  }
}
