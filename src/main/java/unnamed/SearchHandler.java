/*
 * Runs dialog updates that are posted as messages on this handler's thread. Message 1 updates the
 * view state, message 2 calls dismissIfLeft, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler
{

	final FavoriteSearchDialog dialog;

	SearchHandler(FavoriteSearchDialog _dialog)
	{
		super();
		dialog = _dialog;
	}

	@Override
	public void handleMessage(Message msg)
	{
		int i = msg.what;
		switch (i)
		{
		case 1:
			dialog.updateViewState(false, true, false, false);
			break;
		case 2:
			dialog.dismissIfLeft();
			break;
		}
		
	}
}
