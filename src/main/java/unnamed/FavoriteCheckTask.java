/*
 * Saves one FavoriteData through the service's storage off the main thread, then on the main
 * thread reports a successful save back to the service only when updateAfter is set; the
 * Object-typed overrides just cast and forward to the typed overloads.
 */
package unnamed;

import android.os.AsyncTask;

import com.belbebex.FavoriteService;
import com.belbebex.data.FavoriteData;

public class FavoriteCheckTask extends AsyncTask
{
  final FavoriteService service;
  final boolean updateAfter;

  public FavoriteCheckTask(FavoriteService paramFavoriteService, boolean paramBoolean) {
	  this.service = paramFavoriteService;
	  this.updateAfter = paramBoolean;
  }

  protected Object doInBackground(Object[] paramArrayOfObject) {
    return doInBackground(new FavoriteData[] {(FavoriteData) paramArrayOfObject[0]});
  }

  protected FavoriteData doInBackground(FavoriteData[] paramArrayOfFavoriteData) {
    FavoriteData localFavoriteData = paramArrayOfFavoriteData[0];
    // A failed save returns null, which makes onPostExecute skip the service callback.
    if (FavoriteService.getStorage(this.service).saveFavorite(localFavoriteData, null))
      return localFavoriteData;
    return null;
  }

  protected void onPostExecute(Object paramObject) {
    onPostExecute((FavoriteData)paramObject);
  }

  protected void onPostExecute(FavoriteData paramFavoriteData) {
    if ((paramFavoriteData != null) && (this.updateAfter))
      this.service.onFavoriteSaved(paramFavoriteData);
  }
}
