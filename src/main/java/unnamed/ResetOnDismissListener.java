/*
 * Clears the delegate's systemShare running flag whenever the progress dialog it is attached to is
 * dismissed, and skips this when systemShare is null.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Reset on dismiss listener.
 */
class ResetOnDismissListener implements DialogInterface.OnDismissListener {
    final IpcEventRunnable outer;
    
    ResetOnDismissListener(IpcEventRunnable outer) {
        this.outer = outer;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (outer.outer.delegate.systemShare != null) {
            outer.outer.delegate.systemShare.running = false;
        }
    }
}
