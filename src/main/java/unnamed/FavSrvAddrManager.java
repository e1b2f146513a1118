/*
 * Keeps three server address lists, for types 4, 5 and 6, read from the shared preferences file
 * QfavSrvAddrList. Each list holds a fixed default host on port 80 first, then the stored ip:port
 * entries. init registers a broadcast receiver and then loads the lists; loadServerAddrs can be
 * run again to refresh them. Refilling and getAddrList both hold the lock field, and getAddrList
 * returns a copy taken under that lock rather than the live list.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

public class FavSrvAddrManager {

	/**
	 * Created lazily by getInstance, which checks for null both before and inside the class-level
	 * synchronized block.
	 */
	private static FavSrvAddrManager instance;

	BroadcastReceiver receiver = null;
	ArrayList favIpList =null;
	ArrayList picPlatformIpList =null;
	ArrayList uploadPicIpList =null;
	/**
	 * A zero-length array used as the monitor for filling and copying the three lists.
	 */
	private byte[] lock = new byte[0];
	
	public static FavSrvAddrManager getInstance(){
		if (instance == null){
			synchronized(FavSrvAddrManager.class){
				if (instance == null){
					instance = new FavSrvAddrManager();
				}
			}
		}
		
		return instance;
	}
	
	
	public void init(){
		registerSrvAddrReceiver();
		loadServerAddrs();
	}
	
	final void loadServerAddrs(){
		SharedPreferences sharedPreferences = BaseApplicationImpl.getContext().getSharedPreferences(
				"QfavSrvAddrList",
				Build.VERSION.SDK_INT <= 10 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
		if (sharedPreferences == null){
			return;
		}	
	
		String[] strArp_iplist = null;
		
		int type = 0;
		String serverListKey ;

		type = 4;
		serverListKey = "QfavSrvAddrList_FavIp";
		// A missing key gives null from splitAddrs, and fillAddrList then returns early, leaving
		// the existing list as it was.
		strArp_iplist = splitAddrs(sharedPreferences.getString(serverListKey, null));
		synchronized(lock){
			if (favIpList == null){
				favIpList = new ArrayList();
			}
			
			fillAddrList(favIpList,strArp_iplist,type);
			if (QLog.isColorLevel()){
				QLog.i("belbebex", 2, "Fav Ip:"+ formatAddrs(favIpList));
			}
			
			type = 5;
			serverListKey = "QfavSrvAddrList_UploadPicIp";
			if (uploadPicIpList == null){
				uploadPicIpList = new ArrayList();
			}
			strArp_iplist = splitAddrs(sharedPreferences.getString(serverListKey, null));
			fillAddrList(uploadPicIpList,strArp_iplist,type);
			if (QLog.isColorLevel()){
				QLog.i("belbebex", 2, "Upload Pic Ip:"+ formatAddrs(uploadPicIpList));
			}
			
			
			type = 6;
			serverListKey = "QfavSrvAddrList_PicPlatformIp";
			if (picPlatformIpList == null){
				picPlatformIpList = new ArrayList();
			}
			strArp_iplist = splitAddrs(sharedPreferences.getString(serverListKey, null));
			fillAddrList(picPlatformIpList,strArp_iplist,type);
			if (QLog.isColorLevel()){
				QLog.i("belbebex", 2, "Pic Platform Ip:"+ formatAddrs(picPlatformIpList));
			}
		}
		
		
	}
	
	private String formatAddrs(ArrayList list){
		StringBuilder sb = new StringBuilder();
		for (int i=0; i < list.size();i++){
			ServerAddr addr = (ServerAddr)list.get(i);
			sb.append(addr.host+":"+addr.port + "|");
		}
		return sb.toString();
	}
	
	
	// 第一项为默认域名，其后为下发的 ip:port
	private void fillAddrList(List list,String[] strArpSrvAddr,int type){
		
		// Nothing stored means the earlier contents survive. An unknown type also returns, but
		// only after the list has already been cleared.
		if (list == null
				|| strArpSrvAddr == null
				|| strArpSrvAddr.length<1){
			return;
		}
		
		list.clear();
		ServerAddr serverAddr;
		serverAddr = new ServerAddr();
		serverAddr.port = 80;
		if (type == 4){
			serverAddr.host = "favserver.example";
		}else if (type == 5){
			serverAddr.host = "picupload.example";
		}else if (type == 6){
			serverAddr.host = "picplatform.example";
		}else{
			return;
		}
		
		
		list.add(serverAddr);
		for (String strAddr : strArpSrvAddr) {
			String[] addr = strAddr.split("\\:");
			if ((addr != null)&&(addr.length > 1)) {
				serverAddr = new ServerAddr();
				serverAddr.host = addr[0];
				try {
					serverAddr.port = Integer.valueOf(addr[1]);
				} catch (Exception e) {
					continue;
				}
				list.add(serverAddr);
			}
		}
	}
	
	/**
	 * Returns a fresh copy for types 4 to 6. It returns null for any other type, and null when the
	 * copied list is empty.
	 */
	public List getAddrList(int type){
		List list = null;
		ArrayList addrRealList = null;
		
		synchronized (lock) {
			if (type == 4){
				addrRealList =  favIpList;
			}else if (type == 5){
				addrRealList =  uploadPicIpList;
			}else if (type == 6){
				addrRealList =  picPlatformIpList;
			}else {
				return list;
			}
				
			list = new ArrayList();
			list.addAll(addrRealList);
			if (list.size() < 1){
				return null;
			}
				
			return list;
		}
	}
	
	
	private String[] splitAddrs(String strAddr){
		String[] strArrRet = null; 
		
		// Stored entries are separated by '|'; a missing value stays null instead of becoming an
		// empty array.
		strArrRet = strAddr==null?null:strAddr.split("\\|");
		return strArrRet;
	}
	
	public void unregisterSrvAddrReceiver() {
		// The receiver field is not reset after unregistering, so a later registerSrvAddrReceiver
		// reuses the same instance.
		if (receiver != null) {
			BaseApplicationImpl.getContext().unregisterReceiver(receiver);
		}
	}
	
	private void registerSrvAddrReceiver() {
		if (receiver == null) {
			receiver = new ServerAddrReceiver(this);
		}
		// A registration failure is only logged, so init still goes on to load the addresses.
		try {
			if (QLog.isColorLevel()) {
				QLog.d("belbebex", 2, "registerReceiver qfav srv addr receiver");
			}
			BaseApplicationImpl.getContext().registerReceiver(receiver, new IntentFilter("com.tencent.receiver.qfav.srvaddr"));
		} catch (Exception e) {
			if (QLog.isColorLevel()) {
				QLog.e("belbebex", 2, "registerReceiver qfav srv addr receiver error", e);
			}
		}
	}

	
}
