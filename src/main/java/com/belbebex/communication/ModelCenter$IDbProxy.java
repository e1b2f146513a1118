package com.belbebex.communication;

import com.belbebex.storage.BaseDbProxy;

public abstract class ModelCenter$IDbProxy extends BaseDbProxy {
   protected ModelCenter$IDbProxy() {
      // Built with a null context, unlike the FavContext and FavItemContext proxies.
      super((BaseContext)null);
   }
}
