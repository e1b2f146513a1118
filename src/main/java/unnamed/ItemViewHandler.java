/*
 * Runs UI updates for an item view holder from messages. What 1 shows or hides the time view by
 * the item's status and refreshes the status icon. What 2 shows the holder's progress dialog under
 * conditions. Other values are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belbebex.activity.BaseItemViewHolder;
import com.belbebex.util.Util;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class ItemViewHandler extends Handler {
    final BaseItemViewHolder holder;
    
    public ItemViewHandler(BaseItemViewHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public void handleMessage(Message msg) {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWz1IE5NOmbqyq2880sNJDUPPuL2MCkeChAw9zgPk1mZLf91OcHAjaunMfMmOaw+LOOtbHzEKZdb8=");
        switch (msg.what) {
            case 1:
                // The time view is shown only when the status is 0. Any other status hides it.
                if (holder.favoriteData.mStatus == 0) {
                    holder.timeView.setVisibility(View.VISIBLE);
                } else {
                    holder.timeView.setVisibility(View.GONE);
                }
                holder.updateStatusIcon();
                break;
                
            // The dialog is shown only when it exists, the holder has an activity, and
            // Util.isQfavPluginRunning returns true for that activity; otherwise the message is
            // dropped.
            case 2:
                if (BaseItemViewHolder.getProgressDialog(holder) != null && holder.activity != null) {
                    if (Util.isQfavPluginRunning(holder.activity)) {
                        BaseItemViewHolder.getProgressDialog(holder).show();
                    }
                }
                break;
        }
    }
}
