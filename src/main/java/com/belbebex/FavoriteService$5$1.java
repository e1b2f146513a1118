/*
 * Runnable that turns an upload event's args into a result Message. It stops tracking the request,
 * then builds a Bundle with the request id, prompt text and success flag. The Message goes to the
 * manager's handler with the result code as arg1, and the same Message is then given to
 * dispatchBatchResult.
 */
package com.belbebex;

import android.os.Bundle;
import android.os.Message;

import com.belbebex.data.FavoriteData;
import com.tencent.qphone.base.util.QLog;

import unnamed.FavResultCodes;
import unnamed.FavoriteManager;
import unnamed.UploadEventListener;

public class FavoriteService$5$1
  implements Runnable
{
  final UploadEventListener owner;
  final long requestId;
  final Object[] args;
  final FavoriteData favoriteData;
  
  public FavoriteService$5$1(UploadEventListener paramItemContextListener, long paramLong, Object[] paramArrayOfObject, FavoriteData paramFavoriteData)
  {
    this.owner = paramItemContextListener;
    this.requestId = paramLong;
    this.args = paramArrayOfObject;
    this.favoriteData = paramFavoriteData;
  }
  
  @Override
  public void run()
  {
    // The request leaves favoriteStates first, so it is no longer tracked even if building the
    // message later throws.
    owner.manager.favoriteStates.remove(Long.valueOf(requestId));
    String str;
    try
    {
      // A non-String in args[1] makes the cast throw, and the catch logs it and falls back to an
      // empty prompt.
      if ((args != null) && (args.length > 1)) {
        str = (String)args[1];
      } else {
        str = "";
      }
    }
    catch (Exception localException)
    {
      QLog.e("belbebex.FavoriteService", 2, "ItemContextListener exception:" + localException);
      str = "";
    }
    Bundle localBundle = new Bundle();
    localBundle.putLong("id", requestId);
    localBundle.putLong("detailCode", 0L);
    localBundle.putString("detailStr", "");
    localBundle.putString("prompt_msg", str);
    localBundle.putBoolean("networkAvailable", true);
    int i;
    // Only args[0] equal to RESULT_FAILED gives code 3. Null or empty args count as success (code
    // 0). A non-Integer args[0] throws here, outside the catch.
    if ((args != null) && (args.length > 0) && (((Integer)args[0]).intValue() == FavResultCodes.RESULT_FAILED)) {
      i = 3;
    } else {
      i = 0;
    }
    boolean bool = true;
    // is_suc is true exactly when the code is 0.
    if (i != 0) {
      bool = false;
    }
    localBundle.putBoolean("is_suc", bool);
    Message localMessage = FavoriteManager.getHandler(owner.manager).obtainMessage(3, i, 0);
    localMessage.obj = favoriteData;
    localMessage.setData(localBundle);
    localMessage.sendToTarget();
    owner.manager.dispatchBatchResult(localMessage);
  }
}
