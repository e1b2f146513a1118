/*
 * Progress dialog bound to one item's view holder; when it stops, it resets that holder's factory
 * pending id before running the normal stop handling.
 */
package unnamed;

import android.content.Context;

import com.belbebex.activity.BaseItemViewHolder;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.mobileqq.widget.QQProgressDialog;

public class ItemProgressDialog extends QQProgressDialog
{
  public ItemProgressDialog(BaseItemViewHolder h, Context paramContext, int paramInt)
  {
    super(paramContext, paramInt);
    holder = h;
  }

  final BaseItemViewHolder holder;
  protected void onStop()
  {
    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWz1IE5NOmbqyq2880sNJDUBhovytuxriPHeeukJh3ox1fZfdXiQ24IxuwkaqMqBQYLeGEROnfDAM=",0);
    // Setting -1 here before super.onStop() clears the pending id each time the dialog stops,
    // however it was closed.
    holder.factory.setPendingId(-1L);
    super.onStop();
  }
}
