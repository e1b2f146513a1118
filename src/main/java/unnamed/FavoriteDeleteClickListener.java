/*
 * Click handler that cancels the delegate's selected item, dismisses its dialog and then finishes
 * the delegate, reaching the delegate through callback.owner.delegate.
 */
package unnamed;

import android.view.View;

import com.belbebex.FavoriteIpcDelegate;
import com.belbebex.FavoriteIpcDelegate$2$1;

public class FavoriteDeleteClickListener implements View.OnClickListener {
    final FavoriteIpcDelegate$2$1 callback;

    public FavoriteDeleteClickListener(FavoriteIpcDelegate$2$1 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        FavoriteIpcDelegate.getSelectedItem(callback.owner.delegate).cancel();
        FavoriteIpcDelegate.getDialog(callback.owner.delegate).dismiss();
        callback.owner.delegate.finish();
    }
}
