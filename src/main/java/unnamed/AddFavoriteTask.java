/*
 * Saves one new favorite locally on a background thread and then starts its upload on the UI
 * thread. doInBackground copies the varargs into a FavoriteData array, and addFavorite marks every
 * picture index as local and saves the first element through the service's favoriteList.
 * onPostExecute passes the saved item to applyAddResult, which uploads its pictures or inserts it
 * remotely, records a task state and may notify listeners. The task shares the service's
 * favoriteList, requester and taskStates.
 */
package unnamed;

import android.os.AsyncTask;

import com.belbebex.FavoriteService;
import com.belbebex.data.FavoriteData;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

public class AddFavoriteTask extends AsyncTask{
	final FavoriteService service;
	/**
	 * When true, applyAddResult tells listeners about the new item after starting its upload.
	 */
	final boolean refreshAfter;

	public AddFavoriteTask(FavoriteService service,boolean paramBoolean)
	{
		this.service = service;
		this.refreshAfter = paramBoolean;
		
	
	}
	
	protected void applyAddResult(FavoriteData paramFavoriteData)
	{
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC939QLNLboBUaC9XP8uPTy0ar+Bm5vJCb/8yeszKl84Q4DWb5ZGwFJcgNZvlkbAUlzHgCiSLpf2XEh1LQldK9VMW8c3l+B286tb8jSceDeY4C7CGq1gjpVH", 0);
		super.onPostExecute(paramFavoriteData);
		// A null result skips the upload, the state change and the notification.
		if (paramFavoriteData != null)
		{
			boolean bool = service.uploadPics(paramFavoriteData);
			QLog.i("belbebex", 1, "addNewFavorite: id=" + paramFavoriteData.getId() + ", type=" + paramFavoriteData.mType + ", needUploadFiles=" + bool);
			
			// insertFavorite runs only when uploadPics returned false. If either call returns
			// true, the item gets task state 1; otherwise its state is left unchanged.
			if ((bool) || (service.requester.insertFavorite(paramFavoriteData)))
			{
				service.taskStates.put(paramFavoriteData.getId(), Integer.valueOf(1));
			}
			if (refreshAfter){
				service.notifyFavoriteChanged(false, paramFavoriteData, false, true);
			}
		}
	}

	protected FavoriteData addFavorite(FavoriteData[] paramArrayOfFavoriteData)
	{
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC939QLNLboBUaC9XP8uPTy0ar+Bm5vJCb/8yeszKl84Q4DWb5ZGwFJcgNZvlkbAUlwP7ACh4ki2FIC3tPS84O0LNQYHQW5JMMWPVIpm/m3Hnp4rwPz+MVS9", 0);
		  
		// At least one item must be passed; only the first is saved and any others are ignored.
		FavoriteData favoriteData = paramArrayOfFavoriteData[0];
		List localList = favoriteData.getPicInfoList();
		if (localList != null) {
			// every picture is stored locally at its own index
			ArrayList localArrayList = new ArrayList();
			for (int i = 0; i < localList.size(); i++) 	{
				localArrayList.add(Integer.valueOf(i));
			}
			// The index list counts up from 0, so three pictures give [0, 1, 2].
			favoriteData.makeLocalPicIdxListString(localArrayList);
		}
		
		// null goes where RefreshListTask passes the matched local item.
		service.favoriteList.saveItem(favoriteData, null);
		
		return favoriteData;
	}

	protected Object doInBackground(Object[] paramArrayOfObject)
	{
		FavoriteData[] arrayOfFavoriteData = new FavoriteData[paramArrayOfObject.length];
		System.arraycopy(paramArrayOfObject, 0, arrayOfFavoriteData, 0, arrayOfFavoriteData.length);
		return addFavorite(arrayOfFavoriteData);
	}

	protected void onPostExecute(Object paramObject)
	{
		applyAddResult((FavoriteData)paramObject);
	}
}
