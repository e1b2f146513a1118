/*
 * Looks up the newest draft favorite and reports the result to the facade's handler as a message
 * with what 10, the callback in obj and a Bundle as data.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.belbebex.FavoriteService$LastDraftDataCallback;
import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteData;
import com.belbebex.util.Util;

public class LastDraftDataTask implements Runnable {
	
	final FavDBFacade facade;
	final FavoriteService$LastDraftDataCallback callback;
	public LastDraftDataTask(FavDBFacade facade,FavoriteService$LastDraftDataCallback callback) {
		this.facade = facade;
		this.callback = callback;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
        FavoriteData draftData = FavDBFacade.getFavoriteList(facade).getLatestDraft();
        // A latest draft sets "bAdd" to true. Otherwise a draft from getLatestDraftWithStatus2
        // supplies its id under "lId", and if neither exists the Bundle goes out empty.
        if(draftData != null) {
        	bundle.putBoolean("bAdd",true);
        } else {
        	draftData = FavDBFacade.getFavoriteList(facade).getLatestDraftWithStatus2();
        	if(draftData != null) {
        		long draftId = draftData.getId();
	            // An id of -1 is left out, so "lId" is present only when the id is not -1.
	            if(draftId != -1)
	                bundle.putLong("lId", draftId);
            }
        }
        Util.logDebug("belbebex.FavDBFacade", "asyncGetLastDraftData|" + bundle);
        Message msg   = Message.obtain();
        msg.what      = 10;
        msg.obj       = callback;
        msg.setData(bundle);
        FavDBFacade.getHandler(facade).sendMessage(msg);
	}

}
