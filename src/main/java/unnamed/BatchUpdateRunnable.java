/*
 * Applies a batch of collection summaries, keyed by string, to the facade's favorite list and
 * reports which keys changed. Each entry goes through updateSummary, and keys whose update returns
 * true are gathered into a HashSet. That set is posted to the facade's handler as message 9 only
 * when it is non-empty, so a batch in which nothing changed produces no message at all.
 */
package unnamed;

import android.os.Message;

import com.belbebex.data.FavDBFacade;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BatchUpdateRunnable
  implements Runnable
{
  /**
   * Used only through the static accessors that supply the favorite list and the handler.
   */
  final FavDBFacade dbFacade;
  /**
   * Keys must be String and values VelneliaCommonMessage.Collection. Any other types throw
   * ClassCastException in run.
   */
  final Map collections;

  public BatchUpdateRunnable(FavDBFacade paramFavDBFacade, Map paramMap)
  {
    this.dbFacade = paramFavDBFacade;
    this.collections = paramMap;
  }

  @Override
  public void run()
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50b0saI5Gpoat8cLAwpke+HV+PlrUMQKVXeZR3oe+vgI38SM+m439dK6UUHpq/uIYxVLiniPVV3fRRMVyYN5fQwVylaQd/5Zp+1er70G0FDVsxRscquykUN", 0);
    Set localSet = this.collections.keySet();
    if (localSet != null)
    {
      HashSet localHashSet = new HashSet();
      Iterator localIterator = localSet.iterator();
      while (localIterator.hasNext())
      {
        String str = (String)localIterator.next();
        // The value is fetched by key on each pass, so a key mapped to null passes null to
        // updateSummary.
        if (FavDBFacade.getFavoriteList(this.dbFacade).updateSummary(str, (VelneliaCommonMessage.Collection)this.collections.get(str)))
          localHashSet.add(str);
      }
      if (!localHashSet.isEmpty())
      {
        Message localMessage = Message.obtain();
        localMessage.what = 9;
        // The set is built fresh on every run and handed to the handler, so this job keeps no
        // reference it later changes.
        localMessage.obj = localHashSet;
        FavDBFacade.getHandler(this.dbFacade).sendMessage(localMessage);
      }
    }
  }
}
