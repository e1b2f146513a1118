/*
 * Reads reupload ids from the service's storage on a background thread. On the main thread it
 * stores them as the service's reupload queue and starts reuploads until the concurrency limit is
 * reached.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

class LoadFavoriteIdsTask extends AsyncTask<Void, Void, List<Long>> {
    final FavoriteService owner;

    LoadFavoriteIdsTask(FavoriteService owner) {
        this.owner = owner;
    }

    @Override
    protected List<Long> doInBackground(Void... voids) {
        return loadIds(voids);
    }

    @Override
    protected void onPostExecute(List<Long> longs) {
        handleLoadedIds(longs);
    }

    protected void handleLoadedIds(List<Long> ids) {
        super.onPostExecute(ids);
        if (ids != null && ids.size() > 0) {
            this.owner.reuploadQueue = ids;
            List<Long> toRemove = new ArrayList();
            // Stops at the list's end or once reuploadingIds reaches getConcurrencyLimit(); later
            // ids stay queued.
            for (int i = 0; i < ids.size() && this.owner.reuploadingIds.size() < this.owner.getConcurrencyLimit(); i++) {
                long id = ((Long) ids.get(i)).longValue();
                if (this.owner.reuploadFavorite(id, true)) {
                    this.owner.reuploadingIds.add(id);
                } else {
                    toRemove.add(Long.valueOf(id));
                }
            }
            // reuploadQueue is the same list as ids, so ids whose reupload returned false are
            // removed only after the loop, keeping its indexes valid.
            for (Long remove : toRemove) {
                this.owner.reuploadQueue.remove(remove);
            }
        }
    }

    protected List<Long> loadIds(Void... voids) {
        return this.owner.getFavStorage().getReuploadIds();
    }
}
