/*
 * Collects converted search batches into a list shared with FavoriteUtils.globalSearch,
 * synchronizing on that list. Once a batch's Bundle reports the end flag, it wakes the waiting
 * thread through the shared lock.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.data.FavoriteData;

import java.util.List;

final class SearchResultCollector implements SearchResultListener
{
    final List results;
    final Object lock;

    SearchResultCollector(List results, Object lock)
    {
        this.results = results;
        this.lock = lock;
    }

    @Override
    public void onSearchResult(List<FavoriteData> results, Bundle outBundle)
    {
    }

    @Override
    public void onSearchResults(List<SearchResult> results, Bundle outBundle)
    {
        synchronized (this.results)
        {
            this.results.addAll(results);
        }
        if (outBundle.getBoolean("search_params_end"))
        {
            synchronized (lock)
            {
                lock.notify();
            }
        }
    }
}
