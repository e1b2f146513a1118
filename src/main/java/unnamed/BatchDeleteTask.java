/*
 * Loads the favorites marked deleted locally on a background thread, then sends their uuids for
 * remote removal in batches on the UI thread. loadDeletedIds supplies (id, uuid) pairs, and
 * onPostExecute hands them to deleteInBatches. That method records every id as pending, claims the
 * ids whose task state is 0 and passes their uuids to the service's requester.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Pair;

import com.belbebex.FavoriteService;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatchDeleteTask extends AsyncTask
{
	final FavoriteService service;
	public BatchDeleteTask(FavoriteService paramFavoriteService)
	{
		this.service = paramFavoriteService;
	}

	protected void deleteInBatches(List<Pair<Long, String>> paramList)
	{
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC+kqIDhKRYIw+SKOg/WJ1ODTCuUPrKnZx3+6fjMj67gYAc5KGpCQPW+", 0);
		super.onPostExecute(paramList);
		// A null or empty list does nothing.
		if ((paramList != null) && (paramList.size() > 0)) {
			Iterator localIterator = paramList.iterator();
			Object localObject = null;
			int i = 0;
			
			while (localIterator.hasNext()) {
				Pair localPair = (Pair)localIterator.next();
				// Every id is added here, including ones skipped below because their state is not
				// 0.
				service.pendingDeleteIds.add((Long)localPair.first);
			} 
			
			// send the deletions in batches of at most 10 uuids
			do{
				List localList = new ArrayList();
				// i walks the whole list across batches, while j counts only claimed entries. A
				// batch closes after 10 claims or at the end of the list. For example, 25
				// claimable pairs give batches of 10, 10 and 5.
				for (int j = 0; (i < paramList.size()) && (j < 10); i++) {
					long l2 = ((Long)((Pair)paramList.get(i)).first).longValue();
					if (service.getTaskState(l2) == 0) {
						// State 3 makes the id nonzero, so a later pass skips it instead of
						// sending it twice.
						service.taskStates.put(l2, Integer.valueOf(3));
						j++;
						localList.add(((Pair)paramList.get(i)).second);
					}
				}
				
				// The comma-joined uuid string is built only when color-level logging is on.
				if(QLog.isColorLevel()){
					localObject = "";
					for(int k=0;k<localList.size();k++){
						localObject=(String)localObject +(String)localList.get(k);
						if(k!=localList.size()-1){
							localObject=(String)localObject +",";
						}
					}
					QLog.i("belbebex", 2, "Batch delete size="+ localList.size()+"uuids:"+(String)localObject);
				}
				
				// A batch can be empty when every entry it scanned was already claimed.
				if(localList.size()>0){
					service.requester.removeUuids(localList);
				}
				else{
					QLog.i("belbebex", 1, "Batch delete empty uuidlist no need to delete");
				}
			}while (i!=paramList.size());
		}

	}

	protected List<Pair<Long, String>> loadDeletedIds(Void[] paramArrayOfVoid)
	{
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC+kqIDhKRYIw+SKOg/WJ1ODsrefDD7VdjSaUhqT1cgv4dfvAj71LG75LsIarWCOlUc=", 0);
		return service.favoriteList.getDeletedItems();
	}

	protected Object doInBackground(Object[] paramArrayOfObject)
	{
		return loadDeletedIds(null);
	}

	protected void onPostExecute(Object paramObject)
	{
		deleteInBatches((List)paramObject);
	}


}
