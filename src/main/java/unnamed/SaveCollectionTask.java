/*
 * Runnable that calls updateShareUrl on the list for one id, with a null second argument and the
 * given collection. It then sends the collection to the facade's handler with what 6 and the id in
 * arg1, without checking any result.
 */
package unnamed;

import android.os.Message;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteList;
import com.belbebex.protocal.VelneliaCommonMessage$Collection;

public class SaveCollectionTask implements Runnable {
	
	final FavDBFacade facade;
	final FavoriteList list;
	final long id;
	final VelneliaCommonMessage$Collection collection;
	
	public SaveCollectionTask(FavDBFacade facade, FavoriteList list, long id, VelneliaCommonMessage$Collection collection) {
		this.facade = facade;
		this.list = list;
		this.id = id;
		this.collection = collection;
	}
	
	
	@Override
	public void run() {
		list.updateShareUrl(id, null, collection);
		Message msg = Message.obtain();
		msg.what = 6;
		msg.arg1 = (int) id;
		msg.obj = collection;
		FavDBFacade.getHandler(facade).sendMessage(msg);
	}


}
