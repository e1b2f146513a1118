/*
 * Dismiss handler that sets systemShare.sharing to false whenever the dialog closes, by any path,
 * and skips the reset when the delegate has no systemShare.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.FavoriteIpcDelegate$2$1;

public class FavoriteDialogDismissListener implements DialogInterface.OnDismissListener {
    final FavoriteIpcDelegate$2$1 callback;

    public FavoriteDialogDismissListener(FavoriteIpcDelegate$2$1 callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (callback.owner.delegate.systemShare != null) {
            callback.owner.delegate.systemShare.sharing = false;
        }
    }
}
