/*
 * Runnable that, when run, passes a favorite, an image URL and a path to the service's remote
 * proxy to download a picture.
 */
package unnamed;

import com.belbebex.FavoriteService;
import com.belbebex.data.FavoriteData;

public class FavoriteUpdateRunnable
  implements Runnable
{
  final FavoriteService service;
  final FavoriteData data;
  final String url;
  final String path;

  public FavoriteUpdateRunnable(FavoriteService paramFavoriteService, FavoriteData paramFavoriteData, String paramString1, String paramString2)
  {
    this.service = paramFavoriteService;
    this.data = paramFavoriteData;
    this.url = paramString1;
    this.path = paramString2;
  }

  public void run() {
    // The int argument is derived from the URL, so equal URL strings always give equal values.
    this.service.remoteProxy.downloadPic(this.data, this.url.hashCode(), this.url, this.path);
  }
}
