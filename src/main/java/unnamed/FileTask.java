/*
 * Runnable that, when run, cancels the file manager's workers for the one favourite id fixed at
 * construction.
 */
package unnamed;

import com.belbebex.file.QfavFileManager;

public class FileTask implements Runnable {
	
	final QfavFileManager manager;
	final long favoriteId;

	public FileTask(QfavFileManager manager, long favoriteId) {
		this.manager = manager;
		this.favoriteId = favoriteId;
	}

	@Override
	public void run() {
		QfavFileManager.cancelWorkers(this.manager, this.favoriteId);
	}
	
}
