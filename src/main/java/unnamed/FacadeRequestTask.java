/*
 * Runnable that reports failure when the facade is not available and otherwise queues the item
 * request. On failure it sends a message with what 1, arg1 -4 and an empty list to the facade's
 * handler. On success it gives the facade's executor a RequestItemsTask built from the facade's
 * context, handler and params, plus this bundle and list.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.belbebex.data.FavoriteList;
import com.belbebex.protocal.RequestItemsTask;
import com.belbebex.protocal.VelneliaFacade;

import java.util.ArrayList;

public class FacadeRequestTask implements Runnable
{
  final VelneliaFacade facade;
  final Bundle bundle;
  final FavoriteList list;
  
  public FacadeRequestTask(VelneliaFacade facade, Bundle bundle, FavoriteList list)
  {
    this.facade = facade;
    this.bundle = bundle;
    this.list = list;
  }
  
  @Override
  public void run()
  {
    if (!VelneliaFacade.isAvailable(this.facade))
    {
      // Report the failure (-4) with an empty result list
      Message message = VelneliaFacade.getHandler(this.facade).obtainMessage(1, -4, 0);
      // obj is an empty list rather than null.
      message.obj = new ArrayList();
      message.sendToTarget();
    }
    else
    {
      // The request runs on the facade's executor, not on the thread calling run. It gets the same
      // handler that the failure path uses.
      this.facade.executor.execute(new RequestItemsTask(VelneliaFacade.getRequestContext(this.facade), VelneliaFacade.getHandler(this.facade), VelneliaFacade.getRequestParams(this.facade), this.bundle, this.list));
    }
  }
}
