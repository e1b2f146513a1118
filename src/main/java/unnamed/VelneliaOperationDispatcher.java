/*
 * Sits between the favorite service and the Velnelia facade. A call that has work to do adds one
 * to the service's pendingTaskCount, then either calls a facade method or posts a failure message
 * to the service's result handler. The failure path runs when the session provider has no skey.
 * That message has a what code for each method and arg1 -4, and in most methods an obj built from
 * the request, such as a map from each uuid to null. Boolean methods return the facade's result,
 * or false on the failure path.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.belbebex.FavoriteService;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaFacade;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * Forwards requests to the Velnelia facade; without a valid skey each request
 * is answered at once through the service handler with result code -4.
 */
public class VelneliaOperationDispatcher {
	final FavoriteService service;
	VelneliaFacade velneliaFacade;
	
	public VelneliaOperationDispatcher(FavoriteService service){
		this.service=service;
		velneliaFacade=null;
		// The facade gets the same result handler that the failure messages below are posted to.
		velneliaFacade= VelneliaFacade.getInstance(FavoriteService.getResultHandler(service),service.appInterface);
	}

	public boolean addUuids(List<String> uuids){
		boolean ret;
		ret = false;
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC+sL0aj12UOAgIZvd/xl98j3PFcssLGKnzYeuEDYftV+IccmDmpQvu7ekyY0wlQNUWeK8D8/jFUvQ==", 0);
	    // Null or empty input returns false without counting a task or posting a message.
	    if(uuids!=null&&!uuids.isEmpty()){ 
	    	// The count rises before the skey check, so a call that fails locally still leaves
	    	// pendingTaskCount one higher.
	    	service.pendingTaskCount++;
	    	if(!service.sessionProvider.hasSkey()){
	    		 ret = false;
	    		 // The message has what 13, and its obj maps each requested uuid to null, so three
	    		 // uuids give three entries with null values.
	    		 Message msg = FavoriteService.getResultHandler(service).obtainMessage(13, -4, 0);
	    		 msg.obj = new HashMap();
	    		 Iterator inter = uuids.iterator();
	    		 while (inter.hasNext()){
	    		   String str = (String)inter.next();
	    		   ((Map)msg.obj).put(str, null);
	    		 }
	    		 msg.sendToTarget();
	    	}else{
	    		ret = velneliaFacade.getCollectionSummary(uuids);
	    	}
	    }
	    return ret;
	}

	public boolean deleteUuids(List<String> uuids){
		boolean ret;
		ret = false;
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC+sL0aj12UOAgIZvd/xl98j3PFcssLGKnx7EJAjgj53VnAGGD3wRMWQrp32tMYzcvRc16i3zm8LJJ4rwPz+MVS9", 0);
		if(uuids!=null&&!uuids.isEmpty()){
		   service.pendingTaskCount++;
		   if(!service.sessionProvider.hasSkey()){
			   ret = false;
			   // Same shape as addUuids, but with what 14.
			   Message msg=FavoriteService.getResultHandler(service).obtainMessage(14, -4, 0);

			   msg.obj = new HashMap();
			   Iterator inter = uuids.iterator();
			   while (inter.hasNext()){
			     String str = (String)inter.next();
			     ((Map)msg.obj).put(str,null);
			   }
			   msg.sendToTarget();
		   }else{
			   ret = velneliaFacade.getCollectionSummaryExt(uuids);
		   }
		}
		   
	    return ret;
	}

	public boolean removeUuid(String uuid){
		boolean ret = false;
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC+sL0aj12UOAgIZvd/xl98j3PFcssLGKnyTz0TAnWSKH7FF1401xT7fsXwDrVUBU8E=", 0);
		// There is no input check here, so a null uuid is still counted and becomes the map's only
		// key.
		service.pendingTaskCount++;
		if(service.sessionProvider.hasSkey() == false)
		   {
		     ret = false;
		     // removeUuids uses the same what 5; here the map holds just this uuid.
		     Message msg = FavoriteService.getResultHandler(service).obtainMessage(5, -4, 0);
		     msg.obj = new HashMap();
		    ((Map)msg.obj).put(uuid, null);
		    msg.sendToTarget();
		   }
		   else{
		      ret = velneliaFacade.removeFavorite(uuid);
		    }
		return ret;
		   
		
	}

