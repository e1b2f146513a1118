/*
 * Reads pending deletes as (id, uuid) pairs from storage in the background, then on the main
 * thread records their ids as deleting, sets eligible ones to state 3 and sends their uuids to the
 * remote proxy in batches of at most ten.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.belbebex.FavoriteService;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDeleteTask extends AsyncTask
{
  final FavoriteService service;

  public FavoriteDeleteTask(FavoriteService paramFavoriteService) {
	  this.service = paramFavoriteService;
  }

  protected Object doInBackground(Object[] paramArrayOfObject) {
    return doInBackground((Void[]) null);
  }

  protected List doInBackground(Void[] paramArrayOfVoid) {
    return FavoriteService.getStorage(this.service).getPendingDeletes();
  }

  protected void onPostExecute(Object paramObject) {
    onPostExecute((List)paramObject);
  }

  protected void onPostExecute(List<Pair<Long, String>> paramList) {
    super.onPostExecute(paramList);
    if ((paramList == null) || (paramList.size() <= 0)) {
      return;
    }
    for (Pair localPair : paramList) {
      // Every id is added to deletingIds, including ids that the batching loop later skips because
      // their state is not 0.
      this.service.deletingIds.add(localPair.first);
    }
    int i = 0;
    do
    {
      ArrayList localArrayList = new ArrayList();

      // at most 10 items per batch
      for (int j = 0; (i < paramList.size()) && (j < 10); i++) {
        long l = ((Long)((Pair)paramList.get(i)).first).longValue();
        // Only state-0 ids move to state 3 and use one of the ten batch slots; others are passed
        // over freely, and an id with an empty uuid still uses a slot without adding a uuid.
        if (this.service.getState(l) == 0) {
          this.service.stateMap.put(l, Integer.valueOf(3));
          j++;
          if (!TextUtils.isEmpty((CharSequence)((Pair)paramList.get(i)).second))
            localArrayList.add(((Pair)paramList.get(i)).second);
        }
      }
      // The comma-joined uuid string is built only when this log level is enabled.
      if (QLog.isColorLevel()) {
        String str = "";
        for (int k = 0; k < localArrayList.size(); k++) {
          str = str + (String)localArrayList.get(k);
          if (k != localArrayList.size() - 1) {
            str = str + ",";
          }
        }
        QLog.i("belbebex", 2, "Batch delete size=" + localArrayList.size() + "uuids:" + str);
      }

      // Batches with no uuids are not sent; with 25 state-0 entries that all have uuids,
      // deleteItems gets 10, 10 and 5 uuids, and the loop stops once i reaches the list size.
      if (localArrayList.size() > 0)
        this.service.remoteProxy.deleteItems(localArrayList);
    }
    while (i != paramList.size());
  }
}
