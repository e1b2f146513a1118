/*
 * Relays each worker's download state change to the file manager's listeners. It first notifies
 * those registered for the change's favourite id, then the manager's general callback list, so
 * per-id listeners always hear it before the general ones.
 */
package unnamed;

import com.belbebex.file.QfavFileManager;
import com.belbebex.file.worker.QfavFileDownloadWorker.Callback;
import com.belbebex.file.worker.QfavFileDownloadWorker.DownloadContext;

import java.util.List;

public class DownloadCallback implements Callback {

	final QfavFileManager manager;

	public DownloadCallback(QfavFileManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDownloadStateChanged(DownloadContext context) {
		List callbacks = (List) QfavFileManager.getCallbacksById(this.manager).get(
				context.favoriteId);
		// get returns null when no list is registered for this id; the general dispatch below
		// still runs in that case.
		if (callbacks != null) {
			QfavFileManager.dispatchToCallbacks(this.manager, callbacks, context);
		}
		QfavFileManager.dispatchToCallbacks(this.manager,
				QfavFileManager.getCallbacks(this.manager), context);
	}

}
