/*
 * Loads the locally deleted entries from the service's favorite list off the UI thread, then syncs
 * them on the UI thread. Each pair's first value is added to deleteIdList. Each id whose
 * getFavoriteStatus is 0 is marked 3 in pendingStatus and collected, and the collected ids go out
 * in one bundle under "favorite_id_list" through netRequest.updateFavoriteBundle.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;

import com.belbebex.FavoriteService;

import java.util.ArrayList;
import java.util.List;

public class SyncFavoriteTask extends AsyncTask {
    final FavoriteService service;

    public SyncFavoriteTask(FavoriteService favoriteService) {
        this.service = favoriteService;
    }

    protected List loadSyncIds(Void... unuseds) {
        return FavoriteService.getFavoriteList(this.service).getLocalDeletedList();
    }

    protected void applySyncResult(List syncIds) {
        super.onPostExecute(syncIds);
        if (syncIds != null && syncIds.size() > 0) {
            // Each element must be a Pair whose first value is a Long, because of the cast below.
            for (Pair syncPair : (List<Pair>) syncIds) {
                this.service.deleteIdList.add(syncPair.first);
            }
            ArrayList existingSyncIds = new ArrayList();
            for (int i = 0; i < syncIds.size(); i++) {
                long syncId = ((Long) ((Pair) syncIds.get(i)).first).longValue();
                if (this.service.getFavoriteStatus(syncId) == 0) {
                    this.service.pendingStatus.put(Long.valueOf(syncId), Integer.valueOf(3));
                    existingSyncIds.add(Long.valueOf(syncId));
                }
            }
            // If no id has status 0, no request is sent.
            if (!existingSyncIds.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("favorite_id_list", existingSyncIds);
                this.service.netRequest.updateFavoriteBundle(bundle);
            }
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        applySyncResult((List) obj);
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return loadSyncIds();
    }
}
