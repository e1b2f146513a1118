/*
 * Dialog button handler that dismisses the delegate's dialog, fetched through the static getDialog
 * accessor, and then finishes the delegate.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.FavoriteIpcDelegate;

public class DismissAndFinishListener implements DialogInterface.OnClickListener {
    final FavoriteIpcDelegate delegate;

    public DismissAndFinishListener(FavoriteIpcDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FavoriteIpcDelegate.getDialog(delegate).dismiss();
        this.delegate.finish();
    }
}
