/*
 * Resolves display names, a session key and avatar bitmaps for the current uin's contacts, groups
 * and discussion members. Names come either from the loaded PluginInterface through transfer calls
 * or from friendlist content-provider queries, and group and member results are kept in four
 * synchronized FriendObject lists so each key is looked up once per manager. Avatars are read from
 * a path cache that a broadcast receiver fills, then decoded and cached by path; misses are
 * batched into one request broadcast sent 200 ms later. The constructor starts loading the plugin
 * interface and registers the receiver, so onDestroy must be called to unregister it.
 */
package com.belbebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belbebex.util.Util;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;
import com.tencent.mobileqq.util.BitmapManager;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.SecurityUtile;
import com.tencent.qmethod.protection.monitor.ContactsMonitor;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class QfavAccountManager implements PluginInterfaceHelper.OnPluginInterfaceLoadedListener {

	private static final String TAG = "belbebex.QfavAccountManager";
	
	public static final String SQL_ORDER_BY = "name asc";
    public static final String SQL_FRIEND_ORDER_BY = "status,sqqtype desc,name asc";
    public static final int GROUP_ONLINE_ID = -1000;


	/**
	 * Set only by onPluginInterfaceLoaded, which is an asynchronous callback; every getter checks
	 * for null and falls back to "" or to its input until the callback has arrived.
	 */
	private PluginInterface mPluginInterface = null;

	private String mCurrentUin = null;
	private Context mContext = null;

	/**
	 * 群和讨论组的属性
	 */
	static class FriendObject {
		/**
		 * -1 stays when the value is null or unparsable, and a negative groupUin acts as a
		 * wildcard in getNameInCache.
		 */
		public long groupUin = -1; // 群
		public long uin = -1; // 好友
		public String name = "";
		public String remark = "";

		/**
		 * Null names become "" so that callers never see null; uin is parsed before groupUin, so
		 * an unparsable uin such as "abc" leaves both fields at -1 and the exception is swallowed.
		 */
		public FriendObject(String groupUin, String uin, String name, String remark) {
			this.name = name != null ? name : "";
			this.remark = remark != null ? remark : "";

			try {
				this.uin = Long.parseLong(uin);
				if (groupUin != null) {
					this.groupUin = Long.parseLong(groupUin);
				}
			} catch (Exception ex) {
			}
		}

		/**
		 * Linear scan under the list's own lock, which is the same lock the getters hold when they
		 * add entries.
		 */
		private static String getNameInCache(List<FriendObject> listCacheMember, long groupUin, long uin) {
			FriendObject friend = null;
			synchronized (listCacheMember) {
				Iterator<FriendObject> iterator = listCacheMember.iterator();
				while (iterator.hasNext()) {
					friend = iterator.next();
					// a negative groupUin matches any group
					if ((groupUin < 0 || friend.groupUin == groupUin) && friend.uin == uin) {
						break;
					}
					// Reset on every non-match so that running off the end of the list yields null
					// instead of the last element examined.
					friend = null;
				}
			}

			// Null means "not cached", while a cached entry whose name is "" still returns "", so
			// callers can tell a miss from a known empty name.
			String name = null;
			if (friend != null) {
				name = !TextUtils.isEmpty(friend.remark) ? friend.remark : friend.name;
			}
			return name;
		}

		/**
		 * An unparsable groupUin or uin returns null, which callers treat as a miss and answer
		 * with a fresh query; callers pass "-1" to match any group.
		 */
		public static String getNameInCache(List<FriendObject> listCacheMember, String groupUin, String uin) {
			String name = null;
			try {
				name = getNameInCache(listCacheMember, Long.parseLong(groupUin), Long.parseLong(uin));
			} catch (Exception e) {
			}

			return name;
		}
	}

	/**
	 * These lists only grow: entries are never removed or refreshed for the lifetime of the
	 * manager.
	 */
	List<FriendObject> mTroups = new ArrayList<FriendObject>();
	List<FriendObject> mDiscusses = new ArrayList<FriendObject>();

	List<FriendObject> mTroopMembers = new ArrayList<FriendObject>();
	List<FriendObject> mDiscussMembers = new ArrayList<FriendObject>();

	/**
	 * The plugin interface arrives later through onPluginInterfaceLoaded; the receiver is
	 * registered with a permission, so only senders holding it can deliver avatar responses.
	 */
	public QfavAccountManager(String currentUin, Context context) {
		this.mCurrentUin = currentUin;
		this.mContext = context;

		PluginInterfaceHelper.getPluginInterface(BaseApplicationImpl.getContext(), this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.qqhead.getheadresp");
		mContext.registerReceiver(mFaceReceiver, filter, "com.tencent.qidian.qqhead.permission.getheadresp", null);
	}

	/**
	 * Returns null when the column is missing or re-encoding fails; otherwise the raw string is
	 * turned into bytes with the platform charset, rebuilt as UTF-8 and passed through
	 * SecurityUtile.a.
	 */
	private String decodeStringColumn(Cursor cursor, String columnName) {
		int columnIndex = cursor.getColumnIndex(columnName);
		if (columnIndex < 0) {
			return null;
		}

		String value = cursor.getString(columnIndex);
		if (value != null) {
			try {
				value = SecurityUtile.a(new String(value.getBytes(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		}

		return value;
	}

	/**
	 * Reads only the first row of the discussion URI built from the current uin and discUin; a
	 * null cursor, an empty cursor and any exception all yield "", and the cursor is closed in
	 * every case.
	 */
	private String queryDiscussName(String discUin) {
		Cursor cursor = null;
		String discussName = "";
		try {
			Uri uri = Uri.parse("content://qidianpre.friendlist/discussinfo/" + this.mCurrentUin + "/" + discUin);

			cursor = ContactsMonitor.a(mContext.getContentResolver(), uri, null, null, null, null);
			if (cursor == null) {

				if (QLog.isColorLevel()) {
					QLog.e("belbebex", 2, "queryDiscussName(" + discUin + "): cursor==null");
				}

			} else if (cursor.getCount() == 0) {

				if (QLog.isColorLevel()) {
					QLog.e("belbebex", 2, "queryDiscussName(" + discUin + "): cursor.count==0");
				}

			} else if (cursor.moveToFirst()) {
				discussName = decodeStringColumn(cursor, "discussionName");
			}
		} catch (Exception ex) {
			if (QLog.isColorLevel()) {
				QLog.e("belbebex", 2, "queryDiscussName(" + discUin + "): " + "error: " + ex.getMessage());
			}

			ex.printStackTrace();
			return "";
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return discussName != null ? discussName : "";
	}

	/**
	 * Same flow as queryDiscussName, reading the "troopname" column of the troop-name URI.
	 */
	private String queryTroopName(String troopUin) {
		Cursor cursor = null;
		String troopName = "";
		try {
			Uri uri = Uri.parse("content://qidianpre.friendlist/troopname/" + this.mCurrentUin + "/" + troopUin);

			cursor = ContactsMonitor.a(mContext.getContentResolver(), uri, null, null, null, null);
			if (cursor == null) {

				if (QLog.isColorLevel()) {
					QLog.e("belbebex", 2, "queryTroopName(" + troopUin + "): cursor==null");
				}

			} else if (cursor.getCount() == 0) {

				if (QLog.isColorLevel()) {
					QLog.e("belbebex", 2, "queryTroopName(" + troopUin + "): cursor.count==0");
				}

			} else if (cursor.moveToFirst()) {
				troopName = decodeStringColumn(cursor, "troopname");
			}
		} catch (Exception ex) {
			if (QLog.isColorLevel()) {
				QLog.e("belbebex", 2, "queryTroopName(" + troopUin + "): " + "error: " + ex.getMessage());
			}

			ex.printStackTrace();
			return "";
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return troopName != null ? troopName : "";
	}

	/**
	 * Unlike the name queries, every failure here returns null, which lets getDiscussMemberName
	 * skip caching; "inteRemark" is stored as the remark, so it takes priority over "memberName"
	 * when a name is chosen.
	 */
	private FriendObject queryDiscussMember(String discUin, String uin) {
		Cursor cursor = null;
		FriendObject friend = null;
		try {

			Uri uri = Uri.parse("content://qidianpre.friendlist/discussmenberinfo/" + this.mCurrentUin + "/" + discUin
					+ "/" + uin);

			cursor = ContactsMonitor.a(mContext.getContentResolver(), uri, null, null, null, null);
			if (cursor == null) {
				if (QLog.isColorLevel()) {
					QLog.e("belbebex", 2, "queryDiscussMember(" + discUin + ", " + uin + "): cursor==null");
				}
			} else if (cursor.getCount() == 0) {
				if (QLog.isColorLevel()) {
					QLog.e("belbebex", 2, "queryDiscussMember(" + discUin + ", " + uin + "): cursor.count==0");
				}
			} else if (cursor.moveToFirst()) {
				String name = decodeStringColumn(cursor, "memberName");
				String remark = decodeStringColumn(cursor, "inteRemark");

				friend = new FriendObject(discUin, uin, name, remark);
			}
		} catch (Exception ex) {
			if (QLog.isColorLevel()) {
				QLog.e("belbebex", 2, "queryDiscussMember(" + discUin + ", " + uin + "): " + "error: " + ex.getMessage());
			}
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return friend;
	}

	/**
	 * "troopnick" is stored as the remark, so a non-empty group nickname wins over "friendnick";
	 * null is returned when no row is found or the query throws.
	 */
	private FriendObject queryTroopMember(String troopUin, String uin) {
		Cursor cursor = null;
		FriendObject friend = null;
		try {

			Uri uri = Uri.parse("content://qidianpre.friendlist/troopmemberinfo/" + this.mCurrentUin + "/" + troopUin
					+ "/" + uin);

			cursor = ContactsMonitor.a(mContext.getContentResolver(), uri, null, null, null, null);
			if (cursor == null) {
				if (QLog.isColorLevel()) {
					QLog.e("belbebex", 2, "queryTroopMember(" + troopUin + ", " + uin + "): cursor==null");
				}
			} else if (cursor.getCount() == 0) {
				if (QLog.isColorLevel()) {
					QLog.e("belbebex", 2, "queryTroopMember(" + troopUin + ", " + uin + "): cursor.count==0");
				}
			} else if (cursor.moveToFirst()) {
				String name = decodeStringColumn(cursor, "friendnick");
				String remark = decodeStringColumn(cursor, "troopnick");

				friend = new FriendObject(troopUin, uin, name, remark);
			}
		} catch (Exception ex) {
			if (QLog.isColorLevel()) {
				QLog.e("belbebex", 2, "queryTroopMember(" + troopUin + ", " + uin + "): " + "error: " + ex.getMessage());
			}
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return friend;
	}

	/**
	 * Asks the plugin interface with data type 1 and reads "result_key"; a missing interface, a
	 * null result bundle or a missing key all give "".
	 */
	public String getAccountNickName(final String uin) {
		String nickName = null;
		if (mPluginInterface != null) {
			Bundle data = new Bundle();
			data.putInt("param_data_type", 1);
			data.putString("param_uin", uin);

			Bundle result = mPluginInterface.transfer("common.get_qq_app_interface_data", data);
			if (result != null) {
				nickName = result.getString("result_key");
			}
		}
		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex", 4, "getAccountNickName(" + uin + "): " + nickName);
		}
		return nickName != null ? nickName : "";
	}

	public String getCurrentNickname() {
		String nickName = null;
		if (mPluginInterface != null) {
			nickName = mPluginInterface.getNickName();
		}
		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex", 4, "getCurrentNickname: " + nickName);
		}
		return nickName != null ? nickName : "";
	}

	/**
	 * The key itself is never logged, only whether one was present.
	 */
	public String getSKey() {
		String sKey = null;
		if (mPluginInterface != null) {
			sKey = mPluginInterface.getSKey();
		}
		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex", 4, "getSKey: " + (sKey != null ? "<hidden>" : null));
		}
		return sKey != null ? sKey : "";
	}

	/**
	 * The current account short-circuits to its own nickname; otherwise the same transfer as
	 * getAccountNickName is used with data type 2.
	 */
	public String getBuddyName(String uin) {
		if (mCurrentUin.equals(uin)) {
			return getCurrentNickname();
		}
		
		String buddyName = null;
		if (mPluginInterface != null) {
			Bundle data = new Bundle();
			data.putInt("param_data_type", 2);
			data.putString("param_uin", uin);

			Bundle result = mPluginInterface.transfer("common.get_qq_app_interface_data", data);
			if (result != null) {
				buddyName = result.getString("result_key");
			}

		}
		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex", 4, "getBuddyName(" + uin + "): " + buddyName);
		}
		return buddyName != null ? buddyName : "";
	}

	/**
	 * Data type 3 with troopUin sent under the "param_timestamp" key; without an interface or a
	 * result bundle the input is returned, but a bundle lacking "result_key" makes this return
	 * null.
	 */
	public String getFakeUin(String fakeUin0, long troopUin) {
		if (mCurrentUin.equals(fakeUin0)) {
			return fakeUin0;
		}

		String fakeUin = fakeUin0;
		if (mPluginInterface != null) {
			Bundle data = new Bundle();
			data.putInt("param_data_type", 3);
			data.putString("param_uin", fakeUin0);
			data.putLong("param_timestamp", troopUin);

			Bundle result = mPluginInterface.transfer("common.get_qq_app_interface_data", data);
			if (result != null) {
				fakeUin = result.getString("result_key");
			}
		}
		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex", 4, "getRealUin(" + fakeUin0 + "): " + fakeUin);
		}
		return fakeUin;
	}

	/**
	 * The cache is keyed with groupUin -1 because entries are built with a null groupUin, and "-1"
	 * matches any group; the query result is cached even when it is "", so a failed lookup is
	 * never retried.
	 */
	public String getTroopName(String troopUin) {
		String groupName = FriendObject.getNameInCache(this.mTroups, "-1", troopUin);
		if (groupName == null) {
			groupName = queryTroopName(troopUin);
			synchronized (this.mTroups) {
				mTroups.add(new FriendObject(null, troopUin, groupName, ""));
			}
		}

		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex", 4, "getTroopName(" + troopUin + "): " + groupName);
		}

		return groupName != null ? groupName : "";
	}

	public String getDiscussName(String discUin) {
		String groupName = FriendObject.getNameInCache(this.mDiscusses, "-1", discUin);
		if (groupName == null) {
			groupName = queryDiscussName(discUin);
			synchronized (this.mDiscusses) {
				mDiscusses.add(new FriendObject(null, discUin, groupName, ""));
			}
		}

		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex", 4, "getDiscussName(" + discUin + "): " + groupName);
		}

		return groupName != null ? groupName : "";
	}

	/**
	 * On a cache miss a successful query is cached; if the query fails, the buddy name is used
	 * instead and nothing is cached, so the provider is queried again on the next call.
	 */
	public String getTroopMemberName(String troopUin, String troopMemberUin) {
		if (mCurrentUin.equals(troopMemberUin)) {
			return getCurrentNickname();
		}
		
		String memberName = FriendObject.getNameInCache(this.mTroopMembers, troopUin, troopMemberUin);
		if (memberName == null) {
			FriendObject friend = queryTroopMember(troopUin, troopMemberUin);
			if (friend != null) {
				memberName = !TextUtils.isEmpty(friend.remark) ? friend.remark : friend.name;
				synchronized (this.mTroopMembers) {
					mTroopMembers.add(friend);
				}
			}
			else {
				memberName = getBuddyName(troopMemberUin);
			}
		}

		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex", 4, "getTroopMemberName(" + troopUin + ", " + troopMemberUin + "): " + memberName);
		}

		return memberName != null ? memberName : "";
	}

	/**
	 * Same as getTroopMemberName but with no buddy-name fallback: a failed query returns "" and is
	 * repeated on the next call.
	 */
	public String getDiscussMemberName(String discUin, String discDiscussUin) {
		if (mCurrentUin.equals(discDiscussUin)) {
			return getCurrentNickname();
		}
		
		String memberName = FriendObject.getNameInCache(this.mDiscussMembers, discUin, discDiscussUin);
		if (memberName == null) {
			FriendObject friend = queryDiscussMember(discUin, discDiscussUin);
			if (friend != null) {
				memberName = !TextUtils.isEmpty(friend.remark) ? friend.remark : friend.name;
				synchronized (this.mDiscussMembers) {
					mDiscussMembers.add(friend);
				}
			}
		}

		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex", 4, "getDiscussMemberName(" + discUin + ", " + discDiscussUin + "): " + memberName);
		}

		return memberName != null ? memberName : "";
	}

	/**
	 * Pending avatar uins, avatar paths keyed by uin, and decoded bitmaps keyed by path; none of
	 * them is synchronized or ever trimmed.
	 */
	ArrayList<String> mFaceReqQueue = new ArrayList<String>();
	Map<String, String> mFacePathCache = new HashMap<String, String>();
	Map<String, Bitmap> mFaceBitmapCache = new HashMap<String, Bitmap>();

	/**
	 * Only the uin that finds the queue empty schedules the send, 200 ms later on the calling
	 * thread's Looper, so that thread must have one; for example, three misses within 200 ms
	 * produce a single broadcast carrying three uins.
	 */
	private void requestBuddyFace(String uin) {
		mFaceReqQueue.add(uin);

		if (QLog.isColorLevel()) {
			QLog.d("belbebex", 2, "requestBuddyFace: " + uin);
		}

		if (mFaceReqQueue.size() > 1) {
			return;
		}

		Handler hander = new Handler(Looper.myLooper());
		hander.postDelayed(mFaceRequestRunnable, 200);
	}

	/**
	 * The queue is cleared only after the broadcast is sent, so the next miss sees an empty queue
	 * and schedules a new send.
	 */
	Runnable mFaceRequestRunnable = new Runnable() {
		@Override
		public void run() {

			Intent intent = new Intent("com.tencent.qqhead.getheadreq");
			intent.putStringArrayListExtra("uinList", mFaceReqQueue);

			if (QLog.isColorLevel()) {
				QLog.d("belbebex", 2, "com.tencent.qqhead.getheadreq: " + mFaceReqQueue.size());
			}
			mContext.sendBroadcast(intent, "com.tencent.qidian.qqhead.permission.getheadresp");

			mFaceReqQueue.clear();
		}
	};

	/**
	 * uinList and headPathList are paired by index, so headPathList must be at least as long as
	 * uinList; null paths are skipped, and a new path overwrites any earlier one for the same uin.
	 */
	BroadcastReceiver mFaceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null && "com.tencent.qqhead.getheadresp".equals(intent.getAction())) {
				List<String> uinList = intent.getExtras().getStringArrayList("uinList");
				List<String> headPathList = intent.getExtras().getStringArrayList("headPathList");
				if (uinList != null && headPathList != null) {
					for (int i = 0; i < uinList.size(); ++i) {
						String headPath = headPathList.get(i);
						if (headPath != null) {
							if (QLog.isColorLevel()) {
								QLog.d("belbebex", 2, "com.tencent.qqhead.getheadresp: " + headPath);
							}

							mFacePathCache.put(uinList.get(i), headPath);
						}
					}
				}
			}
		}
	};

	/**
	 * The path comes from the cache or, failing that, from the PNG-style path with a fallback to
	 * the JPG path when the first is not a file; that path is cached even if neither file exists.
	 */
	public Bitmap getFaceBitmap(String userId) {
		String faceFile = mFacePathCache.get(userId);
		if (faceFile == null) {
			try {
				faceFile = QQAppInterface.getBuddyFaceFilePath(userId);
				if (!new File(faceFile).isFile()) {
					faceFile = QQAppInterface.getBuddyFaceFilePathJpg(userId);
				}
			} catch (VerifyError e) {
				Util.usrLog(TAG, "getFaceBitmap|error:" + e.getMessage());
			}
			
			if (faceFile != null) {
				mFacePathCache.put(userId, faceFile);
			}
		}

		Bitmap bitmap = null;
		if (faceFile != null) {
			bitmap = mFaceBitmapCache.get(faceFile);
			if (bitmap == null) {
				try {
					BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
					bitmapOption.inPreferredConfig = Bitmap.Config.ARGB_8888;

					BitmapManager.BitmapDecodeResult br = new BitmapManager.BitmapDecodeResult();
					BitmapManager.a(faceFile, bitmapOption, br);

					// The target width scales with screen density: at density 2.0 it is (int) (2.0
					// * 50) = 100.
					float density = mContext.getResources().getDisplayMetrics().density;
					int defaultWidht = (int) (density * 50);
					bitmap = ImageUtil.a(br.a, defaultWidht, 50, 50);

					if (bitmap != null) {
						mFaceBitmapCache.put(faceFile, bitmap);
					}

				} catch (Exception ex) {
				}
			}
		}

		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex", 4, "getFaceBitmap(" + userId + "): " + faceFile + ", " + "request=" + (bitmap == null));
		}

		// A null return is not final: the request's response fills mFacePathCache, so a later call
		// for the same userId can decode the new path.
		if (bitmap == null) {
			requestBuddyFace(userId);
		}
		return bitmap;
	}

	/**
	 * Until this runs, the interface-backed getters return their fallbacks.
	 */
	@Override
	public void onPluginInterfaceLoaded(PluginInterface iface) {
		this.mPluginInterface = iface;
	}
	
	/**
	 * Exceptions are swallowed, so a second call, which would fail to unregister an
	 * already-removed receiver, has no effect.
	 */
	public void onDestroy() {
		try {
			mContext.unregisterReceiver(mFaceReceiver);
			PluginInterfaceHelper.destory(mContext);
		}
		catch (Exception e) {
		}
	}
}
