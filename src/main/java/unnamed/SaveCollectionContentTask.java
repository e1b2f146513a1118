/*
 * Runnable that stores collection content for one favorite id in the list and then notifies the
 * facade's handler with what 3, the id in arg1 and the same content object in obj. The message is
 * sent once setCollectionContent returns, with no result check.
 */
package unnamed;

import android.os.Message;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteList;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionContent;

public class SaveCollectionContentTask implements Runnable {
	
	final FavDBFacade facade;
	final FavoriteList list;
	final long id;
	final VelneliaCommonMessage$CollectionContent content;
	
	public SaveCollectionContentTask(FavDBFacade facade, 
			FavoriteList list,
			long id, 
			VelneliaCommonMessage$CollectionContent content) {
		this.facade = facade;
		this.list = list;
		this.id = id;
		this.content = content;
	}

	@Override
	public void run() {
		this.list.setCollectionContent(id, content);
		Message msg = Message.obtain();
		msg.what = 3;
		msg.arg1 = (int) id;
		msg.obj = content;
		FavDBFacade.getHandler(facade).sendMessage(msg);
	}
}
