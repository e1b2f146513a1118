/*
 * Runnable that removes the favorite with the given id from the list and reports the outcome to
 * the facade's handler as a message with what 4 and arg1 set to 1 on success or 0 on failure.
 */
package unnamed;

import android.os.Message;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteList;

public class FavoriteStatusQueryTask implements Runnable {
	
	final FavDBFacade facade;
	final FavoriteList list;
	final long id;
	
	public FavoriteStatusQueryTask(FavDBFacade facade, FavoriteList list, long id) {
		this.facade = facade;
		this.list = list;
		this.id = id;
	}

	@Override
	public void run() {
		boolean success = list.removeFavorite(this.id);
		Message msg = Message.obtain();
		msg.what = 4;
		msg.arg1 = success ? 1 : 0;
		FavDBFacade.getHandler(facade).sendMessage(msg);
	}
}
