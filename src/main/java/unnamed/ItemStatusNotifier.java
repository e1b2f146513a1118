/*
 * Reports the end of one favorite item on the service handler's thread. It drops the item from the
 * status map, builds a result bundle and sends message 3 carrying the item's data. The args array
 * is the one given to ItemContextListener, read as the status at index 0 and the prompt text at
 * index 1.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.belbebex.FavoriteService;
import com.belbebex.communication.FavItemContext$Status;
import com.belbebex.data.FavoriteData;
import com.tencent.qphone.base.util.QLog;

class ItemStatusNotifier implements Runnable
{
    final ItemContextListener outer;
    final long favId;
    final Object[] args;
    final FavoriteData data;
    
    ItemStatusNotifier(ItemContextListener outer, long favId, Object[] args, FavoriteData data)
    {
        this.outer = outer;
        this.favId = favId;
        this.args = args;
        this.data = data;
    }
    
    @Override
    public void run()
    {
        outer.service.mFavStatusMap.remove(Long.valueOf(favId));
        String promptMsg = "";
        
        try
        {
            // A second argument that is not a String throws here and is logged, which leaves the
            // prompt empty.
            if ((args != null) && (args.length > 1))
                promptMsg = (String) args[1];
        }
        catch (Exception localException)
        {
            QLog.e("belbebex.FavoriteService", 2, "ItemContextListener exception:" + localException);
        }
        
        Bundle localBundle = new Bundle();
        localBundle.putLong("id", favId);
        localBundle.putLong("detailCode", 0L);
        localBundle.putString("detailStr", "");
        localBundle.putString("prompt_msg", promptMsg);
        localBundle.putBoolean("networkAvailable", true);
        
        int status = 0;
        // Status stays 0 unless args[0] equals FAILED, which gives 3. is_suc is true only for 0,
        // and the status also travels as the message's arg1.
        if ((args != null) && (args.length > 0)
                && (((Integer) args[0]).intValue() == FavItemContext$Status.FAILED))
            status = 3;
        localBundle.putBoolean("is_suc", status == 0);
        
        Message localMessage = FavoriteService.getHandler(outer.service).obtainMessage(
                3, status, 0);
        localMessage.obj = data;
        localMessage.setData(localBundle);
        localMessage.sendToTarget();
        outer.service.notifyUploadDone(localMessage);
    }
}
