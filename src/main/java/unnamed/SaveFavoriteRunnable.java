/*
 * Runs one upload of a stored favorite through the service's netRequest. It passes the tag, the
 * signature and the tag's String hashCode widened to long as the checksum, so tag must be
 * non-null.
 */
package unnamed;

import com.belbebex.FavoriteService;
import com.belbebex.data.FavoriteData;

public class SaveFavoriteRunnable implements Runnable {
    final FavoriteService service;
    final FavoriteData data;
    final String tag;
    final String signature;

    public SaveFavoriteRunnable(FavoriteService favoriteService, FavoriteData favoriteData, String str, String str2) {
        this.service = favoriteService;
        this.data = favoriteData;
        this.tag = str;
        this.signature = str2;
    }

    @Override
    public void run() {
        this.service.netRequest.uploadFavoriteData(this.data, this.tag.hashCode(), this.tag, this.signature);
    }
}
