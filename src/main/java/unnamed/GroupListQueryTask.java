/*
 * Runnable that loads all favorite groups and hands them back through the facade's handler. The
 * list goes into the caller's query Bundle under "search_params_custom_group_list", and that
 * Bundle becomes the message data. The callback is carried in msg.obj, and what is 11.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.GroupQueryCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupListQueryTask implements Runnable {
	
	final FavDBFacade facade;
	final Bundle queryArgs;
	final GroupQueryCallBack callback;
	
	public GroupListQueryTask(FavDBFacade facade, Bundle queryArgs, GroupQueryCallBack callback) {
		this.facade = facade;
		this.queryArgs = queryArgs;
		this.callback = callback;
	}

	@Override
	public void run() {
		List list = FavDBFacade.getFavoriteList(facade).loadAllGroups();
		// A null result becomes an empty list, so the receiver always finds the key present.
		if (list == null) {
			list = new ArrayList();
		}
		Message msg = Message.obtain();
		msg.what = 11;
		// The caller's queryArgs Bundle is modified in place, and the list is copied into an
		// ArrayList because putParcelableArrayList takes that type.
		this.queryArgs.putParcelableArrayList("search_params_custom_group_list",
						new ArrayList(list));
		msg.obj = this.callback;
		msg.setData(this.queryArgs);
		FavDBFacade.getHandler(facade).sendMessage(msg);
	}
}
