/*
 * Cancel button of the oversize tip dialog: cancels the selected item, dismisses the tip dialog
 * and finishes the delegate, which it reaches through the upload listener's callback owner.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.FavoriteIpcDelegate;

class OverSizeCancelListener implements DialogInterface.OnClickListener {
    final FavoriteUploadClickListener listener;

    OverSizeCancelListener(FavoriteUploadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FavoriteIpcDelegate.getSelectedItem(this.listener.callback.owner.delegate).cancel();
        FavoriteIpcDelegate.getTipDialog(this.listener.callback.owner.delegate).dismiss();
        this.listener.callback.owner.delegate.finish();
    }
}
