/*
 * Turns a service result array into a Message for FavService. It removes the request id from
 * pendingRequests, takes a prompt from results[1] and marks failure when results[0] equals
 * ResultCode.FAIL. The message carries a Bundle and the FavoriteData, is sent to the handler, and
 * is also passed to handleResultMessage.
 */
package com.belbebex;

import android.os.Bundle;
import android.os.Message;

import com.belbebex.data.FavoriteData;
import com.tencent.qphone.base.util.QLog;

import unnamed.FavService;
import unnamed.ItemContextListener;
import unnamed.ResultCode;

public class FavoriteServiceResultTask
  implements Runnable
{
  final ItemContextListener owner;
  final long requestId;
  final Object[] results;
  final FavoriteData data;
  
  public FavoriteServiceResultTask(ItemContextListener paramItemContextListener, long paramLong, Object[] paramArrayOfObject, FavoriteData paramFavoriteData)
  {
    this.owner = paramItemContextListener;
    this.requestId = paramLong;
    this.results = paramArrayOfObject;
    this.data = paramFavoriteData;
  }
  
  @Override
  public void run()
  {
    long l = this.requestId;
    // The id leaves pendingRequests before anything else, so it is no longer pending even if a
    // later cast throws.
    owner.service.pendingRequests.remove(Long.valueOf(l));
    int i = 0;
    
    // The prompt stays empty when results is null or shorter than two; a non-String results[1] is
    // caught and logged, leaving it empty.
    String str = "";
    try
    {
      if ((this.results != null) && (this.results.length > 1)) {
        str = (String)this.results[1];
      }
    }
    catch (Exception localException)
    {
      QLog.e("belbebex.FavoriteService", 2, "ItemContextListener exception:" + localException);
    }
    Bundle localBundle = new Bundle();
    localBundle.putLong("id", l);
    localBundle.putLong("detailCode", 0L);
    localBundle.putString("detailStr", "");
    localBundle.putString("prompt_msg", str);
    localBundle.putBoolean("networkAvailable", true);
    // The arg1 code stays 0 unless results[0] equals FAIL. For example, {FAIL, "x"} gives arg1 3,
    // is_suc false and prompt "x". This cast sits outside the try, so a non-Integer escapes run.
    if ((this.results != null) && (this.results.length > 0) && (((Integer)this.results[0]).intValue() == ResultCode.FAIL)) {
      i = 3;
    }
    localBundle.putBoolean("is_suc", i == 0);
    Message localMessage = FavService.getHandler(owner.service).obtainMessage(3, i, 0);
    localMessage.obj = this.data;
    localMessage.setData(localBundle);
    localMessage.sendToTarget();
    owner.service.handleResultMessage(localMessage);
  }
}
