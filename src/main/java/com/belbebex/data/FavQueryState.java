/*
 * Groups public, mutable query fields (an id range, two favorite lists and a result callback)
 * bound at construction to one FavDBFacade; callers read and write them directly.
 */
package com.belbebex.data;

import java.util.List;

public class FavQueryState {
    final FavDBFacade dbFacade;
    public List<FavoriteData> pendingFavorites;
    public long minId;
    public long maxId;
    public List<FavoriteData> favorites;
    public PairListCallback queryResult;

    public FavQueryState(FavDBFacade dbFacade) {
        this.dbFacade = dbFacade;
        // minId and maxId stay -1 until assigned.
        minId = -1;
        maxId = -1;
    }
}
