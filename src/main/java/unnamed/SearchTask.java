/*
 * Runnable that performs a favourite search on whatever thread runs it. It fetches the favourite
 * service from the app interface at run time and passes the stored bundle and callback straight to
 * search.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;

public final class SearchTask implements Runnable {
	
	final QfavAppInterface app;
	final Bundle searchParams;
	final FavoriteService.SearchCallback callback;
	
	public SearchTask(QfavAppInterface app, Bundle searchParams, FavoriteService.SearchCallback callback) {
		this.app = app;
		this.searchParams = searchParams;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		final FavoriteService favoriteService = this.app.getFavoriteService();
		favoriteService.search(this.searchParams, this.callback);
	}

}
