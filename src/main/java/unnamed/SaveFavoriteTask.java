/*
 * Runnable that updates a favorite's compatible content in the list and posts the outcome to the
 * facade's handler with what 5 and the FavoriteData in obj.
 */
package unnamed;

import android.os.Message;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;

public class SaveFavoriteTask implements Runnable {
	
	final FavDBFacade facade;
	final FavoriteList list;
	final FavoriteData data;
	
	public SaveFavoriteTask(FavDBFacade facade, FavoriteList list, FavoriteData data) {
		this.facade = facade;
		this.list = list;
		this.data = data;
	}

	@Override
	public void run() {
		boolean success = list.updateCompatibleContent(data);
		Message msg = Message.obtain();
		msg.what = 5;
		// The boolean result is turned into a status code: 0 when updateCompatibleContent returns
		// true, 3 when it returns false.
		msg.arg1 = success ? 0 : 3;
		msg.obj = this.data;
		FavDBFacade.getHandler(this.facade).sendMessage(msg);
	}
}
