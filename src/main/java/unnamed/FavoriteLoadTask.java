/*
 * Fetches pending favorite ids from storage in the background, then on the main thread keeps that
 * list as the service's pendingIds and starts loads until loadingIds reaches the service's maximum
 * load count.
 */
package unnamed;

import android.os.AsyncTask;

import com.belbebex.FavoriteService;

import java.util.ArrayList;
import java.util.List;

public class FavoriteLoadTask extends AsyncTask
{
  final FavoriteService service;

  public FavoriteLoadTask(FavoriteService paramFavoriteService) {
	  this.service = paramFavoriteService;
  }

  protected Object doInBackground(Object[] paramArrayOfObject) {
    return doInBackground((Void[]) null);
  }

  protected List doInBackground(Void[] paramArrayOfVoid) {
    return FavoriteService.getStorage(this.service).getPendingIds();
  }

  protected void onPostExecute(Object paramObject) {
    onPostExecute((List)paramObject);
  }

  protected void onPostExecute(List paramList) {
    super.onPostExecute(paramList);
    if ((paramList == null) || (paramList.size() <= 0)) {
      return;
    }
    this.service.pendingIds = paramList;
    ArrayList<Long> localArrayList = new ArrayList<Long>();
    // The cap counts loads already in loadingIds, so with a maximum of 5 and 3 already loading, at
    // most 2 new loads start here.
    for (int i = 0; (i < paramList.size()) && (this.service.loadingIds.size() < FavoriteService.getMaxLoadCount(this.service)); i++) {
      long l = ((Long)paramList.get(i)).longValue();
      if (!this.service.loadFavorite(l, true))
        localArrayList.add(Long.valueOf(l));
      else {
        this.service.loadingIds.add(Long.valueOf(l));
      }
    }
    // pendingIds is the same list being indexed above, so failed ids are removed only after the
    // loop; remove gets a Long, so it removes by value, not by index.
    for (Long localLong : localArrayList)
      this.service.pendingIds.remove(localLong);
  }
}
