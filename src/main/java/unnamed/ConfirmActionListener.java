/*
 * Button handler for the file dialog that EventHandlerTask builds: it discards the pending model
 * binder, closes that dialog and finishes the delegate.
 */
package unnamed;

import android.view.View;

import com.belbebex.FavoriteIpcDelegate;

class ConfirmActionListener implements View.OnClickListener
{

    final EventHandlerTask owner;

    ConfirmActionListener(EventHandlerTask eventhandlertask)
    {
        owner = eventhandlertask;
    }

    public void onClick(View view)
    {
        // owner.owner.owner reaches the delegate through the task and its dispatch listener.
        FavoriteIpcDelegate.getModelBinder(owner.owner.owner).discard();
        FavoriteIpcDelegate.getWaitingDialog(owner.owner.owner).dismiss();
        owner.owner.owner.finish();
    }
}
