/*
 * Exposes BizRelatedData rows through a content-provider style interface by forwarding delete,
 * insert, query and update to an entity manager chosen in the constructor. The Uri argument does
 * not affect any operation: query only logs it and insert hands it back. Insert acts as an upsert
 * keyed on business type and key.
 */
package com.belbebex.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.belbebex.QfavAppInterface;
import com.tencent.qphone.base.util.QLog;

import cooperation.qqfav.content.Favorites;

import java.util.Iterator;
import java.util.List;

import mqq.app.AppRuntime;

import unnamed.EntityAppInterface;
import unnamed.EntityManager;

/**
 * ContentProvider
 */
public final class BizRelatedData$Proxy
  implements Favorites.IProxy
{
  private static final String TAG = "belbebex|BizRelatedData|Proxy";
  private AppRuntime mApp = null;
  private EntityManager entityManager = null;
  
  /**
   * Takes the entity manager from the EntityAppInterface factory when possible, otherwise from
   * QfavAppInterface; any other runtime type throws RuntimeException.
   */
  public BizRelatedData$Proxy(AppRuntime app)
  {
    this.mApp = app;
    if ((app instanceof EntityAppInterface))
    {
      this.entityManager = ((EntityAppInterface)this.mApp).getEntityManagerFactory().createEntityManager();
    }
    else
    {
      if (!(app instanceof QfavAppInterface)) {
        throw new RuntimeException();
      }
      this.entityManager = ((QfavAppInterface)this.mApp).createEntityManager();
    }
  }

  /**
   * Loads every matching row and removes each one individually; the result is the number of rows
   * found, or 0 when the query yields null or an empty list.
   */
  public int delete(Uri paramUri, String where, String[] whereArgs)
  {
    int i = 0;
    List localList = this.entityManager.query(BizRelatedData.class, true, where, whereArgs, null, null, null, null);
    if ((localList != null) && (localList.size() > 0))
    {
      Iterator localIterator = localList.iterator();
      while(localIterator.hasNext()) {
        this.entityManager.remove((BizRelatedData)localIterator.next());
      }
    }
    if (localList != null) {
      i = localList.size();
    }
    return i;
  }

  public Uri insert(Uri uri, ContentValues values)
  {
    // Values without mBizKey are rejected with a null result; mBizType is unboxed into a primitive
    // long, so it must be present as well.
    if (!values.containsKey("mBizKey")) {
      return null;
    }
    long mBizType = values.getAsLong("mBizType");
    String mBizKey = values.getAsString("mBizKey");
    String mUuid = values.getAsString("mUuid");
    // An existing row with the same type and key only has its uuid replaced, otherwise a new
    // entity is built; persistOrReplace writes either case.
    BizRelatedData meta = BizRelatedData.getBizRelatedData(this.mApp, this.entityManager, mBizType, mBizKey);
    if (meta != null)
    {
      meta.mUuid = mUuid;
    }
    else
    {
      meta = new BizRelatedData();
      meta.mBizKey = mBizKey;
      meta.mBizType = mBizType;
      meta.mUuid = mUuid;
    }
    this.entityManager.persistOrReplace(meta);
    return uri;
  }

  public Cursor query(Uri uri, String[] projections, String where, String whereArgs[], String orderBy)
  {
    String metaName = BizRelatedData.class.getSimpleName();
    // Reads the table named by the entity's simple class name and returns the raw cursor to the
    // caller.
    Cursor cursor = this.entityManager.queryCursor(true, metaName, projections, where, whereArgs, null, null, orderBy, null);
    if (QLog.isDevelopLevel()) {
      QLog.e(TAG, 4, "query|table=" + metaName + "," + "uri=" + uri.toString() + "," + "sel=" + where + "," + "args=" + whereArgs.toString() + (cursor == null ? ",cursor null" : "cursor not null"));
    }
    return cursor;
  }

  public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
  {
    String localObject = BizRelatedData.class.getSimpleName();
    // Returns 1 on success and 0 otherwise, not the number of rows changed.
    boolean bool = this.entityManager.update((String)localObject, values, where, whereArgs);
    return bool ? 1 : 0;
  }
}
