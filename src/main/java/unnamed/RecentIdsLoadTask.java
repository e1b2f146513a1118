/*
 * Reads the ids queued for reupload on a background thread. On the UI thread, it stores them on
 * the service and starts reuploads until five are active. loadIds takes the list from
 * favoriteList, and applyIds records each started id in activeReuploadIds.
 */
package unnamed;

import android.os.AsyncTask;

import com.belbebex.FavoriteService;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

import java.util.List;

public class RecentIdsLoadTask extends AsyncTask {
	final FavoriteService service;
	public RecentIdsLoadTask(FavoriteService paramFavoriteService)
	{
		this.service = paramFavoriteService;
	}
	protected void applyIds(List<Long> paramList)
	{
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC81snqs2DEeaZychv8Fe9Y6HUGYgwoEDpG2Ca7eZs+m554rwPz+MVS9", 0);
		super.onPostExecute(paramList);
		if ((paramList != null) && (paramList.size() > 0)) {
			// The whole list is stored, including ids that do not start here.
			service.pendingReuploadIds = paramList;
			// at most 5 uploads are active at the same time
			for (int i = 0;i < paramList.size(); i++) 	{
				// The cap counts ids that are already active, so with three active only two more
				// start.
				if (service.activeReuploadIds.size() >= 5) {
					break;
				}
				long l = (Long)paramList.get(i);
				service.reupload(l);
				service.activeReuploadIds.add(Long.valueOf(l));
			}
			
		}
		
	}

	protected List<Long> loadIds(Void[] paramArrayOfVoid)
	{
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC81snqs2DEeaTfL8TRAHAldyXAdRj2KWlhexgddVXeGVsZmopaicQkT", 0);
		return service.favoriteList.getReuploadIds();
	}

	protected Object doInBackground(Object[] paramArrayOfObject)
	{
		return loadIds(null);
	}

	protected void onPostExecute(Object paramObject)
	{
		applyIds((List)paramObject);
	}


}
