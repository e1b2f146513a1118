/*
 * Loads the ids marked for automatic re-upload from the service's favorite list off the UI thread,
 * then starts re-uploads on the UI thread. applyLoadedIds makes the loaded list the service's
 * reuploadQueue, starts uploads in order until reuploadingIds reaches the service's concurrent
 * limit, and removes from the queue each id whose start failed.
 */
package unnamed;

import android.os.AsyncTask;

import com.belbebex.FavoriteService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoriteIdLoadTask extends AsyncTask {
    final FavoriteService service;

    public FavoriteIdLoadTask(FavoriteService favoriteService) {
        this.service = favoriteService;
    }

    protected List loadIds(Void... unuseds) {
        return FavoriteService.getFavoriteList(this.service).getAutoReuploadIds();
    }

    protected void applyLoadedIds(List ids) {
        super.onPostExecute(ids);
        if (ids != null && ids.size() > 0) {
            this.service.reuploadQueue = ids;
            List failedReuploadIds = new ArrayList();
            // Example: with a limit of 3 and one id already running, at most two more start, and
            // ids past the stopping point stay queued. Each element must be a Long.
            for (int i = 0; i < ids.size() && this.service.reuploadingIds.size() < FavoriteService.getConcurrentLimit(this.service); i++) {
                long reuploadId = ((Long) ids.get(i)).longValue();
                if (this.service.reuploadFavorite(reuploadId, true)) {
                    this.service.reuploadingIds.add(Long.valueOf(reuploadId));
                } else {
                    failedReuploadIds.add(Long.valueOf(reuploadId));
                }
            }
            Iterator iterator = failedReuploadIds.iterator();
            while (iterator.hasNext()) {
                this.service.reuploadQueue.remove((Long) iterator.next());
            }
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        applyLoadedIds((List) obj);
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return loadIds();
    }
}
