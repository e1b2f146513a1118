/*
 * Dialog button listener bound to one item's view holder. Its click handler only writes a log
 * entry through CrowdLogCat and changes no state, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.activity.BaseItemViewHolder;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class ItemDialogClickListener implements DialogInterface.OnClickListener
{
  final BaseItemViewHolder holder;
  public ItemDialogClickListener(BaseItemViewHolder h)
  {
    holder=h;
  }
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {

    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWz1IE5NOmbqyq2880sNJDUAICgiWakGcIU+bpUzN1apWil2GupSVbB5iQrRDqYhHGOhdFLGwE2Z/O9ZNQ4TD31JNxfEtziWB/JPVAmDG5A3b5HUimhu2JwC0fTnBtNXUqol+nER1St89xt4QI32i4IRkEDah3zDQI20tcIVj3rpcT0KF7qDg0ddDvmFV6VHhfThwBSBfNUQs=",0);
  }
}
