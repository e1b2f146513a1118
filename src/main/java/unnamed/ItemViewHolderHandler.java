/*
 * Handler bound to the looper of the thread that constructs it, used to update one item view
 * holder. Message 1 refreshes the time label and status icon from the item's status. Message 2
 * shows the holder's progress dialog if there is one.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belbebex.activity.BaseItemViewHolder;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class ItemViewHolderHandler extends Handler {
	final BaseItemViewHolder holder;
	
	public ItemViewHolderHandler(BaseItemViewHolder holer){
		super();
		this.holder=holer;
	}
	
	@Override
	public void handleMessage(Message msg) {
		CrowdLogCat.getInstance().log(this,"tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWz1IE5NOmbqyq2880sNJDUPPuL2MCkeChAw9zgPk1mZLf91OcHAjaunMfMmOaw+LOOtbHzEKZdb8=", 0);
		switch (msg.what)
        {
        case 1:
            // The time label shows only for status 0. Any other status sets it to GONE, which also
            // frees its layout space.
            if (holder.favoriteData.mStatus == 0)
            	holder.timeText.setVisibility(View.VISIBLE);
            else
            	holder.timeText.setVisibility(View.GONE);
            holder.updateStatusIcon();
            break;
        case 2:
            if(BaseItemViewHolder.getProgressDialog(holder)!=null){
            	BaseItemViewHolder.getProgressDialog(holder).show();
            }
            break;
        }
	}
}
