/*
 * Loads the next slice of the local favorite list on a background thread and delivers it to the
 * service on the UI thread. execute must get a FavoriteService.ListIterator as its first argument.
 * requestMoreData packs the items from getDataList2, that iterator and the total item count into
 * an array. applyMoreResult unpacks the array for notifyDataLoaded.
 */
package unnamed;

import android.os.AsyncTask;

import com.belbebex.FavoriteService;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

public class RequestMoreTask extends AsyncTask
{
	final FavoriteService service;
	public RequestMoreTask(FavoriteService paramFavoriteService)
	{
		this.service = paramFavoriteService;
	}

	protected void applyMoreResult(Object[] paramArrayOfObject)
	{

		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC9XBbrxYAjFVICoscpT6BAPeDfjqqlepPD+6fjMj67gYMyg2y8sB0HunivA/P4xVL0=", 0);
		super.onPostExecute(paramArrayOfObject);
		// result layout: { items, iterator, total count }
		if ((paramArrayOfObject != null) && (paramArrayOfObject.length == 3)){
			List localList = (List)paramArrayOfObject[0];
			FavoriteService.ListIterator localListIterator = (FavoriteService.ListIterator)paramArrayOfObject[1];
			// This is the item count of the whole list, not of this page, so the log can read, for
			// example, 20/135 for a page of 20.
			int i = ((Integer)paramArrayOfObject[2]).intValue();
			QLog.i("belbebex", 1, "requestMore return: " + localList.size() + "/" + i + " items (s=" + localListIterator.start + ", t=" + localListIterator.time + ")");
			service.notifyDataLoaded(localList, localListIterator, i);
		}
	}

	protected Object[] requestMoreData(Object[] paramArrayOfVarArgs){
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC9XBbrxYAjFVICoscpT6BAPPpnFMW14BLWaUhqT1cgv4bnpbNzMjWaEehoDXaA2194=", 0);
		// Only the first argument is read; the same iterator is returned so the UI side can log
		// its start and time.
		FavoriteService.ListIterator ListIterator = (FavoriteService.ListIterator)paramArrayOfVarArgs[0];
		return new Object[] { service.getDataList2(ListIterator), ListIterator, Integer.valueOf(this.service.favoriteList.getItemCount()) };
	}

	protected Object doInBackground(Object[] paramArrayOfObject){
		return requestMoreData(paramArrayOfObject);
	}

	protected void onPostExecute(Object paramObject){
		applyMoreResult((Object[])paramObject);
	}

}
