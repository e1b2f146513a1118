/*
 * Stores links from a business key, optionally qualified by a positive business type, to a uuid
 * string as an Entity record. The static helpers look up, add or replace, and remove such records
 * through a caller-supplied EntityManager; after a change, they notify observers of the
 * Favorites.a Uri. Proxy serves Favorites.IProxy calls in Android content-provider form (Uri,
 * selection, ContentValues) against the same table. GlobalSearchProxy answers only query, wrapping
 * the Bundle list from GlobalSearcher in a read-only cursor; every column reads as a string except
 * column 7, which reads as a blob.
 */
package com.belbebex.data;

import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.belbebex.QfavAppInterface;
import com.belbebex.util.FLog;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.persistence.Entity;
import com.tencent.mobileqq.persistence.EntityManager;
import com.tencent.qphone.base.util.QLog;

import cooperation.qqfav.content.Favorites;

import java.util.Arrays;
import java.util.List;

import mqq.app.AppRuntime;

public class BizRelatedData extends Entity {

    public String mUuid = "";

    /**
     * Only a positive type narrows lookups, so a record stored with type 0 can only be found by a
     * lookup that ignores type.
     */
    public long mBizType = 0;
    public String mBizKey = "";

    public BizRelatedData() {

    }

    /**
     * Builds the selection from the arguments. With bizType 3 and key "k", it passes "mBizKey=?
     * and mBizType=?" with ["k","3"]; with bizType 0 it passes "mBizKey=?" with ["k"]. Of the
     * returned list, only the first element is used; a null or empty list gives null.
     */
    public static BizRelatedData getBizRelatedData(AppRuntime app, EntityManager em, long bizType, String bizKey) {
        String[] params = new String[bizType > 0 ? 2 : 1];
        String selection = "mBizKey=?";
        params[0] = bizKey;
        if (bizType > 0) {
            selection = selection + " and mBizType=?";
            params[1] = bizType + "";
        }
        List<BizRelatedData> bizRelatedDataList = em.a(BizRelatedData.class, true, selection, params, null, null, null, null);
        if (bizRelatedDataList != null && bizRelatedDataList.size() > 0) {
            return bizRelatedDataList.get(0);
        }
        return null;
    }

    /**
     * Reuses the first match from getBizRelatedData if there is one, otherwise builds a new
     * record. With bizType 0 and an existing key "k" of type 5, the type-5 record gets the new
     * uuid; a new record would be stored with type 0. A null key or uuid is stored as "".
     */
    public static void addBizRelatedData(AppRuntime app, EntityManager em, long bizType, String bizKey, String uuid) {
        BizRelatedData bizRelatedData = getBizRelatedData(app, em, bizType, bizKey);
        if (bizRelatedData == null) {
            bizRelatedData = new BizRelatedData();
            bizRelatedData.mBizType = bizType;
            bizRelatedData.mBizKey = bizKey==null?"":bizKey;
        }
        bizRelatedData.mUuid = uuid==null?"":uuid;
        em.b(bizRelatedData);
        // notifyChange alerts observers registered for the Uri held in Favorites.a.
        app.getApplication().getContentResolver().notifyChange(Favorites.a, null);
    }

    /**
     * Removes only the first match, and notifies observers only when a match was found.
     */
    public static void delBizRelatedData(AppRuntime app, EntityManager em, long bizType, String bizKey) {
        BizRelatedData bizRelatedData = getBizRelatedData(app, em, bizType, bizKey);
        if (bizRelatedData != null) {
            em.e(bizRelatedData);
            app.getApplication().getContentResolver().notifyChange(Favorites.a, null);
        }
    }

    public static void clearCache(AppRuntime app, EntityManager em) {
        em.a(BizRelatedData.class);
    }

    public static final class Proxy implements Favorites.IProxy {

        private static final String TAG = "belbebex|BizRelatedData|Proxy";

        private EntityManager em;
        private AppRuntime mApp;

        /**
         * The EntityManager comes from QQAppInterface's factory or from QfavAppInterface. Any
         * other runtime type throws an unmessaged RuntimeException, so the proxy cannot be built
         * for it.
         */
        public Proxy(AppRuntime app) {
            mApp = app;
            if (app instanceof QQAppInterface) {
                em = ((QQAppInterface)app).getEntityManagerFactory().createEntityManager();
            } else if (app instanceof QfavAppInterface) {
                em = ((QfavAppInterface)app).createEntityManager();
            } else {
                throw new RuntimeException();
            }
        }

        /**
         * The table name is the simple class name, "BizRelatedData". The uri is used only in the
         * develop-level log, not to pick the data.
         */
        public Cursor query(Uri uri, String[] what, String sel, String[] argv, String order) {
            String table = BizRelatedData.class.getSimpleName();
            Cursor cursor = em.a(true, table, what, sel, argv, null, null, order, null);
            if (QLog.isDevelopLevel()) {
                QLog.e(TAG, 4, "query|table="+table+",uri="+uri.toString()+",sel="+sel+",args="+Arrays.toString(argv)+(cursor==null?",cursor null":"cursor not null"));
            }
            return cursor;
        }

