/*
 * Loads reupload ids from the service's data store off the main thread. On the main thread it then
 * starts reuploads until the in-progress list reaches the service's maximum.
 */
package unnamed;

import android.os.AsyncTask;

import com.belbebex.FavoriteService;

import java.util.ArrayList;
import java.util.List;

public class LoadFavIdsTask extends AsyncTask<Void, Void, List<Long>>
{
    final FavoriteService service;

    public LoadFavIdsTask(FavoriteService owner)
    {
        this.service = owner;
    }

    @Override
    protected List<Long> doInBackground(Void[] paramArrayOfVoid)
    {
        return loadIdsInBackground(paramArrayOfVoid);
    }

    @Override
    protected void onPostExecute(List<Long> result)
    {
        applyLoadedIds(result);
    }

    protected void applyLoadedIds(List<Long> paramList)
    {
        super.onPostExecute(paramList);
        if ((paramList == null) || (paramList.size() <= 0))
            return;
       
        // The queue becomes this same list, not a copy. Ids that fail to start are removed from it
        // only after the loop, so the indices stay stable while iterating.
        service.mReuploadQueue = paramList;
        ArrayList<Long> localArrayList = new ArrayList<>();
        // Failed starts do not grow the in-progress list, so the loop keeps trying. For example,
        // with a maximum of 2 and ids a, b, c, d where b fails, a and c start, b leaves the queue
        // and d stays queued.
        for (int i = 0; (i < paramList.size()) && (service.mReuploadInProgress.size() < FavoriteService.getMaxReuploadCount(service)); i++)
        {
            long l = ((Long)paramList.get(i)).longValue();
            if (service.startReupload(l, true))
                service.mReuploadInProgress.add(Long.valueOf(l));
            else
                localArrayList.add(Long.valueOf(l));
        }
        for (Long id : localArrayList)
        {
            // Passing a Long object selects List.remove(Object), so the id value is removed rather
            // than an index.
            service.mReuploadQueue.remove(id);
        }
    }

    protected List<Long> loadIdsInBackground(Void[] paramArrayOfVoid)
    {
        return FavoriteService.getDataStore(service).getReuploadIds();
    }
}