	public boolean removeUuids(List<String> uuids){
		
		boolean ret = false;
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC+sL0aj12UOAgIZvd/xl98j3PFcssLGKnyTz0TAnWSKHyqlpzxOwBL+mQxuB4bfV9UuwhqtYI6VRw==", 0);
		// uuids must be non-null because the failure branch iterates it; an empty list still
		// counts a task.
		service.pendingTaskCount++;
		if(service.sessionProvider.hasSkey() == false){
			Message msg = FavoriteService.getResultHandler(service).obtainMessage(5, -4, 0);
			msg.obj = new HashMap();
			Iterator inter = uuids.iterator();
		     while (inter.hasNext())
		     {
		       String str = (String)inter.next();
		       (( Map)msg.obj).put(str, null);
		     }

		    msg.sendToTarget();
		     ret = false;
		}else{
		    ret = velneliaFacade.removeFavoriteList(uuids);
		}
		 
							
		return ret;
		
	}

	public void clearUuid(String uuid){
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC+sL0aj12UOAgIZvd/xl98j3PFcssLGKnzvCHZEFnqkkrzNfzV7+YZssXwDrVUBU8E=", 0);
		// A null or empty uuid does nothing, not even counting a task.
		if(!TextUtils.isEmpty(uuid)){
			service.pendingTaskCount++;
			if(service.sessionProvider.hasSkey() == false){
				Message msg = FavoriteService.getResultHandler(service).obtainMessage(2, -4, 0);
				msg.obj = new HashMap();
				((Map)msg.obj).put(uuid, null);
		        msg.sendToTarget();
			}else{
			velneliaFacade.requestItemsContent(uuid);
		}
		}
		
		
	}

	public void updateFavorite(String title,int labelNumber,FavoriteData favoriteData){
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC+sL0aj12UOAgIZvd/xl98j3PFcssLGKnzvCHZEFnqkkqNS4FnC5U/RgU7dh4KMANpsTinDPeGpXjJKlrnWAPNij1SKZv5tx56eK8D8/jFUvQ==", 0);
		service.pendingTaskCount++;
		if(service.sessionProvider.hasSkey() == false){
		   // The message has what 11, and its obj is the FavoriteData itself rather than a uuid
		   // map.
		   Message msg = FavoriteService.getResultHandler(service).obtainMessage(11, -4, 0);
		   msg.obj = favoriteData;
		   msg.sendToTarget();
		}
		else{
			velneliaFacade.requestCompatibleContent(title,labelNumber,favoriteData);
		}
		
	}

	public void uploadFile(FavoriteData data,long id,String fileName,String sha){
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC+sL0aj12UOAgIZvd/xl98j3PFcssLGKnxaiedxCH4ix0xUN7n6VILLoZFdpPmL+KoZWlxKvzy1g5dopYwJKywG1rdpwcAAeDY=", 0);
		service.pendingTaskCount++;
		// There is no skey check, so this request always goes to the facade and never posts a -4
		// message.
		velneliaFacade.downloadFile(data,id,fileName,sha);
		
	}

	public boolean fetchPage(long TimeStamp,int isAsc,int number){
		boolean ret = false;
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC+sL0aj12UOAgIZvd/xl98j3PFcssLGKnyKsQtsZ4WsTK/0ShIGaF69lnBbVzlty0N6GgNdoDbX3g==", 0);
		 service.pendingTaskCount++;
		 if(service.sessionProvider.hasSkey() == false){
			 // The message has what 1, and its obj is a new empty list.
			 Message msg = FavoriteService.getResultHandler(service).obtainMessage(1, -4, 0);
			 msg.obj = new ArrayList();
		     msg.sendToTarget();
		     ret = false;
		}
		 else{
			 ret = velneliaFacade.requestItemsPaged(TimeStamp,isAsc,number);
		 }
		return ret;
		
	}

