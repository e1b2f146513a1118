/*
 * Calls cancelTop on the favorites list for one id and posts the returned favorite to the facade's
 * handler as message what 13, with the id in arg1.
 */
package unnamed;

import android.os.Message;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;

public class LoadFavoriteTask implements Runnable {
    final FavDBFacade facade;
    final FavoriteList list;
    final long favId;
    
    public LoadFavoriteTask(FavDBFacade facade, FavoriteList list, long favId) {
        this.facade = facade;
        this.list = list;
        this.favId = favId;
    }

	@Override
	public void run() {
        FavoriteData fav = this.list.cancelTop(this.favId);
        
        Message msg = Message.obtain();
        msg.what = 13;
        // arg1 is an int, so it holds only the low 32 bits of the long id.
        msg.arg1 = (int)this.favId;
        msg.obj = fav;
        
        FavDBFacade.getHandler(this.facade).sendMessage(msg);
	}    
}
