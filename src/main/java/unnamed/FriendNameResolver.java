/*
 * Resolves display names and face bitmaps for the own account, buddies, troops, discussions and
 * their members. Account and buddy names come from a PluginInterface that arrives through the
 * onPluginInterfaceLoaded callback, so until then those getters return an empty string. Troop,
 * discussion and member names are read from a content provider, one cursor per lookup, and kept in
 * in-memory lists of NameEntry. Faces are found by file path, then decoded, scaled and cached; a
 * miss queues the uin and schedules requestFaceRunnable, while headResponseReceiver listens for
 * head responses. release must be called when done, to unregister the receiver and destroy the
 * plugin interface.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;
import com.tencent.mobileqq.util.BitmapManager;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.SecurityUtile;
import com.tencent.qphone.base.util.QLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendNameResolver implements PluginInterfaceHelper.OnPluginInterfaceLoadedListener {
	public static final int INVALID_VALUE = -1000;

	public static final String NAME_SORT_ORDER = "name asc";
	public static final String FRIEND_SORT_ORDER = "status,sqqtype desc,name asc";
	/**
	 * Stays null until onPluginInterfaceLoaded runs; every getter that uses it checks for null
	 * first and falls back to an empty string.
	 */
	private PluginInterface pluginInterface = null;
	/**
	 * Compared with requested uins to send the own account to getCurrentNickname, and embedded in
	 * the discussion and member provider URIs; it must be non-null, since equals is called on it.
	 */
	private String selfUin = null;

	Context context = null;
	
	/**
	 * These caches only grow: entries are added under a lock on the list itself and are never
	 * removed while the object lives.
	 */
	List troopNameCache = new ArrayList();
	List discussNameCache = new ArrayList();
	List troopMemberCache = new ArrayList();
	List discussMemberCache = new ArrayList();
	/**
	 * Uins waiting for a face request; only the first uin added to an empty list schedules
	 * requestFaceRunnable.
	 */
	ArrayList pendingFaceUins = new ArrayList();

	/**
	 * Maps uin to head file path, so QQAppInterface.a is asked only once for each uin that yields
	 * a path.
	 */
	Map headPathMap = new HashMap();
	/**
	 * Holds decoded, scaled bitmaps keyed by head path rather than by uin.
	 */
	Map faceBitmapCache = new HashMap();

	Runnable requestFaceRunnable = new HeadRequestRunnable(this);

	BroadcastReceiver headResponseReceiver = new HeadResponseReceiver(this);
	
	public FriendNameResolver(String selfUin_, Context context_) {
		selfUin = selfUin_;
		context = context_;
		// The interface is not assigned here; it is stored only when onPluginInterfaceLoaded is
		// called back.
		PluginInterfaceHelper.getPluginInterface(BaseApplicationImpl.getContext(),
				this);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.tencent.qqhead.getheadresp");
		// The receiver is registered on this context, and release unregisters it from the same
		// context.
		context.registerReceiver(headResponseReceiver, localIntentFilter);
	}
	
	/**
	 * Returns null when the column is absent (getColumnIndex below 0) or its value is null;
	 * otherwise the string is re-read as UTF-8 and passed through SecurityUtile.a. Every Java
	 * platform supports UTF-8, so the catch branch does not fire.
	 */
	private String readColumn(Cursor c, String cln) {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0FvvC18nfGPa3y/4QFrxiZeGdHYzDL8i9momLRyhxFsGEa8UMU2B3Pr",0);
		int i = c.getColumnIndex(cln);
		if(i>=0) {
			String s = c.getString(i);
			if(s!=null)
				try {
					return SecurityUtile.a(new String(s.getBytes(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		}
		return null;
	}

	/**
	 * Reads only the first row. A null cursor, an empty cursor and any exception all end in an
	 * empty string, never null, which is why getDiscussName2 also caches failed lookups.
	 */
	private String queryDiscussName2(String uin) {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0GrceIPpmbawSjBYKw81GefSnfftVLC1NyzRlxA7n5wGw==",0);
		Cursor c = null;
		String topUin = null;
		try {
			// The path carries both the own uin and the discussion uin.
			Uri discussInfoUri = Uri.parse("content://qqi.friendlist"
					+ "/discussinfo/" + selfUin + "/" + uin);
			c = context.getContentResolver().query(discussInfoUri, null, null,
					null, null);
			if (c == null) {
				if(QLog.isColorLevel()){
				QLog.e("belbebex", 2, "queryDiscussName(" + uin
						+ "): cursor==null");
				}
			} else if (c.getCount() == 0) {
				if(QLog.isColorLevel()){
				QLog.e("belbebex", 2, "queryDiscussName(" + uin
						+ "): cursor.count==0");
				}
			} else if (c.moveToFirst()) {
				topUin = readColumn(c, "discussionName");
			}
		} catch (Exception e) {
			if(QLog.isColorLevel()){
			QLog.e("belbebex", 2, "queryDiscussName(" + uin + "): error: "
					+ Log.getStackTraceString(e));
			}
			e.printStackTrace();
		} finally {
			// Closing the cursor in finally releases it on both the success path and the exception
			// path.
			if (c != null) {
				c.close();
			}
		}
		return topUin == null ? "" : topUin;
	}

	/**
	 * Follows the same flow as queryDiscussName2, but the URI holds only the troop uin, without
	 * selfUin, and the name comes from the troopname column.
	 */
	private String queryTroopName2(String uin) {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0GrceIPpmbawQunpFxcLz9ikE07I/kS9W6eK8D8/jFUvQ==",0);
		Cursor c = null;
		String topUin = null;
		try {
			Uri troopInfoUri = Uri.parse("content://qqi.friendlist"
					+ "/troopname/" + uin);
			c = context.getContentResolver().query(troopInfoUri, null, null,
					null, null);
			if (c == null) {
				if(QLog.isColorLevel()){
				QLog.e("belbebex", 2, "queryTroopName(" + uin
						+ "): cursor==null");
				}
			} else if (c.getCount() == 0) {
				if(QLog.isColorLevel()){
				QLog.e("belbebex", 2, "queryTroopName(" + uin
						+ "): cursor.count==0");
				}
			} else if (c.moveToFirst()) {
				topUin = readColumn(c, "troopname");
			}
		} catch (Exception e) {
			if(QLog.isColorLevel()){
			QLog.e("belbebex", 2, "queryTroopName(" + uin + "): error: "
					+ Log.getStackTraceString(e));
			}
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return topUin == null ? "" : topUin;
	}

	/**
	 * Returns null, not an empty entry, when nothing is found, so callers can tell a miss apart
	 * from a blank name.
	 */
	private NameEntry queryDiscussMember2(String uin,
			String member_uin) {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0GrceIPpmbawe6day6iA41Ktq5/6g5N2UajSYXYfqjpoka8UMU2B3Pr",0);
		Cursor c = null;
		NameEntry dui = null;
		try {
			Uri buddyInfoUri = Uri.parse("content://qqi.friendlist"
					+ "/discussmenberinfo/" + selfUin + "/" + uin + "/" + member_uin);
			c = context.getContentResolver().query(buddyInfoUri, null, null,
					null, null);
			if (c == null) {
				if(QLog.isColorLevel()){
				QLog.e("belbebex", 2, "queryDiscussMember(" + uin + ", "
						+ member_uin + "): cursor==null");
				}
			} else if (c.getCount() == 0) {
				if(QLog.isColorLevel()){
				QLog.e("belbebex", 2, "queryDiscussMember(" + uin + ", "
						+ member_uin + "): cursor.count==0");
				}
			} else if (c.moveToFirst()) {
				String buddy_uin = member_uin;
				// memberName fills the third NameEntry argument and inteRemark the fourth; keep
				// this mapping if the constructor's order changes.
				String remark = readColumn(c, "memberName");
				String name = readColumn(c, "inteRemark");
				dui = new NameEntry(uin, buddy_uin, remark, name);
			}
		} catch (Exception e) {
			if(QLog.isColorLevel()){
			QLog.e("belbebex", 2, "queryDiscussMember(" + uin + ", " + member_uin
					+ "): error: " + Log.getStackTraceString(e));
			}
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return dui;
	}

	private NameEntry queryTroopMember2(String uin,
			String member_uin) {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0GrceIPpmbawTekn3qDzNq90G8oKituxCBUzucGPR3h1gqLrhcPte54",0);
		Cursor c = null;
		NameEntry dui = null;
		try {
			Uri buddyInfoUri = Uri.parse("content://qqi.friendlist"
					+ "/troopmemberinfo/" + selfUin + "/" + uin + "/" + member_uin);
			c = context.getContentResolver().query(buddyInfoUri, null, null,
					null, null);
			if (c == null) {
				if(QLog.isColorLevel()){
				QLog.e("belbebex", 2, "queryTroopMember(" + uin + ", " + member_uin
						+ "): cursor==null");
				}
			} else if (c.getCount() == 0) {
				if(QLog.isColorLevel()){
				QLog.e("belbebex", 2, "queryTroopMember(" + uin + ", " + member_uin
						+ "): cursor.count==0");
				}
			} else if (c.moveToFirst()) {
				String buddy_uin = member_uin;
				// friendnick goes into the third constructor slot and troopnick into the fourth,
				// the same layout as the discussion variant.
				String remark = readColumn(c, "friendnick");
				String name = readColumn(c, "troopnick");
				dui = new NameEntry(uin, buddy_uin, remark, name);
			}
		} catch (Exception e) {
			if(QLog.isColorLevel()){
			QLog.e("belbebex", 2, "queryTroopMember(" + uin + ", " + member_uin
					+ "): error: " + Log.getStackTraceString(e));
			}
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return dui;
	}

	/**
	 * Asks the plugin host for data type 1; getBuddyName2 uses type 2 over the same transfer key
	 * and result_key.
	 */
	public String getAccountNickName2(String uin) {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0HCp4U3zxtfY1k8A/tWhycUNj8M6kJnzPvWt2nBwAB4Ng==",0);
		String result = null;
		if (pluginInterface != null) {
			Bundle req = new Bundle();
			req.putInt("param_data_type", 1);
			req.putString("param_uin", uin);
			Bundle resp = pluginInterface.transfer(
					"common.get_qq_app_interface_data", req);
			if (resp != null)
				result = resp.getString("result_key");
		}
		if (QLog.isDevelopLevel())
			QLog.d("belbebex", 4, "getAccountNickName(" + uin + "): " + result);
		return result != null ? result : "";
	}

	/**
	 * Never returns null, so the self branches of the name getters can return its value directly.
	 */
	public String getCurrentNickname() {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0EJop6bdCjwaWVNXPZCvQXUWEeJRqLUO04=",0);
		String result = null;
		if (pluginInterface != null)
			result = pluginInterface.getNickName();
		if (QLog.isDevelopLevel())
			QLog.d("belbebex", 4, "getCurrentNickname: " + result);
		return result != null ? result : "";
	}

	/**
	 * Returns an empty string when no interface has arrived yet or when the interface gives null.
	 */
	public String getSKey() {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0HNnx1yuJHRYlqPuS+9ve/T",0);
		String result = null;
		if (pluginInterface != null)
			result = pluginInterface.getSKey();
		// the session key itself is never written to the log
		if (QLog.isDevelopLevel())
			QLog.d("belbebex", 4, "getSKey: " + (result == null ? "null" : "***"));
		return result != null ? result : "";
	}

	public String getBuddyName2(String uin) {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0HoS+C8hbwTfoksMmH82ExsL3pfoDAyXo0=",0);
		String result;
		// The own uin goes straight to the current nickname, skipping the transfer call and its
		// logging.
		if (selfUin.equals(uin)) // 如果uin是自己
		{
			result = getCurrentNickname();
		} else {
			result = null;
			if (pluginInterface != null) {
				Bundle req = new Bundle();
				req.putInt("param_data_type", 2);
				req.putString("param_uin", uin);
				Bundle resp = pluginInterface.transfer(
						"common.get_qq_app_interface_data", req);
				if (resp != null)
					result = resp.getString("result_key");
			}
			if (QLog.isDevelopLevel())
				QLog.d("belbebex", 4, "getBuddyName(" + uin + "): " + result);
			return result != null ? result : "";
		}
		return result;
	}

	public String getTroopName2(String uin) {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0HAyfh3BN20OC66Iqnhuhr+L3pfoDAyXo0=",0);
		// A cache hit returns at once. On a miss the provider is queried and the result is added
		// even when it is empty, so a troop with no name is never queried again.
		String result = NameEntry.findName(troopNameCache, "-1",
				uin);
		if (result == null) {
			result = queryTroopName2(uin);
			synchronized (troopNameCache) {
				troopNameCache.add(new NameEntry(null, uin, result, ""));
			}
		}
		if (QLog.isDevelopLevel())
			QLog.d("belbebex", 4, "getTroopName(" + uin + "): " + result);
		return result != null ? result : "";
	}

	public String getDiscussName2(String uin) {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0GR4kYXKamOIsp1+gw2h8uFkE07I/kS9W6eK8D8/jFUvQ==",0);
		// Same caching rule as getTroopName2: an empty discussion name is stored and reused.
		String result = NameEntry.findName(discussNameCache, "-1",
				uin);
		if (result == null) {
			result = queryDiscussName2(uin);
			synchronized (discussNameCache) {
				discussNameCache.add(new NameEntry(null, uin, result, ""));
			}
		}
		if (QLog.isDevelopLevel())
			QLog.d("belbebex", 4, "getDiscussName(" + uin + "): " + result);
		return result != null ? result : "";
	}

	/**
	 * The cache is keyed by the pair of troop uin and member uin. A null NameEntry is not cached,
	 * so an unknown member causes a provider query on every call.
	 */
	public String getTroopMemberName2(String uin, String member_uin) {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0HAyfh3BN20OBCyqEnP35nyJwzDF5TfRn+jSYXYfqjpoka8UMU2B3Pr",0);
		String result;
		if (selfUin.equals(member_uin)) // 如果是自己
		{
			result = getCurrentNickname();
		} else {
			result = NameEntry.findName(troopMemberCache,
					uin, member_uin);
			if (result == null) {
				NameEntry m = queryTroopMember2(uin, member_uin);
				if (m != null) {
					// NameEntry decides how displayName is chosen between the two names it stores.
					result = m.displayName;
					synchronized (troopMemberCache) {
						troopMemberCache.add(m);
					}
				}
			}
			if (QLog.isDevelopLevel())
				QLog.d("belbebex", 4, "getTroopMemberName(" + uin + ", "
						+ member_uin + "): " + result);
			if (result == null)
				return "";
		}
		return result;
	}

	/**
	 * Mirrors getTroopMemberName2, but uses the discussion cache and the discussion member
	 * provider path.
	 */
	public String getDiscussMemberName2(String uin, String member_uin) {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0GR4kYXKamOIq/gk3oq0YtyGc+7OTpTzFHLfeqSJkpK27F8A61VAVPB",0);
		String result;
		if (selfUin.equals(member_uin)) // 如果是自己
		{
			result = getCurrentNickname();
		} else {
			result = NameEntry.findName(discussMemberCache, uin,
					member_uin);
			if (result == null) {
				NameEntry m = queryDiscussMember2(uin, member_uin);
				if (m != null) {
					result = m.displayName;
					synchronized (discussMemberCache) {
						discussMemberCache.add(m);
					}
				}
			}
			if (QLog.isDevelopLevel())
				QLog.d("belbebex", 4, "getDiscussMemberName(" + uin + ", "
						+ member_uin + "): " + result);
			if (result == null)
				return "";
		}
		return result;
	}

	private void requestBuddyFace(String buddyUin) {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0EkrKVcwCHLPJ0ULpWANjMT6LOrLep/+KqzRlxA7n5wGw==",0);
		// A size of 1 after the add means the list was empty, so only that call posts the
		// runnable. For example, three misses in quick succession bring the size to 1, 2 and 3,
		// and only the first one schedules.
		pendingFaceUins.add(buddyUin);
		if (QLog.isColorLevel())
			QLog.d("belbebex", 2, "requestBuddyFace: " + buddyUin);
		if (pendingFaceUins.size() <= 1) {
			// The Handler is bound to the caller's Looper, so this must run on a thread that has
			// one.
			Handler localHandler = new Handler(Looper.myLooper());
			localHandler.postDelayed(requestFaceRunnable, 200L);
		}
	}

	/**
	 * Returns null whenever no decoded bitmap is available yet, and in that case queues a face
	 * request, so callers should ask again later.
	 */
	public Bitmap getFaceBitmap2(String buddyUin) {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0HSpUlRA6DtqFC3mc4J1pbWIAL6jODMV9YuwhqtYI6VRw==",0);
		String headPath = (String) headPathMap.get(buddyUin);
		if (headPath == null) {
			// Only non-null paths are stored, so a uin with no path is looked up again on the next
			// call.
			headPath = QQAppInterface.a(buddyUin);
			if (headPath != null)
				headPathMap.put(buddyUin, headPath);
		}
		Bitmap bitmap = null;
		if (headPath != null) {
			bitmap = (Bitmap) faceBitmapCache.get(headPath);
			if (bitmap == null) {
				try {
					BitmapFactory.Options ops = new BitmapFactory.Options();
					ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
					BitmapManager.BitmapDecodeResult decodeResult = new BitmapManager.BitmapDecodeResult();

					BitmapManager.a(headPath, ops, decodeResult);
					float scale = context.getResources().getDisplayMetrics().density;
					// The target edge scales with display density: 50 at density 2.0 gives 100 px,
					// and at 1.5 gives 75 px.
					int size = (int)(50.0f * scale);
					bitmap = ImageUtil.a(decodeResult.a, size, 50, 50);
					// Only successful decodes are cached; a file that fails to decode is tried
					// again on the next call.
					if(bitmap!=null)
						faceBitmapCache.put(headPath, bitmap);
				} catch (Exception e) {
				}
			}
		}
		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex",
					4,
					new StringBuilder()
							.append("getFaceBitmap(").append(buddyUin)
							.append("): ").append(headPath).append(", request=")
							.append(bitmap == null).toString());
		}
		// Both a missing path and a failed or empty decode lead here, queueing a request for this
		// uin.
		if (bitmap == null) {
			requestBuddyFace(buddyUin);
		}
		return bitmap;
	}

	 public void onPluginInterfaceLoaded(PluginInterface paramPluginInterface)
	 {
		 CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0GQpufJSODpes1Q56YhMs59Ka6ZL0rTVdqPHth9DVmdSBEwKxKD3drcGlxsHxJSkgg=",0);
		 // This is the only place pluginInterface is set; it happens after the request made in the
		 // constructor.
		 this.pluginInterface = paramPluginInterface;
	 }

	/**
	 * Both steps share one try block and any exception is swallowed, so an exception from
	 * unregisterReceiver also skips PluginInterfaceHelper.destory.
	 */
	public void release() {
		CrowdLogCat.a().a(this, "tFL/v7pHo52hFFYthXOsTopFZvd7hgfgFrzfiyVIS0HLHcy2BOpPZZnHNCEJirRO",0);
		try {
			context.unregisterReceiver(headResponseReceiver);
			PluginInterfaceHelper.destory(context);
		} catch (Exception e) {
		}
	}
}
