/*
 * Callback interface that delivers two FavoriteData lists, each paired with its own id.
 */
package com.belbebex.data;

import java.util.List;

public interface PairListCallback {
   void onPairResult(long firstId, List<FavoriteData> firstList, long secondId, List<FavoriteData> secondList);
}
