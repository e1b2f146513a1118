/*
 * Runnable that passes the stored FavoriteData to saveFavorite on the facade's favorite list, with
 * null as the second argument, and logs an error only when that call returns false and color-level
 * logging is enabled.
 */
package unnamed;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteData;
import com.tencent.qphone.base.util.QLog;

public class DeleteFavoriteTask  implements Runnable{
	
	final FavDBFacade facade;
	final FavoriteData data;
	
	public DeleteFavoriteTask(FavDBFacade facade, FavoriteData data) {
		this.facade = facade;
		this.data = data;
	}

	@Override
	public void run() {
		if (!FavDBFacade.getFavoriteList(facade).saveFavorite(data, null) 
				&& QLog.isColorLevel()) {
			QLog.e("belbebex", 2, "belbebex.FavDBFacade|AsyncDelAllDBData|fail");
		}
	}
}
