/*
 * Handler for the size warning dialog that saves the pending model binder, closes the alert dialog
 * and finishes the delegate, mirroring WarningCancelListener with save in place of discard.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.FavoriteIpcDelegate;

class WarningConfirmListener
        implements android.content.DialogInterface.OnClickListener
{

    final ShareSizeClickListener owner;

    WarningConfirmListener(ShareSizeClickListener sharesizeclicklistener)
    {
        owner = sharesizeclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // save() runs before finish(), while the delegate holding the binder is still open.
        FavoriteIpcDelegate.getModelBinder(owner.owner.owner.owner).save();
        FavoriteIpcDelegate.getAlertDialog(owner.owner.owner.owner).dismiss();
        owner.owner.owner.owner.finish();
    }
}