        /**
         * Rows without mBizKey are rejected with null. mBizType must also be present, because the
         * Long is unboxed into a primitive. Unlike addBizRelatedData, this path keeps a null uuid
         * as is, sends no change notification, and returns the caller's uri.
         */
        public Uri insert(Uri uri, ContentValues values) {
            if (!values.containsKey("mBizKey")) {
                return null;
            }
            long bizType = values.getAsLong("mBizType");
            String bizKey = values.getAsString("mBizKey");
            String uuid = values.getAsString("mUuid");
            BizRelatedData bizRelatedData = getBizRelatedData(mApp, em, bizType, bizKey);
            if (bizRelatedData != null) {
                bizRelatedData.mUuid = uuid;
            } else {
                bizRelatedData = new BizRelatedData();
                bizRelatedData.mBizKey = bizKey;
                bizRelatedData.mBizType = bizType;
                bizRelatedData.mUuid = uuid;
            }
            em.b(bizRelatedData);
            return uri;
        }

        public int delete(Uri uri, String sel, String[] argv) {
            // The caller's raw selection and args pick every matching record. Each one is passed
            // to em.e, and the list size is the result: three matches return 3, and a null list
            // returns 0.
            List<BizRelatedData> entitiesDelete = em.a(BizRelatedData.class, true, sel, argv, null, null, null, null);
            if (entitiesDelete != null && entitiesDelete.size() > 0) {
                for (BizRelatedData obj : entitiesDelete) {
                    em.e(obj);
                }
            }
            return entitiesDelete == null ? 0 : entitiesDelete.size();
        }

        public int update(Uri uri, ContentValues values, String sel, String[] argv) {
            // The boolean from em.a becomes 1 or 0, whatever number of rows the selection covers.
            boolean ret = em.a(BizRelatedData.class.getSimpleName(), values, sel, argv);
            return ret ? 1 : 0;
        }

    }

    /**
     * insert, update and delete do nothing and report null or 0, so this proxy can only be read.
     */
    public static final class GlobalSearchProxy implements Favorites.IProxy {

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            FLog.d(null, 4, "query|table=FavoriteData,uri=" + uri + ",sel=" + selection + ",args.length=" + (selectionArgs==null?0:selectionArgs.length));
            // The application runtime is cast to QfavAppInterface, so this query only works in a
            // process whose runtime is of that type. The selection args go straight to
            // searchByQueryArgs; the projection and sort order are ignored.
            return new GlobalSearchCursor(GlobalSearcher.searchByQueryArgs((QfavAppInterface) BaseApplicationImpl.getApplication().getRuntime(), selectionArgs));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String sel, String[] argv) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String sel, String[] argv) {
            return 0;
        }

        /**
         * Each result Bundle is one row, read at the AbstractCursor position mPos. The column
         * index is mapped to a Bundle key by name.
         */
        class GlobalSearchCursor extends AbstractCursor {

            private List<Bundle> mSearchResults;
            /**
             * The order here must match the switch cases in getString and getBlob; index 7,
             * drawableBitmap, is readable only through getBlob.
             */
            private String[] mColumnNames = new String[]{"favID","title","favSrc","drawableUrl","favModifyTime","favAuthorUin","favAuthorType","drawableBitmap",
                    "drawableResId","favType","playable","highlightS","highlightE","highlightPart","matchMode"};

            public GlobalSearchCursor(List<Bundle> res) {
                mSearchResults = res;
            }

            @Override
            public String[] getColumnNames() {
                return mColumnNames;
            }

            @Override
            public int getCount() {
                return mSearchResults==null?0:mSearchResults.size();
            }

            /**
             * Every numeric getter returns 0, so values such as favModifyTime must be read with
             * getString and parsed by the caller.
             */
            @Override
            public double getDouble(int column) {
                return 0;
            }

            @Override
            public float getFloat(int column) {
                return 0;
            }

            @Override
            public int getInt(int column) {
                return 0;
            }

            @Override
            public long getLong(int column) {
                return 0;
            }

            @Override
            public short getShort(int column) {
                return 0;
            }

            /**
             * Column 4 resolves to "favModifyTime" and reads that string from the current Bundle.
             * Column 7 and any index outside 0 to 14 leave the key null and return null.
             */
            @Override
            public String getString(int column) {
                String key = null;
                switch (column) {
                    case 0:
                        key = "favID";
                        break;
                    case 1:
                        key = "title";
                        break;
                    case 2:
                        key = "favSrc";
                        break;
                    case 3:
                        key = "drawableUrl";
                        break;
                    case 4:
                        key = "favModifyTime";
                        break;
                    case 5:
                        key = "favAuthorUin";
                        break;
                    case 6:
                        key = "favAuthorType";
                        break;
                    case 8:
                        key = "drawableResId";
                        break;
                    case 9:
                        key = "favType";
                        break;
                    case 10:
                        key = "playable";
                        break;
                    case 11:
                        key = "highlightS";
                        break;
                    case 12:
                        key = "highlightE";
                        break;
                    case 13:
                        key = "highlightPart";
                        break;
                    case 14:
                        key = "matchMode";
                        break;
                }
                return key==null?null:mSearchResults.get(mPos).getString(key);
            }

            @Override
            public boolean isNull(int column) {
                return false;
            }

            /**
             * Only column 7 yields bytes, read with Bundle.getByteArray; every other column
             * returns null.
             */
            @Override
            public byte[] getBlob(int column) {
                String key = null;
                switch (column) {
                    case 7://drawableBitmap
                        key = "drawableBitmap";
                }
                return key==null?null:mSearchResults.get(mPos).getByteArray(key);
            }

            @Override
            public int getType(int column) {
                // 3 and 4 are Android's Cursor.FIELD_TYPE_STRING and FIELD_TYPE_BLOB, so only
                // column 7 is typed as a blob.
                return column!=7?3:4;
            }

        }
    }

}
