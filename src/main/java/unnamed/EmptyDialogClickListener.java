/*
 * A dialog button listener bound to an item view holder. Its onClick takes no action on the
 * dialog, the button index or the holder beyond the call at its start.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.activity.BaseItemViewHolder;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final BaseItemViewHolder holder;
    
    public EmptyDialogClickListener(BaseItemViewHolder holder) {
        this.holder = holder;
    }

    public void onClick(DialogInterface dialog, int which) {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWz1IE5NOmbqyq2880sNJDUAICgiWakGcIU+bpUzN1apWil2GupSVbB5iQrRDqYhHGOhdFLGwE2Z/O9ZNQ4TD31JNxfEtziWB/JPVAmDG5A3b5HUimhu2JwC0fTnBtNXUqol+nER1St89xt4QI32i4IRkEDah3zDQI20tcIVj3rpcT0KF7qDg0ddDvmFV6VHhfThwBSBfNUQs=");
    }
}
