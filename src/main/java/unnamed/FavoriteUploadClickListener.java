/*
 * Upload button handler that either confirms the selected item at once or, for a large file on
 * some network types, replaces the dialog with a tip dialog whose two listeners make the final
 * choice.
 */
package unnamed;

import android.view.View;

import com.belbebex.FavoriteIpcDelegate;
import com.belbebex.FavoriteIpcDelegate$2$1;

public class FavoriteUploadClickListener implements View.OnClickListener {
    final FavoriteIpcDelegate$2$1 callback;

    public FavoriteUploadClickListener(FavoriteIpcDelegate$2$1 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The tip appears only when the net type is 1 to 5 and the file size exceeds 3072; e.g.
        // size 3072 confirms directly, size 3073 on net type 1 shows the tip. The delegate stays
        // open on the tip path.
        if (NetStateMonitor.getInstance().getNetType() > 0 &&
                NetStateMonitor.getInstance().getNetType() < 6 &&
                FavoriteIpcDelegate.getSelectedItem(callback.owner.delegate).getFile().size > 3 * 1024) {
            FavoriteIpcDelegate.getDialog(callback.owner.delegate).dismiss();
            FavoriteIpcDelegate.setTipDialog(callback.owner.delegate, DialogBuilder.createDialog(callback.owner.delegate.getOutActivity(), 230, callback.owner.delegate.getString(R.string.fav_upload_with_cellular), callback.owner.delegate.getString(R.string.fav_upload_but_wifi), callback.owner.delegate.getString(R.string.qfav_tip_confirm), callback.owner.delegate.getString(R.string.cancel), new OverSizeConfirmListener(this), new OverSizeCancelListener(this)));
            FavoriteIpcDelegate.getTipDialog(callback.owner.delegate).show();
        } else {
            FavoriteIpcDelegate.getSelectedItem(callback.owner.delegate).confirm();
            FavoriteIpcDelegate.getDialog(callback.owner.delegate).dismiss();
            callback.owner.delegate.finish();
        }
    }
}
