/*
 * Dialog button handler that finishes the delegate after clearing its share-in-progress flag.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.FavoriteIpcDelegate$2$1;

public class FavoriteDialogConfirmListener implements DialogInterface.OnClickListener {
    final FavoriteIpcDelegate$2$1 callback;

    public FavoriteDialogConfirmListener(FavoriteIpcDelegate$2$1 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // systemShare may be null, so the flag is reset only when one exists.
        if (callback.owner.delegate.systemShare != null) {
            callback.owner.delegate.systemShare.sharing = false;
        }
        callback.owner.delegate.finish();
    }
}
