/*
 * Process-wide cache of three server address lists, for the type codes 4, 5 and 6, read from
 * shared preferences. getAddrs triggers a one-time load and hands out copies. AddrUpdateReceiver,
 * registered through registerReceiver2, asks for a load when an update broadcast arrives. Each
 * stored value is a bar-separated list of host:port entries, and each filled list begins with a
 * fixed default host on port 80.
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

public class ServerAddrCache {
	private static ServerAddrCache instance = null;
	/**
	 * Set before reading, so loadAddrs runs its body once per instance even if the preferences
	 * turn out to be missing.
	 */
	private boolean loaded;
	
	BroadcastReceiver addrReceiver = null;
	ArrayList<FavoriteTag> favAddrs = null;
	ArrayList<FavoriteTag> picPlatformAddrs = null;
	ArrayList<FavoriteTag> uploadPicAddrs = null;
	
	/**
	 * Double-checked creation: the lock is taken only while the instance is still null.
	 */
	public static ServerAddrCache getInstance() {
		if (instance == null) {
			synchronized (ServerAddrCache.class) {
				if (instance == null) {
					instance = new ServerAddrCache();
				}
			}
		}
		
		return instance;
	}
	
	final synchronized void loadAddrs() {
		if (loaded) {
			return;
		}
		
		loaded = true;
		
		// Above SDK 10 the file is opened in multi-process mode, so values written by another
		// process can be seen.
		SharedPreferences pref = BaseApplicationImpl.getContext().getSharedPreferences("QfavSrvAddrList", 
				Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
		
		if (pref == null) {
			return;
		}
		
		String strFileIps = "QfavSrvAddrList_FavIp";
        String itemList = pref.getString(strFileIps, null);
        String[] Addrs = splitAddrs(itemList);
        // Lists are created even when the stored value is absent, and then stay empty because
        // fillAddrs does nothing without entries.
        if (this.favAddrs == null) {
        	this.favAddrs = new ArrayList<FavoriteTag>();
        }
        fillAddrs(this.favAddrs, Addrs, 4);
        if (QLog.isColorLevel())
      	  QLog.i("belbebex", 2, "Fav Ip:" + formatAddrs(this.favAddrs));
        
        if (this.uploadPicAddrs == null) {
        	this.uploadPicAddrs = new ArrayList<FavoriteTag>();
        }
        String itemList2 = pref.getString("QfavSrvAddrList_UploadPicIp", null);
        String[] picAddrs = splitAddrs(itemList2);
        fillAddrs(this.uploadPicAddrs, picAddrs, 5);
        if (QLog.isColorLevel())
      	  QLog.i("belbebex", 2, "Upload Pic Ip:" + formatAddrs(this.uploadPicAddrs));
        
        if (this.picPlatformAddrs == null) {
        	this.picPlatformAddrs = new ArrayList<FavoriteTag>();
        }
        String itemList3 = pref.getString("QfavSrvAddrList_PicPlatformIp", null);
        String[] picAddrs2 = splitAddrs(itemList3);
        fillAddrs(this.picPlatformAddrs, picAddrs2, 6);
        if (QLog.isColorLevel())
      	  QLog.i("belbebex", 2, "Pic Platform Ip:" + formatAddrs(this.picPlatformAddrs));
	}
	
	private String formatAddrs(ArrayList<FavoriteTag> Addrs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < Addrs.size(); i++) {
			FavoriteTag tag = Addrs.get(i);
			sb.append(tag.host + ":" + tag.port + "|");
		}
		
		return sb.toString();
	}
	
	private void fillAddrs(List<FavoriteTag> Addrs, String[] item, int type) {
		// With no entries the list is left as it was, not cleared. Otherwise the default host
		// comes first, and an unknown type returns right after clearing, which leaves the list
		// empty.
		if (Addrs != null && (item != null) && item.length > 0) {
			Addrs.clear();
			FavoriteTag tag = new FavoriteTag();
			tag.port = 80;
			if (type == 4)
				tag.host = "collector.velnelia.com";
			else if (type == 5)
				tag.host = "pic.pieceup.qq.com";
			else if (type == 6)
				tag.host = "shp.qpic.cn";
			else {
				return;
			}
			Addrs.add(tag);
			
			for (String str : item) {
				// Entries that lack a colon or have a non-numeric port are skipped, and fields
				// after the port are ignored. For "a:8080|b|c:x", only a:8080 follows the default.
				String[] arr = str.split("\\:");
				if ((arr == null) || (arr.length <= 1)) {
			          continue;
			        }
				
				FavoriteTag tag2 = new FavoriteTag();
				tag2.host = arr[0];
		        try {
		        	tag2.port = Integer.valueOf(arr[1]);
		        } catch (Exception ex) {
		        	continue;
		        }
		        
		        Addrs.add(tag2);
			}
		}
	}
	
	/**
	 * Returns a fresh copy, so callers may change it; an unknown type or an empty list gives null.
	 */
	public synchronized List<FavoriteTag> getAddrs(int type) {
		loadAddrs();
		ArrayList<FavoriteTag> addrs = null;
		if (type == 4)
			addrs = this.favAddrs;
		else if (type == 5)
			addrs = this.uploadPicAddrs;
		else if (type == 6)
	        addrs = this.picPlatformAddrs;
		else
			return null;
		List<FavoriteTag> retList = new ArrayList<FavoriteTag>();
		retList.addAll(addrs);
	    return retList.size() > 0 ? retList : null;
	}
	
	private String[] splitAddrs(String item) {
		if (item == null) {
			return (String[]) null;
	    }
	    // The bar is escaped because split takes a regular expression.
	    String[] arn = item.split("\\|");
	    return arn;
	}
	
	public void registerReceiver2() {
	    // The receiver is created once and reused across registrations.
	    if (this.addrReceiver == null) {	    	
	      this.addrReceiver = new AddrUpdateReceiver(this);
	    }
	    try
	    {
	      if (QLog.isColorLevel())
	        QLog.d("belbebex", 2, "registerReceiver qfav srv addr receiver");
	      BaseApplicationImpl.getContext().registerReceiver(this.addrReceiver, new IntentFilter("com.tencent.receiver.qfav.srvaddr"));
	    } catch (Exception ex) {
	      if (QLog.isColorLevel())
	        QLog.e("belbebex", 2, "registerReceiver qfav srv addr receiver error", ex);
	    }
	  }

	  public void unregisterReceiver2() {
	    if (this.addrReceiver != null)
	      BaseApplicationImpl.getContext().unregisterReceiver(this.addrReceiver);
	  }
}
