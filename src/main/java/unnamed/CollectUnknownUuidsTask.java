/*
 * Collects the UUIDs of the favorites list's pending local favorites and posts them to the
 * facade's handler as one message with what 8. The work is skipped, after a log line, when the
 * version stored under an account-scoped preferences key equals the client version string held in
 * clientVer. Null favorites and favorites with an empty UUID are left out, and no message is sent
 * when nothing remains.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteData;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollectUnknownUuidsTask implements Runnable {
    final FavDBFacade facade;
    
    public CollectUnknownUuidsTask(FavDBFacade facade) {
        this.facade = facade;
    }

    @Override
    public void run() {
        // Multi-process mode is requested on SDK levels above 10, and older levels use private
        // mode.
        SharedPreferences sp = BaseApplicationImpl.getApplication().getSharedPreferences("mobileQQ", 
                Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        if(sp == null)
            return;       

        // The key includes the current account, so each account keeps its own stored version, and
        // a missing entry reads as an empty string.
        final String SP_KEY = "favorites_t_unknown_upd_" + FavDBFacade.getAppRuntime(this.facade).getAccount();
        String lastVer = sp.getString(SP_KEY, "");
        String clientVer = "6.5.3";
        if(clientVer == null || clientVer.equals(lastVer)) {
            if(QLog.isColorLevel())
                QLog.i("belbebex.FavDBFacade", 2, "asyncUpdateUnknownFav|once update, ver=" + lastVer);
            return;       
        }

        // uuids stays null when there are no pending favorites, and a null uuids also stops the
        // send at the end.
        List uuids = null;
        List favs = (FavDBFacade.getFavoriteList(this.facade)).getPendingLocalFavorites();
        if ((favs != null) && (!favs.isEmpty())) {
            uuids = new ArrayList();
            for( Iterator it = favs.iterator(); it.hasNext();) {
                FavoriteData fav = (FavoriteData)it.next();
                // A favorite is skipped when it is null or its UUID is empty, so the list can end
                // up empty even when favs is not.
                if( (fav != null) && (!TextUtils.isEmpty(fav.mUuid))) {
                    uuids.add(fav.mUuid);
                    if(QLog.isColorLevel()) {
                        QLog.i("belbebex.FavDBFacade", 2, "asyncUpdateUnknownFav|uuid=" + fav.mUuid);
                    }
                }                
            }
        }

        // A null or empty list produces no message, so the handler never gets an empty payload
        // from this task.
        if ((uuids != null) && (!uuids.isEmpty())) {
            Message msg = Message.obtain();
            msg.what = 8;
            msg.obj = uuids;
            FavDBFacade.getHandler(this.facade).sendMessage(msg);
        }
    }
}
