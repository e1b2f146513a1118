/*
 * Callback interface that receives a list of FavoriteData together with a Bundle.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.data.FavoriteData;

import java.util.List;

public abstract interface SearchResultCallback
{
  public abstract void onSearchResult(List<FavoriteData> paramList, Bundle paramBundle);
}
