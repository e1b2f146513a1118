/*
 * Dialog button handler that closes the delegate's waiting dialog and finishes the delegate,
 * leaving its model binder untouched.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.FavoriteIpcDelegate;

public class DismissFinishListener implements DialogInterface.OnClickListener {

    final FavoriteIpcDelegate delegate;


    public DismissFinishListener(FavoriteIpcDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the delegate finishes.
        FavoriteIpcDelegate.getWaitingDialog(delegate).dismiss();
        delegate.finish();
    }
}
