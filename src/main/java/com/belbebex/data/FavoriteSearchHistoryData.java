package com.belbebex.data;

import unnamed.PersistentEntity;

/**
 * Persisted search-history row whose only own field is mData.
 */
public class FavoriteSearchHistoryData extends PersistentEntity {
    public String mData;
}
