/*
 * Removes a favorite by id on a background thread and reports the outcome to the facade's handler
 * as message 4. arg1 is 1 when removeFavorite returns true and 0 otherwise. The id itself is not
 * put into the message, so the handler learns only whether the removal succeeded.
 */
package unnamed;

import android.os.Message;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteList;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class RemoveDataRunnable
  implements Runnable
{
  final FavDBFacade dbFacade;
  final FavoriteList list;
  final long id;

  public RemoveDataRunnable(FavDBFacade paramFavDBFacade, FavoriteList paramFavoriteList, long paramLong)
  {
    this.dbFacade = paramFavDBFacade;
    this.list = paramFavoriteList;
    this.id = paramLong;
  }

  @Override
  public void run()
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50b0saI5Gpoat8cLAwpke+HV+PlrUMQKVVA5V3CX95mQzozjgYszRxirakBbNFWha41fiZkZrW2aZ18Po+wReHS8iNEap+X2n3JkOdGixGhWFPwmKH8Fitd", 0);
    boolean bool = this.list.removeFavorite(this.id);
    Message localMessage = Message.obtain();
    localMessage.what = 4;
    localMessage.arg1 = bool ? 1 : 0;
    FavDBFacade.getHandler(this.dbFacade).sendMessage(localMessage);
  }
}
