/*
 * Reads one favourite's stored row by local id, through the entity manager from its
 * FavItemContext$IDbProxy base, for the context that it was built with.
 */
package com.belbebex.storage;

import com.belbebex.communication.FavItemContext;
import com.belbebex.communication.FavItemContext$IDbProxy;
import com.belbebex.data.FavoriteData;

/**
 * Database proxy of a single favorite's context.
 */
public class FavItemDbProxy extends FavItemContext$IDbProxy {
	public FavItemDbProxy(FavItemContext context) {
		super(context);
	}

	/**
	 * The stored row with this local id, or null.
	 */
	@Override
	public FavoriteData queryFavorite(long id) {
		return (FavoriteData) getEntityManager().a(FavoriteData.class, id);
	}
}
