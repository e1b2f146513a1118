/*
 * Collects the uuids of the pending normal favorites and posts them to the facade's handler as
 * message 8. Null entries and entries with a null or empty uuid are skipped. If the pending list
 * is null, is empty or yields no uuid, no message is sent.
 */
package unnamed;

import android.os.Message;
import android.text.TextUtils;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteData;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QueryUuidsRunnable
  implements Runnable
{
  final FavDBFacade dbFacade;

  public QueryUuidsRunnable(FavDBFacade paramFavDBFacade)
  {
    this.dbFacade = paramFavDBFacade;
  }

  @Override
  public void run()
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50b0saI5Gpoat8cLAwpke+HV+PlrUMQKVUaFJSlUhTmQ/QzmXrLeekoSyJz2a2O5blERPJ8iggJWWEXGRJblrZBTzWCwpcJJsEGRwmSI8/BFw==", 0);
    // Stays null when there are no pending favorites, which the check below treats the same as an
    // empty result.
    Object localObject = null;
    List localList = FavDBFacade.getFavoriteList(this.dbFacade).getPendingNormalFavorites();
    if ((localList != null) && (!localList.isEmpty()))
    {
      localObject = new ArrayList();
      Iterator localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        FavoriteData localFavoriteData = (FavoriteData)localIterator.next();
        // A favorite without a uuid is left out rather than sent as an empty string.
        if ((localFavoriteData == null) || (TextUtils.isEmpty(localFavoriteData.mUuid)))
          continue;
        ((List)localObject).add(localFavoriteData.mUuid);
      }
    }
    // Guards against pending favorites that all lacked uuids, which would otherwise post an empty
    // list.
    if ((localObject != null) && (!((List)localObject).isEmpty()))
    {
      Message localMessage = Message.obtain();
      localMessage.what = 8;
      localMessage.obj = localObject;
      FavDBFacade.getHandler(this.dbFacade).sendMessage(localMessage);
    }
  }
}
