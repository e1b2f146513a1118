/*
 * Writes a favorite's compatible content through the list and reports to the facade's handler as
 * message 5, with the data object in obj. arg1 encodes the result inversely: 0 when
 * updateCompatibleContent returns true and 3 when it returns false.
 */
package unnamed;

import android.os.Message;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class UpdateDataRunnable
  implements Runnable
{
  final FavDBFacade dbFacade;
  final FavoriteList list;
  final FavoriteData data;

  public UpdateDataRunnable(FavDBFacade paramFavDBFacade, FavoriteList paramFavoriteList, FavoriteData paramFavoriteData)
  {
    this.dbFacade = paramFavDBFacade;
    this.list = paramFavoriteList;
    this.data = paramFavoriteData;
  }

  @Override
  public void run()
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50b0saI5Gpoat8cLAwpke+HV+PlrUMQKVXeZR3oe+vgIyB8a0Vg5F9MKC1HDyeMJuDpYo1xi5ESICqlpzxOwBL+kn/lQGrTuMlb8jSceDeY4I90Z1KAVnK270UvmfQrvyQeqdGs8breCIN3kyD49pwj", 0);
    boolean bool = this.list.updateCompatibleContent(this.data);
    Message localMessage = Message.obtain();
    localMessage.what = 5;
    // A true update maps to 0 and a false one to 3, so receivers must treat a nonzero arg1 as
    // failure.
    localMessage.arg1 = !bool ? 3 : 0;
    localMessage.obj = this.data;
    FavDBFacade.getHandler(this.dbFacade).sendMessage(localMessage);
  }
}
