/*
 * Merges one page of server favorites into the local list on a background thread, then either ends
 * the refresh or asks for another page. refreshItems applies each item's status to favoriteList
 * and stores the largest modify time as the sync timestamp. finishRefresh then runs on the UI
 * thread and reads that timestamp, either to report whether the list changed or to page onward
 * with fetchPage. The service's refreshing, lastRefreshTime and refreshPolicy fields are shared
 * with it.
 */
package unnamed;

import android.os.AsyncTask;

import com.belbebex.FavoriteService;
import com.belbebex.data.FavoriteData;
import com.belbebex.util.Util;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.QLog;

import java.util.Iterator;
import java.util.List;

public class RefreshListTask extends AsyncTask
{
	final FavoriteService service;
	final List<FavoriteData> items;
	/**
	 * When true, the refresh ends after this page instead of fetching more.
	 */
	final boolean loadMore;
	public RefreshListTask(FavoriteService paramFavoriteService, List<FavoriteData> paramList, boolean paramBoolean)
	{
		this.service = paramFavoriteService;
		this.items = paramList;
		this.loadMore = paramBoolean;
	}
	protected void finishRefresh(Void paramVoid){

		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC/himAoH91QoadRW/YCvRmZsiaUrhx+PxQ+TQ1R2Vm5t9FwqBv4rE0JEEibBF7aV64SfQWO68613g==", 0);
		super.onPostExecute(paramVoid);
		// A single-pass refresh or an empty page ends the cycle, clears refreshing and starts a
		// sync if the network is usable.
		if ((loadMore) || (items.size() == 0)){
			service.refreshing = false;
			 // The list counts as changed when the stored sync timestamp differs from
			 // lastRefreshTime.
			 boolean bool = service.lastRefreshTime != service.favoriteList.getSyncTimestamp();
			 QLog.i("belbebex", 1 , "refreshList return: done, list changed=" + bool);
			 service.notifyRefreshFinished(true, bool);
			  if (NetworkUtil.isNetworkUsable(service.appInterface.getApplication().getApplicationContext()))
			  {
                  FavoriteService.getSyncManager(service).startSync();
			  }   				
		}
		else{
			
			// The next page starts from the timestamp refreshItems just stored, which is the
			// largest modify time of the previous page.
			long l = this.service.favoriteList.getSyncTimestamp();
			if (QLog.isColorLevel()){
				QLog.i("belbebex", 2, "refreshList return: get more ts=" + l + ", policy=" + this.service.refreshPolicy);
			}
			// smaller pages on network type 2
			int count=50;	
			if(Util.getNetworkType(service.appInterface)==2){
				count=20;
			}
			service.requester.fetchPage(l, this.service.refreshPolicy, count);	
		}
	}
	  protected Void refreshItems(Void[] paramArrayOfVoid)
	  {
		  CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC/himAoH91QoadRW/YCvRmZsiaUrhx+PxQ+TQ1R2Vm5t6uvY+ACE7p6XgyGWawobrIBb1azN7uCNw==", 0);
		 
		  // l1 tracks the largest mModifyTime, including items skipped below. For example, modify
		  // times 5, 9 and 7 give 9.
		  long l1 = 0L;
		  Iterator localIterator = items.iterator();
		  while (localIterator.hasNext()){
			  FavoriteData itemData = (FavoriteData)localIterator.next();
			  if (l1 < itemData.mModifyTime) {
					l1 = itemData.mModifyTime;
			  }
			  FavoriteData data = this.service.favoriteList.findItem(itemData.getId(), itemData.mUuid);
			  if (data != null) {
				itemData.copyIdAndStatus(data);
				// A local item with status 2 wins; the server copy is neither deleted nor saved.
				if (2 == data.mStatus){
					if (QLog.isDevelopLevel()){
						QLog.d("belbebex", 4, "FavoriteService|dealItems|local fav has deleted");
					}
					continue;
				}
			  }
			  if (QLog.isColorLevel()){
				QLog.d("belbebex", 2, "refreshList got item: id=" + itemData.getId() + ", st=" + itemData.mStatus + ", mts=" + itemData.mModifyTime + ", cts=" + itemData.mCollectTime);
			  }
				// Status 2 deletes the local item unless its id is -1. Status 0 saves the item
				// with the local match, which is null when none was found. Any other status is
				// ignored.
				if (2 == itemData.mStatus){
					if (itemData.getId() != -1L){
					  boolean bool = this.service.favoriteList.deleteItem(itemData.getId());
					  if (QLog.isColorLevel()){
					    QLog.d("belbebex", 2, "delete item: id=" + itemData.getId() + ", suc=" + bool);
					  }
					}
				}
				else if (itemData.mStatus == 0){
				  this.service.favoriteList.saveItem(itemData, data);
				}
			}
		  // An empty page leaves the stored sync timestamp unchanged.
		  if (items.size() > 0) {
			  this.service.favoriteList.saveSyncTimestamp(l1);
		  }
		  return null;
	  }
	  protected Object doInBackground(Object[] paramArrayOfObject)
	  {
		  return refreshItems(null);
	  }
	  protected void onPostExecute(Object paramObject){
		  finishRefresh((Void)paramObject);
	  }

}
