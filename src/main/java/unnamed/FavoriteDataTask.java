/*
 * Saves one favorite record off the UI thread and, when asked, tells the service afterwards.
 * doInBackground hands its first argument to verifyData, which stores it through the service's
 * favorite list and returns it only if that save succeeded; onPostExecute passes the result to
 * applyResult, which notifies the service only for a non-null result with refresh set.
 */
package unnamed;

import android.os.AsyncTask;

import com.belbebex.FavoriteService;
import com.belbebex.data.FavoriteData;

public class FavoriteDataTask extends AsyncTask {
    final FavoriteService service;
    final boolean refresh;

    public FavoriteDataTask(FavoriteService favoriteService, boolean refresh) {
        this.service = favoriteService;
        this.refresh = refresh;
    }

    protected FavoriteData verifyData(FavoriteData... favoriteDatas) {
        // Only the first argument is used; any others are ignored.
        FavoriteData favoriteData = favoriteDatas[0];
        if (FavoriteService.getFavoriteList(this.service).saveFavorite(favoriteData, null)) {
            return favoriteData;
        }
        return null;
    }

    protected void applyResult(FavoriteData favoriteData) {
        if (favoriteData != null && this.refresh) {
            this.service.notifyFavoriteSaved(favoriteData);
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        applyResult((FavoriteData) obj);
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return verifyData((FavoriteData) objArr[0]);
    }
}
