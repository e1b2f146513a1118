/*
 * Holds three server address lists, for app ids 4, 5 and 6, loaded from shared preferences and
 * reloaded on a broadcast. getInstance lazily creates one shared instance. getSvrAddrList triggers
 * readFromSp, which parses each stored "host:port|host:port" string into a list headed by a fixed
 * backup host on port 80, and then returns a new list with the entries for one id.
 * registerQfavReceiver installs a receiver that clears mHasReadSp and reads the preferences again.
 */
package com.belbebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.transfile.ServerAddr;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

public class QfavSrvAddrManager {

	private static QfavSrvAddrManager sInstance = null;

	BroadcastReceiver mSrvAddrReceiver = null;

	ArrayList<ServerAddr> mFavAddrList = null;
	ArrayList<ServerAddr> mPicPlatformAddrList = null;
	ArrayList<ServerAddr> mUploadPicAddrList = null;

	private boolean mHasReadSp = false;

	/**
	 * Double-checked creation under the class lock; once sInstance is set, calls skip the lock.
	 */
	public static QfavSrvAddrManager getInstance() {
		if (sInstance == null) {
			synchronized (QfavSrvAddrManager.class) {
				if (sInstance == null) {
					sInstance = new QfavSrvAddrManager();
				}
			}
		}

		return sInstance;
	}

	private synchronized void readFromSp() {
		// Preferences are read once per instance; the update receiver clears the flag to read them again.
		if (mHasReadSp)
			return;
		mHasReadSp = true;

		Context ctx = BaseApplicationImpl.getContext();
		// Multi-process mode is used above API 10 so that values written by another process are
		// seen on a later read.
		SharedPreferences sp = ctx.getSharedPreferences("QfavSrvAddrList", android.os.Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
		if (null == sp) {
			return;
		}

		String[] addrArray;
		String addrStr;
		// A missing key gives null, and initServerAddrInfo then keeps the list's earlier contents,
		// which are empty on the first read.
		addrStr = sp.getString("QfavSrvAddrList_FavIp", null);
		addrArray = parseAddr(addrStr);
		if (mFavAddrList == null) {
			mFavAddrList = new ArrayList<ServerAddr>();
		}
		initServerAddrInfo(mFavAddrList, addrArray, 4);
		if (QLog.isColorLevel()) {
			QLog.i("belbebex", 2, "Fav Ip:" + toLogString(mFavAddrList));
		}

		if (mUploadPicAddrList == null) {
			mUploadPicAddrList = new ArrayList<ServerAddr>();
		}
		addrStr = sp.getString("QfavSrvAddrList_UploadPicIp", null);
		addrArray = parseAddr(addrStr);
		initServerAddrInfo(mUploadPicAddrList, addrArray, 5);
		if (QLog.isColorLevel()) {
			QLog.i("belbebex", 2, "Upload Pic Ip:" + toLogString(mUploadPicAddrList));
		}

		if (mPicPlatformAddrList == null) {
			mPicPlatformAddrList = new ArrayList<ServerAddr>();
		}
		addrStr = sp.getString("QfavSrvAddrList_PicPlatformIp", null);
		addrArray = parseAddr(addrStr);
		initServerAddrInfo(mPicPlatformAddrList, addrArray, 6);
		if (QLog.isColorLevel()) {
			QLog.i("belbebex", 2, "Pic Platform Ip:" + toLogString(mPicPlatformAddrList));
		}
	}

	private String toLogString(ArrayList<ServerAddr> addrList) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < addrList.size(); i++) {
			ServerAddr address = addrList.get(i);
			b.append(address.mIp + ":" + address.port + "|");
		}

