/*
 * Runnable that walks each favourite id's worker list in the file manager. In each list it stops
 * at the first worker whose download state is 0, and cancels that worker with false when it is
 * downloading.
 */
package unnamed;

import com.belbebex.file.QfavFileManager;
import com.belbebex.file.worker.QfavFileDownloadWorker;

import java.util.List;
import java.util.Set;

public class PendingWorkerScanner implements Runnable {

	final QfavFileManager manager;

	public PendingWorkerScanner(QfavFileManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		for (Long l : (Set<Long>) QfavFileManager.getWorkersById(this.manager)
				.keySet()) {
			for (QfavFileDownloadWorker w : (List<QfavFileDownloadWorker>) QfavFileManager.getWorkersById(this.manager).get(
					l)) {
				if (w.getDownloadContext().state == 0) {
					if (w.isDownloading())
						w.cancelDownload(false);
					// The break leaves the rest of the list untouched, even when that first
					// state-0 worker was not downloading.
					break;
				}
			}
		}
	}

}
