/*
 * Abstract db proxy type for the account-level context; it adds nothing to BaseDbProxy.
 */
package com.belbebex.communication;

import com.belbebex.storage.BaseDbProxy;

public abstract class FavContext$IDbProxy extends BaseDbProxy {
   public FavContext$IDbProxy(BaseContext context) {
      super(context);
   }
}
