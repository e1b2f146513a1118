/*
 * Handles the file dialog's second button in one of two ways. It either downloads at once or
 * replaces the share dialog with a two-button confirmation prompt. The prompt is stored with
 * setDialog so that SaveConfirmListener and DeleteConfirmListener can dismiss it later.
 */
package unnamed;

import android.view.View;

import com.belbebex.FavoriteIpcDelegate;
import com.belbebex.communication.NetworkComm;
import com.tencent.mobileqq.utils.DialogUtil;

/**
 * Starts the download, asking first on a mobile network for files over 3 KB.
 */
class DeleteOrSaveClickListener implements View.OnClickListener
{
	final IpcEventRunnable outer;
	
	DeleteOrSaveClickListener(IpcEventRunnable outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View v)
	{
		// The prompt appears only when all three tests pass: network type 1 to 5 and a size above
		// 3072 bytes. On type 1, a 3072-byte file downloads directly, while a 3073-byte file
		// prompts.
		if (NetworkComm.getInstance().getNetworkType() > 0
				&& NetworkComm.getInstance().getNetworkType() < 6
				&& FavoriteIpcDelegate.getModelBinder(outer.outer.delegate).getFileInfo().size > 3 * 1024) {
            FavoriteIpcDelegate.getShareDialog(outer.outer.delegate).dismiss();
            FavoriteIpcDelegate.setDialog(outer.outer.delegate, DialogUtil
					.createCustomDialog(
					        outer.outer.delegate.getOutActivity(),
							230,
							outer.outer.delegate.getString(2131496960),
							outer.outer.delegate.getString(2131496962),
							outer.outer.delegate.getString(2131498422),
							outer.outer.delegate.getString(2131493668),
                            new SaveConfirmListener(this),
                            new DeleteConfirmListener(this)));
            
            FavoriteIpcDelegate.getDialog(outer.outer.delegate).show();
		} else {
		    // On the direct path, the download starts before the share dialog closes and the
		    // delegate finishes.
		    FavoriteIpcDelegate.getModelBinder(outer.outer.delegate).download();
            FavoriteIpcDelegate.getShareDialog(outer.outer.delegate).dismiss();
            outer.outer.delegate.finish();
		}
	}
}
