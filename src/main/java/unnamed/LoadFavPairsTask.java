/*
 * Loads pending (id, string) pairs from the data store off the main thread, then queues every id
 * for deletion. Ids whose fav state is 0 are marked 3 in the status map and reported together in
 * one bundle.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;

import com.belbebex.FavoriteService;

import java.util.ArrayList;
import java.util.List;

public class LoadFavPairsTask extends AsyncTask<Void, Void, List<Pair<Long, String>>>
{
    final FavoriteService service;

    public LoadFavPairsTask(FavoriteService service)
    {
        this.service = service;
    }

    @Override
    protected List<Pair<Long, String>> doInBackground(Void[] paramArrayOfVoid)
    {
        return loadPairsInBackground(paramArrayOfVoid);
    }

    @Override
    protected void onPostExecute(List<Pair<Long, String>> result)
    {
        applyLoadedPairs(result);
    }

    protected void applyLoadedPairs(List<Pair<Long, String>> paramList)
    {
        super.onPostExecute(paramList);
        
        if ((paramList != null) && (paramList.size() > 0))
        {
            for (Pair<Long,String> pair : paramList)
            {
                service.mDeleteQueue.add(pair.first);
            }
            
            ArrayList<Long> finishPhoto = new ArrayList<>();
            long l;
            for(int j=0; j< paramList.size();j++)
            {
                l = paramList.get(j).first;
                // For example, ids 10 with state 0 and 11 with state 2 both enter the delete
                // queue, but only 10 is set to 3 and sent.
                if(service.getFavState(l) == 0)
                {
                    service.mFavStatusMap.put(l, Integer.valueOf(3));
                    finishPhoto.add(Long.valueOf(l));
                    
                }
            }
            
            // No request is made when no id had state 0. Otherwise the ids travel as a
            // serializable ArrayList under favorite_id_list.
            if(!finishPhoto.isEmpty()){
                Bundle b = new Bundle();
                b.putSerializable("favorite_id_list", finishPhoto);
                service.mRemoteRequester.postIdList(b);
            }
            
        }
    }

    protected List<Pair<Long, String>> loadPairsInBackground(Void[] paramArrayOfVoid)
    {
        return FavoriteService.getDataStore(service).getPendingItems();
    }

}
