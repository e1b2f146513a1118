/*
 * Caches the current account's session key from the ticket manager. fetchSkey asks at most four
 * times in all and replaces the cached value only with a non-empty key; hasSkey calls it on every
 * check.
 */
package unnamed;

import android.text.TextUtils;

import com.belbebex.FavoriteService;

import mqq.manager.TicketManager;

public class SkeyProvider {
    final FavoriteService service;
    String skey;

    public SkeyProvider(FavoriteService favoriteService) {
        this.service = favoriteService;
        // Starts empty, so hasSkey is false until a fetch returns a key; nothing in this class
        // clears the key afterwards.
        this.skey = "";
    }

    // Retries up to three times; keeps the last known skey if none is returned.
    public String fetchSkey() {
        TicketManager trafficData = (TicketManager) this.service.appInterface.getManager(2);
        String data = trafficData.getSkey(this.service.appInterface.getCurrentUin());
        int count = 0;
        while (TextUtils.isEmpty(data) && count < 3) {
            count++;
            data = trafficData.getSkey(this.service.appInterface.getCurrentUin());
        }
        if (!TextUtils.isEmpty(data)) {
            this.skey = data;
        }
        return this.skey;
    }

    public boolean hasSkey() {
        fetchSkey();
        return !TextUtils.isEmpty(this.skey);
    }
}
