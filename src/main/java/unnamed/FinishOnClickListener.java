package unnamed;

import android.content.DialogInterface;

import com.belbebex.FavoriteIpcDelegate;

/**
 * Listener which dismisses the share dialog and finishes the delegate.
 */
public class FinishOnClickListener implements DialogInterface.OnClickListener
{
	final FavoriteIpcDelegate delegate;
	
	public FinishOnClickListener(FavoriteIpcDelegate delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The dialog is dismissed before finishing so it does not outlive the delegate's window.
		FavoriteIpcDelegate.getShareDialog(delegate).dismiss();
		delegate.finish();
	}
}
