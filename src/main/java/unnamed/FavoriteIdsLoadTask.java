/*
 * Loads favorite ids from the service's data source in the background. Back on the main thread, it
 * makes them the service's favoriteIds, tries to add each id until loadedIds reaches the service's
 * max count, then drops the ids whose tryAdd failed.
 */
package unnamed;

import android.os.AsyncTask;

import com.belbebex.FavoriteService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoriteIdsLoadTask extends AsyncTask{
    final FavoriteService service;

    public FavoriteIdsLoadTask(FavoriteService service)
    {
        this.service = service;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return loadIds();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        handleResult((List)obj);
    }

    protected void handleResult(List l)
    {
        super.onPostExecute(l);
        if(l != null && l.size() > 0)
        {
            service.favoriteIds = l;
            ArrayList arraylist = new ArrayList();
            int i = 0;
            do
            {
                // The loop stops at the list end or at the cap, and ids past that point stay in
                // favoriteIds untried. Example with loadedIds empty, ids [5,6,7], max 2, and only
                // 6 failing: loadedIds gets 5 and 7, and favoriteIds ends as [5,7].
                if(i >= l.size() || service.loadedIds.size() >= FavoriteService.getMaxCount(service))
                    break;
                long l1 = ((Long)l.get(i)).longValue();
                if(service.tryAdd(l1, true))
                    service.loadedIds.add(Long.valueOf(l1));
                else
                    arraylist.add(Long.valueOf(l1));
                i++;
            } while(true);
            Iterator iterator = arraylist.iterator();
            while(iterator.hasNext()) 
            {
                Long long1 = (Long)iterator.next();
                // long1 is a Long, so remove(Object) deletes that value, not an index. favoriteIds
                // is the same list as l.
                service.favoriteIds.remove(long1);
            }
        }
    }

    protected List loadIds(Void... avoid)
    {
        return FavoriteService.getDataSource(service).queryIds();
    }

}
