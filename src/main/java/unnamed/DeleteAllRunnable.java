/*
 * Clears every favorite in the list on a background thread. Unlike the other jobs here it posts no
 * handler message. A false result from clearAll is only logged, at error level, and only when
 * color-level logging is on.
 */
package unnamed;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteList;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.qphone.base.util.QLog;

public class DeleteAllRunnable
  implements Runnable
{
  final FavDBFacade dbFacade;
  final FavoriteList list;

  public DeleteAllRunnable(FavDBFacade paramFavDBFacade, FavoriteList paramFavoriteList)
  {
    this.dbFacade = paramFavDBFacade;
    this.list = paramFavoriteList;
  }

  @Override
  public void run()
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50b0saI5Gpoat8cLAwpke+HV+PlrUMQKVVA5V3CX95mQxaeDKh5jXQOG3wKzF6xJSNQqHDT0eizF490Z1KAVnK270UvmfQrvyQeqdGs8breCIN3kyD49pwj", 0);
    // Short-circuit order means clearAll runs first on every call, and the log level is checked
    // only after it fails.
    if ((!this.list.clearAll()) && (QLog.isColorLevel()))
      QLog.e("belbebex", 2, "belbebex.FavDBFacade|AsyncDelAllDBData|fail");
  }
}
