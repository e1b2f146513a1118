/*
 * Serves favorites search as a read-only content proxy: query logs the request, runs
 * GlobalSearcher.searchFavorites on the app runtime with the selection arguments, and wraps the
 * result in a GlobalSearchCursor, while delete, insert and update change nothing.
 */
package com.belbebex.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.belbebex.QfavAppInterface;
import com.belbebex.util.FLog;
import com.tencent.common.app.BaseApplicationImpl;

import cooperation.qqfav.content.Favorites;

import unnamed.GlobalSearchCursor;

public final class BizRelatedData$GlobalSearchProxy implements Favorites.IProxy
{
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    public Uri insert(Uri uri, ContentValues selectionArgs)
    {
        return null;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // A null selectionArgs is logged as length 0.
        FLog.log(null, 4, "query|" + "table=" + "FavoriteData,uri=" + uri + ",sel=" + selection + ",args.length=" + (selectionArgs == null ? 0 : selectionArgs.length));
        // Only selectionArgs reach the search; projection, selection and sortOrder are ignored.
        // The cast throws ClassCastException if the runtime is not a QfavAppInterface.
        return new GlobalSearchCursor(this, GlobalSearcher.searchFavorites((QfavAppInterface) BaseApplicationImpl.getApplication()
                .getRuntime(), selectionArgs));
    }

    public int update(Uri uri, ContentValues selectionArgs, String selection, String[] selectionArgs2)
    {
        return 0;
    }
}
