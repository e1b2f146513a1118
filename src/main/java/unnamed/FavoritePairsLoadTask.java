/*
 * Loads pairs from the service's data source in the background. Back on the main thread, it
 * records each pair's first value in recentIds. Ids whose state is 0 are set to state 3 and
 * reported together through the data sender under "favorite_id_list".
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;

import com.belbebex.FavoriteService;

import java.util.ArrayList;
import java.util.List;

public class FavoritePairsLoadTask extends AsyncTask{
    final FavoriteService service;

    public FavoritePairsLoadTask(FavoriteService service)
    {
        this.service = service;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return loadPairs();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        handlePairs((List)obj);
    }

    protected void handlePairs(List pairs)
    {
        super.onPostExecute(pairs);
        if(pairs != null && pairs.size() > 0)
        {
            // Every first value is recorded, whatever its state.
            for(Pair pair : (List<Pair>) pairs)
                service.recentIds.add(pair.first);

            ArrayList arraylist = new ArrayList();
            for(int i = 0; i < pairs.size(); i++)
            {
                long l1 = ((Long)((Pair)pairs.get(i)).first).longValue();
                if(service.getState(l1) == 0)
                {
                    // Example: firsts 4 and 9 with states 0 and 2. Only 4 becomes state 3 and goes
                    // into the bundle.
                    service.stateMap.put(l1, 3);
                    arraylist.add(Long.valueOf(l1));
                }
            }

            // No notification is sent when no id had state 0.
            if(!arraylist.isEmpty())
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable("favorite_id_list", arraylist);
                service.dataSender.notifyChanged(bundle);
            }
        }
    }

    protected List loadPairs(Void... avoid)
    {
        return FavoriteService.getDataSource(service).queryPairs();
    }
}
