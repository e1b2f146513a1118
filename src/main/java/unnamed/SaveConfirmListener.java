/*
 * Handles the positive button of the prompt built in DeleteOrSaveClickListener. It starts the
 * download, dismisses that prompt (stored via setDialog) and finishes the delegate.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.FavoriteIpcDelegate;

/**
 * Confirms the download despite the mobile network.
 */
class SaveConfirmListener implements DialogInterface.OnClickListener {
    final DeleteOrSaveClickListener outer;
    
    SaveConfirmListener(DeleteOrSaveClickListener outer){
        this.outer = outer;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FavoriteIpcDelegate.getModelBinder(outer.outer.outer.delegate).download();
        FavoriteIpcDelegate.getDialog(outer.outer.outer.delegate).dismiss();
        outer.outer.outer.delegate.finish();
    }
}
