/*
 * Handles the negative button of the prompt built in DeleteOrSaveClickListener. It cancels the
 * pending transfer on the stored model binder, closes the prompt stored with setDialog and
 * finishes the delegate.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.FavoriteIpcDelegate;

/**
 * Cancels the download from the mobile network prompt.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteOrSaveClickListener outer;
    
    DeleteConfirmListener(DeleteOrSaveClickListener outer) {
        this.outer = outer;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The chain outer.outer.outer runs from DeleteOrSaveClickListener through IpcEventRunnable
        // to DispatchingEventListener, which holds the delegate.
        FavoriteIpcDelegate.getModelBinder(outer.outer.outer.delegate).cancel();
        FavoriteIpcDelegate.getDialog(outer.outer.outer.delegate).dismiss();
        outer.outer.outer.delegate.finish();
    }
}