	public boolean updateLabels(long TimeStamp,HashMap hashMap){
		boolean ret = false;
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC+sL0aj12UOAgIZvd/xl98j3PFcssLGKnxFU8aIgZHwAVkS8aV4rVBsWWBdcTagcfAQdrMJK26+zA==", 0);
		  service.pendingTaskCount++;
		  if(service.sessionProvider.hasSkey() == false)
		  {
		    // The message has what 9. The timestamp goes in the Bundle under "id", and obj is the
		    // caller's map.
		    Message msg = FavoriteService.getResultHandler(service).obtainMessage(9, -4, 0);
		    Bundle bun = new Bundle();
		    bun.putLong("id", TimeStamp);
		      msg.setData(bun);
		      msg.obj = hashMap;
		      msg.sendToTarget();
		      ret = false;
		  }else{
		      ret = velneliaFacade.uploadPic(TimeStamp,hashMap);
		  }
		
	    return ret;
	}

	public boolean insertFavorite(FavoriteData data){
		boolean ret = false;
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC+sL0aj12UOAgIZvd/xl98j3PFcssLGKnxFU8aIgZHwAfQPqqhpfqebc+pjGCK5238M5xeIS2QUnGOktBvg3lDJ", 0);
		service.pendingTaskCount++;
		if(service.sessionProvider.hasSkey() == false){
		    // The message has what 3, and its obj is the item passed in.
		    Message msg = FavoriteService.getResultHandler(service).obtainMessage(3, -4, 0);

		    msg.obj = data;
		    msg.sendToTarget();

		    ret = false;
		}
		else{
			ret = velneliaFacade.uploadItem(data);
		}
		return ret;
		
	}

	public boolean addPics(long TimeStamp,List listPic){
		boolean ret = false;
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC+sL0aj12UOAgIZvd/xl98j3PFcssLGKnwR4YqCFpL2ZvHbebZjy43rhChxPoX9+XLET0BAlG8NTw==", 0);
		service.pendingTaskCount++;
		if(service.sessionProvider.hasSkey() == false)
		  {
		    // The message has what 8, with the timestamp under "id" in the Bundle.
		    Message msg = FavoriteService.getResultHandler(service).obtainMessage(8, -4, 0);
		     Bundle bun = new Bundle();
		     bun.putLong("id", TimeStamp);
		     msg.setData(bun);
		     List arrayList = new ArrayList();
		    Iterator inter = listPic.iterator();
		     while (inter.hasNext())
		     {
		       // Every element of listPic must be a VelneliaCommonMessage.PicInfo. Each one is
		       // wrapped in a FastUploadPicResult whose result is set to 1.
		       VelneliaCommonMessage.PicInfo picInfo = (VelneliaCommonMessage.PicInfo)inter.next();
		       VelneliaCommonMessage.FastUploadPicResult resultFast = new VelneliaCommonMessage.FastUploadPicResult();
		       resultFast.pic_info.set(picInfo);
		       resultFast.result.set(1);
		       arrayList.add(resultFast);
		     }
		     msg.obj = arrayList;
		     msg.sendToTarget();
		    ret = false;
		  }else{
		     ret = velneliaFacade.fastUploadPic(TimeStamp,listPic);
		  }
		
	    return ret;
	}

	public boolean deleteFavorite(long timeStamp){
		boolean ret = false;
		CrowdLogCat.getInstance().log(this, "tFL/v7pHo52hFFYthXOsTuSKOg/WJ1ODGBw6QPReGC+sL0aj12UOAgIZvd/xl98j3PFcssLGKnzvtbuQPnsX7Tug6oqOeuBZq1FDga3r9dguwhqtYI6VRw==", 0);
		service.pendingTaskCount++;
		if(service.sessionProvider.hasSkey() == false){
		    // The message has what 10 and carries only the timestamp under "id"; obj stays unset.
		    Message msg = FavoriteService.getResultHandler(service).obtainMessage(10, -4, 0);
		    Bundle bun = new Bundle();
		    bun.putLong("id", timeStamp);
		    msg.setData(bun);
		    msg.sendToTarget();
		    ret = false;
		}
		else{
			ret = velneliaFacade.getShareLink(timeStamp);
		}
		
		return ret;
		
	}
}
