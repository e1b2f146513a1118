/*
 * Runnable that calls setTop on the favorite list for one id and sends the returned FavoriteData
 * to the facade's handler in a message with what 12 and the id in arg1, so the handler's thread
 * receives the result.
 */
package unnamed;

import android.os.Message;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;

public class FavoriteQueryTask implements Runnable {
	
	final FavDBFacade facade;
	final FavoriteList list;
	final long id;
	
	public FavoriteQueryTask(FavDBFacade facade, FavoriteList list, long id) {
		this.facade = facade;
		this.list = list;
		this.id = id;
	}
	
	
	@Override
	public void run() {
		FavoriteData fav = list.setTop(id);
		Message msg = Message.obtain();
		msg.what = 12;
		msg.arg1 = (int) id;
		msg.obj = fav;
		FavDBFacade.getHandler(facade).sendMessage(msg);
	}


}
