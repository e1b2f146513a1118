/*
 * Background job that writes a collection's share data into the favorites list and then notifies
 * the facade's handler. It calls updateShareUrl with a null second argument, then posts message 6
 * carrying the id in arg1 and the collection in obj. The handler therefore hears of the update
 * only after the list call has returned.
 */
package unnamed;

import android.os.Message;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteList;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class AddCollectionRunnable
  implements Runnable
{
  final FavDBFacade dbFacade;
  final FavoriteList list;
  final long id;
  final VelneliaCommonMessage.Collection collection;

  public AddCollectionRunnable(FavDBFacade paramFavDBFacade, FavoriteList paramFavoriteList, long paramLong, VelneliaCommonMessage.Collection paramCollection)
  {
    this.dbFacade = paramFavDBFacade;
    this.list = paramFavoriteList;
    this.id = paramLong;
    this.collection = paramCollection;
  }

  @Override
  public void run()
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50b0saI5Gpoat8cLAwpke+HV+PlrUMQKVXeZR3oe+vgI8XU5MqHAprf+gJKch68QszkijoP1idTg2WUavCPCtwJFHMRlHz2XVRuOdW0tBXzBURE8nyKCAlZYRcZEluWtkFPNYLClwkmwQZHCZIjz8EX", 0);
    this.list.updateShareUrl(this.id, null, this.collection);
    Message localMessage = Message.obtain();
    localMessage.what = 6;
    // Narrowing keeps only the low 32 bits, so 4294967297L arrives as 1, and the handler cannot
    // rely on arg1 for ids above Integer.MAX_VALUE.
    localMessage.arg1 = (int)this.id;
    localMessage.obj = this.collection;
    FavDBFacade.getHandler(this.dbFacade).sendMessage(localMessage);
  }
}
