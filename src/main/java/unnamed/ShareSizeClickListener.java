/*
 * Button handler that saves the pending model binder and finishes the delegate. When the network
 * type is 1 to 5 and the file size exceeds 3072, it first asks through a warning dialog.
 */
package unnamed;

import android.view.View;

import com.belbebex.FavoriteIpcDelegate;
import com.belbebex.communication.NetworkComm;
import com.tencent.mobileqq.utils.DialogUtil;

class ShareSizeClickListener implements View.OnClickListener
{

    final EventHandlerTask owner;

    ShareSizeClickListener(EventHandlerTask eventhandlertask)
    {
        owner = eventhandlertask;
    }

    public void onClick(View view)
    {
        // Example: type 3 with size 4000 shows the warning, while type 0, or a size of exactly
        // 3072, saves at once.
        if(NetworkComm.getInstance().getNetworkType() > 0 && NetworkComm.getInstance().getNetworkType() < 6 && FavoriteIpcDelegate.getModelBinder(owner.owner.owner).getFileInfo().size > 3072L)
        {
            FavoriteIpcDelegate.getWaitingDialog(owner.owner.owner).dismiss();
            // The waiting dialog is replaced by an alert dialog. WarningConfirmListener saves and
            // WarningCancelListener discards, and both then finish the delegate.
            FavoriteIpcDelegate.setAlertDialog(owner.owner.owner ,DialogUtil.createCustomDialog(owner.owner.owner.getOutActivity(), 230, owner.owner.owner.getString(2131366125), owner.owner.owner.getString(2131366126), owner.owner.owner.getString(2131367263), owner.owner.owner.getString(2131362763), new WarningConfirmListener(this), new WarningCancelListener(this)));
            FavoriteIpcDelegate.getAlertDialog(owner.owner.owner).show();
            return;
        } else
        {
            FavoriteIpcDelegate.getModelBinder(owner.owner.owner).save();
            FavoriteIpcDelegate.getWaitingDialog(owner.owner.owner).dismiss();
            owner.owner.owner.finish();
            return;
        }
    }
}
