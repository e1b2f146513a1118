/*
 * Search callback that gathers each result batch into a shared list and, once a batch is flagged
 * as the last, wakes one thread waiting on the lock object. Progress callbacks are ignored.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.data.GlobalSearcher;

import java.util.List;

public final class SearchResultAccumulator implements GlobalSearcher.IGlobalSearchCb {
	
	final List results;
	final Object lock;
	
	public SearchResultAccumulator(List results, Object lock) {
		this.results = results;
		this.lock = lock;
	}

	@Override
	public void onSearchProgress(List paramList, Bundle params) {

	}

	@Override
	public void onSearchResult(List results, Bundle params) {
		// Appending under the list's own monitor keeps batches from different threads from
		// interleaving inside addAll.
		synchronized (this.results) {
			this.results.addAll(results);
		}
		// wake up the thread waiting for the search to end
		if(params.getBoolean("search_params_end")) {
			synchronized (this.lock) {
				this.lock.notify();
			}
		}
	}

}
