/*
 * Stores one search history entry as a single string column.
 */
package com.belbebex.data;

import com.tencent.mobileqq.persistence.Entity;

public class FavoriteSearchHistoryData extends Entity {
    public String mData;
}
