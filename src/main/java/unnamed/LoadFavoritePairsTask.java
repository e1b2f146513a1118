/*
 * Reads pending-delete pairs from storage in the background. On the main thread it records each
 * pair's id in the service's pendingDeleteIds. It then marks ids whose fav state is 0 with action
 * state 3 and sends those ids in a single delete request.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

class LoadFavoritePairsTask extends AsyncTask<Void, Void, List<Pair<Long, String>>> {
    final FavoriteService owner;

    LoadFavoritePairsTask(FavoriteService owner) {
        this.owner = owner;
    }

    @Override
    protected List<Pair<Long, String>> doInBackground(Void... voids) {
        return loadPairs(voids);
    }

    @Override
    protected void onPostExecute(List<Pair<Long, String>> pairs) {
        handleLoadedPairs(pairs);
    }

    protected void handleLoadedPairs(List<Pair<Long, String>> pairs) {
        super.onPostExecute(pairs);
        if (pairs != null && pairs.size() > 0) {
            // Every id is added here, including those not deleted below; the String half of each
            // pair is not used.
            for (Pair<Long, String> pair : pairs) {
                ((List) this.owner.pendingDeleteIds).add(pair.first);
            }
            ArrayList<Long> toDelete = new ArrayList();
            for (int i = 0; i < pairs.size(); i++) {
                long favoriteId = ((Long) ((Pair) pairs.get(i)).first).longValue();
                // Only ids in state 0 join the request; e.g. id 5 in state 0 and id 6 in state 2
                // send a list holding only 5.
                if (this.owner.getFavState(favoriteId) == 0) {
                    this.owner.favActionState.put(favoriteId, Integer.valueOf(3));
                    toDelete.add(Long.valueOf(favoriteId));
                }
            }
            // No request is sent when no id qualifies; the list goes under the key
            // "favorite_id_list" as a Serializable ArrayList.
            if (!toDelete.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("favorite_id_list", toDelete);
                this.owner.remoteTask.sendDeleteRequest(bundle);
            }
        }
    }

    protected List<Pair<Long, String>> loadPairs(Void... voids) {
        return this.owner.getFavStorage().getPendingDeletePairs();
    }
}
