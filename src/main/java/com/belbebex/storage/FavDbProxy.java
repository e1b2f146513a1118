/*
 * Only passes its FavContext to the FavContext$IDbProxy base and adds no members of its own.
 */
package com.belbebex.storage;

import com.belbebex.communication.FavContext;
import com.belbebex.communication.FavContext$IDbProxy;

/**
 * Database proxy of an account context.
 */
public class FavDbProxy extends FavContext$IDbProxy {
	public FavDbProxy(FavContext context) {
		super(context);
	}
}
