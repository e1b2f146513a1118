/*
 * Listens to favourite-service events and, for event type 1, tells the file manager that a
 * favourite finished, but only when the event reports success.
 */
package unnamed;

import android.os.Message;

import com.belbebex.FavoriteService.EventListener;
import com.belbebex.file.QfavFileManager;

public class FileEventListener implements EventListener {
	
	final QfavFileManager manager;

	public FileEventListener(QfavFileManager manager) {
		this.manager = manager;
	}

	@Override
	public void onEvent(int type, Object... params) {
		// Type 1 carries a Boolean success flag in params[0] and a Long favourite id in params[1];
		// other types are ignored, and a missing or wrongly typed param throws.
		if (1 == type) {
			boolean success = (Boolean) params[0];
			long favoriteId = (Long) params[1];
			if (success) {
				QfavFileManager.notifyFinished(this.manager, favoriteId);
			}
		}
	}

	@Override
	public void onMessage(int paramInt, Message paramMessage) {

	}

}
