/*
 * Confirm button of the oversize tip dialog: confirms the selected item despite the size warning,
 * dismisses the tip dialog and finishes the delegate, matching FavoriteUploadClickListener's
 * direct path.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.FavoriteIpcDelegate;

class OverSizeConfirmListener implements DialogInterface.OnClickListener {
    final FavoriteUploadClickListener listener;

    OverSizeConfirmListener(FavoriteUploadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FavoriteIpcDelegate.getSelectedItem(this.listener.callback.owner.delegate).confirm();
        FavoriteIpcDelegate.getTipDialog(this.listener.callback.owner.delegate).dismiss();
        this.listener.callback.owner.delegate.finish();
    }
}
