/*
 * Handler for the size warning dialog that discards the pending model binder, closes the alert
 * dialog and finishes the delegate.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.FavoriteIpcDelegate;

class WarningCancelListener
        implements android.content.DialogInterface.OnClickListener
{

    final ShareSizeClickListener owner;

    WarningCancelListener(ShareSizeClickListener sharesizeclicklistener)
    {
        owner = sharesizeclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Four owner steps lead through the click listener, the event task and the dispatch
        // listener to the delegate.
        FavoriteIpcDelegate.getModelBinder(owner.owner.owner.owner).discard();
        FavoriteIpcDelegate.getAlertDialog(owner.owner.owner.owner).dismiss();
        owner.owner.owner.owner.finish();
    }
}
