/*
 * Runnable that clears every stored favorite through FavoriteList.clearAll, so the clearing can
 * run away from the caller's thread.
 */
package unnamed;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteList;
import com.tencent.qphone.base.util.QLog;

public class DeleteAllDataTask implements Runnable {
	
	final FavDBFacade facade;
	final FavoriteList list;
	
	public DeleteAllDataTask(FavDBFacade facade, FavoriteList list) {
		this.facade = facade;
		this.list = list;
	}

	@Override
	public void run() {
		boolean success = false;
		try {
			// A thrown exception leaves success false, so it is printed and also counts as a
			// failure for the error log, which is written only when color-level logging is on.
			success = list.clearAll();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		if (!success && QLog.isColorLevel()) {
			QLog.e("belbebex", 2, "belbebex.FavDBFacade|AsyncDelAllDBData|fail");
		}
	}
}
