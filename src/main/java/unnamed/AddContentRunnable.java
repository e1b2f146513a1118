/*
 * Background job that stores a collection's content in the favorites list for the given id and
 * then posts message 3 to the facade's handler. The message carries the id in arg1 and the content
 * object in obj, so the receiver can act on the new content without reading the list again.
 */
package unnamed;

import android.os.Message;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteList;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class AddContentRunnable
  implements Runnable
{
  final FavDBFacade dbFacade;
  final FavoriteList list;
  final long collectionId;
  final VelneliaCommonMessage.CollectionContent content;

  public AddContentRunnable(FavDBFacade paramFavDBFacade, FavoriteList paramFavoriteList, long paramLong, VelneliaCommonMessage.CollectionContent paramCollectionContent)
  {
    this.dbFacade = paramFavDBFacade;
    this.list = paramFavoriteList;
    this.collectionId = paramLong;
    this.content = paramCollectionContent;
  }

  @Override
  public void run()
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50b0saI5Gpoat8cLAwpke+HV+PlrUMQKVXeZR3oe+vgI9otHErqZF+7CYDQjvtnv0AbHwVQYKWU90sTH1wdhHfPXe8uEXMi/v122V5Jks9/eKdTF/RVhrHuFExXJg3l9DBXKVpB3/lmn7V6vvQbQUNWzFGxyq7KRQ0=", 0);
    // No result from this call is read, so the message below is sent whenever the call returns
    // normally.
    this.list.updateCollectionContent(this.collectionId, this.content);
    Message localMessage = Message.obtain();
    localMessage.what = 3;
    // The cast keeps the low 32 bits, so 2147483648L arrives as -2147483648.
    localMessage.arg1 = (int)this.collectionId;
    localMessage.obj = this.content;
    FavDBFacade.getHandler(this.dbFacade).sendMessage(localMessage);
  }
}