		return b.toString();
	}

	private void initServerAddrInfo(List<ServerAddr> dstList, String[] addrArray, int appId) {
		// Null or empty input leaves dstList untouched; otherwise it is cleared and rebuilt.
		if ((null == dstList) || (null == addrArray) || (addrArray.length <= 0)) {
			return;
		}
		dstList.clear();

		// 备用地址放在列表首位
		ServerAddr bkAddr = new ServerAddr();
		bkAddr.port = 80;
		switch (appId) {
		case 4: {
			bkAddr.mIp = "fav-backup.example";
			break;
		}

		case 5: {
			bkAddr.mIp = "upload-backup.example";
			break;
		}

		case 6: {
			bkAddr.mIp = "image-backup.example";
			break;
		}

		// An unknown app id returns after the clear, leaving the list empty.
		default:
			return;
		}
		dstList.add(bkAddr);

		int length = addrArray.length;
		for (int i = 0; i < length; ++i) {
			// Example: "hostA:8080|hostB|hostC:x" yields the backup, then hostA on 8080. hostB has
			// no colon and hostC's port fails to parse, so both are skipped; fields after the port
			// are ignored.
			String[] ipPortArray = addrArray[i].split("\\:");
			if ((null == ipPortArray) || (ipPortArray.length <= 1)) {
				continue;
			}

			ServerAddr serverAddr = new ServerAddr();
			serverAddr.mIp = ipPortArray[0];
			int port = 0;
			try {
				port = Integer.valueOf(ipPortArray[1]);
				serverAddr.port = port;
			} catch (Exception e) {
				continue;
			}

			dstList.add(serverAddr);
		}
	}

	/**
	 * Adding to or removing from the returned list leaves the stored one unchanged. App ids other
	 * than 4, 5 and 6, or a list with no entries, give null.
	 */
	public synchronized List<ServerAddr> getSvrAddrList(int appId) {
		this.readFromSp();

		ArrayList<ServerAddr> srcList = null;

		switch (appId) {
		case 4: {
			srcList = mFavAddrList;
			break;
		}

		case 5: {
			srcList = mUploadPicAddrList;
			break;
		}

		case 6: {
			srcList = mPicPlatformAddrList;
			break;
		}

		default:
			return null;
		}

		List<ServerAddr> dstList = new ArrayList<ServerAddr>();
		dstList.addAll(srcList);

		if (dstList.size() > 0) {
			return dstList;
		}

		return null;
	}

	private String[] parseAddr(String addr) {
		if (null == addr)
			return null;

		return addr.split("\\|");
	}

	public void registerQfavReceiver() {
		if (null == mSrvAddrReceiver) {
			mSrvAddrReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// A missing type extra reads as 0, so an update broadcast without it also
					// triggers a reread; other types are ignored.
					int business = intent.getIntExtra("com.tencent.receiver.qfav.srvaddr.type", 0);
					if (business == 0) {
						if (QLog.isColorLevel()) {
							QLog.d("belbebex", 2, "qfav receiver ACTION_QFAV_SRV_ADDR_UPDATE");
						}

						// The flag has to be cleared first, because readFromSp returns at once
						// while it is set.
						QfavSrvAddrManager.getInstance().mHasReadSp = false;
						QfavSrvAddrManager.getInstance().readFromSp();
					}
				}
			};
		}

		try {
			if (QLog.isColorLevel()) {
				QLog.d("belbebex", 2, "registerReceiver qfav srv addr receiver");
			}

			Context ctx = BaseApplicationImpl.getContext();
			// Only senders holding the given permission can deliver to this receiver; a
			// registration error is logged, not thrown.
			ctx.registerReceiver(mSrvAddrReceiver, new IntentFilter("com.tencent.receiver.qfav.srvaddr"), "com.qidianpre.permission", null);
		} catch (Exception e) {
			if (QLog.isColorLevel()) {
				QLog.e("belbebex", 2, "registerReceiver qfav srv addr receiver error", e);
			}
		}
	}

	public void unregisterQfavReceiver() {
		// The receiver field is kept after unregistering, so a later registerQfavReceiver
		// registers the same receiver again.
		if (mSrvAddrReceiver != null) {
			Context ctx = BaseApplicationImpl.getContext();
			ctx.unregisterReceiver(mSrvAddrReceiver);
		}
	}
}
