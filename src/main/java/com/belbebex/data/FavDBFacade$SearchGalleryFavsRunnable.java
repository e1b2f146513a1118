/*
 * Finds the nearest gallery favorites around two anchor favorites, in two directions, and hands
 * the filled GalleryFavsState to uiHandler as message 7. Each anchor's collect time and status
 * form a cursor. queryPage is called ten rows at a time, with true for the first side and false
 * for the second, and each cursor moves to the last row read. Message 7 is sent after the loop
 * ends, even when neither anchor was found.
 */
package com.belbebex.data;

import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.FavoriteDataManager;
import unnamed.FavoriteUtil;
import unnamed.GalleryFavsState;

class FavDBFacade$SearchGalleryFavsRunnable
  implements Runnable
{
  final FavDBFacade this$0;
  FavoriteDataManager dbManager;
  GalleryFavsState state = null;

  public FavDBFacade$SearchGalleryFavsRunnable(FavDBFacade paramFavDBFacade, FavoriteDataManager paramFavoriteDataManager, GalleryFavsState paramGalleryFavsState)
  {
    this.this$0 = paramFavDBFacade;
    this.dbManager = paramFavoriteDataManager;
    this.state = paramGalleryFavsState;
  }

  /**
   * Type 2 always counts; type 8 counts only when FavoriteUtil.isImageType accepts it; every other
   * type is rejected.
   */
  private boolean isGalleryFavorite(FavoriteData paramFavoriteData)
  {
    boolean bool = false;
    if (2 == paramFavoriteData.mType)
      bool = true;
    else if (8 == paramFavoriteData.mType)
      bool = FavoriteUtil.isImageType(paramFavoriteData);
    return bool;
  }

  @Override
  public void run()
  {
    FavoriteData localFavoriteData1;
    // A negative id means that side has no anchor, so its cursor stays -1 and that side is never
    // queried.
    if (this.state.id1 >= 0L)
      localFavoriteData1 = this.dbManager.getFavorite(this.state.id1, null);
    else
      localFavoriteData1 = null;
    FavoriteData localFavoriteData2;
    if (this.state.id2 >= 0L)
      localFavoriteData2 = this.dbManager.getFavorite(this.state.id2, null);
    else
      localFavoriteData2 = null;
    long l1 = -1L;
    // The default status 3 never reaches queryPage, because without an anchor the cursor stays -1.
    int i = 3;
    if (localFavoriteData1 != null)
    {
      l1 = localFavoriteData1.mCollectTime;
      i = localFavoriteData1.mStatus;
      // A results list is created only for a found anchor; the loop adds to a list only while that
      // side's cursor is not -1, which requires the anchor.
      this.state.results1 = new ArrayList();
    }
    long l2 = -1L;
    int j = 3;
    if (localFavoriteData2 != null)
    {
      l2 = localFavoriteData2.mCollectTime;
      j = localFavoriteData2.mStatus;
      this.state.results2 = new ArrayList();
    }
    long l3 = 0L;
    long l4 = 0L;
    List localList2 = null;
    List localList1 = null;
    // Page through both directions until one gallery favorite is found on each side or the data runs out
    while ((l1 != -1L) || (l2 != -1L))
    {
      if (l1 != -1L)
        localList1 = this.dbManager.queryPage(i, l1, 10, true);
      else
        localList1 = null;
      if (l2 != -1L)
        localList2 = this.dbManager.queryPage(j, l2, 10, false);
      else
        localList2 = null;
      if ((localList1 == null) && (localList2 == null))
        break;
      Iterator localIterator;
      FavoriteData localFavoriteData3;
      if (localList1 != null)
      {
        localIterator = localList1.iterator();
        while (localIterator.hasNext())
        {
          localFavoriteData3 = (FavoriteData)localIterator.next();
          l1 = localFavoriteData3.mCollectTime;
          i = localFavoriteData3.mStatus;
          // Every gallery row on a page is kept, so a side can end with several results even
          // though it stops after its first page with a match.
          if (isGalleryFavorite(localFavoriteData3))
          {
            this.state.results1.add(localFavoriteData3);
            l3 += 1L;
          }
        }
      }
      if (localList2 != null)
      {
        localIterator = localList2.iterator();
        while (localIterator.hasNext())
        {
          localFavoriteData3 = (FavoriteData)localIterator.next();
          l2 = localFavoriteData3.mCollectTime;
          j = localFavoriteData3.mStatus;
          if (isGalleryFavorite(localFavoriteData3))
          {
            this.state.results2.add(localFavoriteData3);
            l4 += 1L;
          }
        }
      }
      // A side stops when its page is short (fewer than 10 rows) or once it has a match. For
      // example, a full page of 10 non-gallery rows keeps that side going from the last row's time
      // and status.
      if ((localList1 == null) || (localList1.size() < 10) || (l3 >= 1L))
        l1 = -1L;
      if ((localList2 == null) || (localList2.size() < 10) || (l4 >= 1L))
        l2 = -1L;
      if ((l3 >= 1L) && (l4 >= 1L))
        break;
    }
    notifyResult();
  }

  private void notifyResult()
  {
    Message localMessage = Message.obtain();
    localMessage.what = 7;
    localMessage.obj = this.state;
    this.this$0.uiHandler.sendMessage(localMessage);
  }
}
