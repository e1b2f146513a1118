/*
 * Search callback that also receives converted SearchResult batches together with a status Bundle.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

public interface SearchResultListener extends SearchResultCallback
{
    void onSearchResults(List<SearchResult> results, Bundle outBundle);
}
