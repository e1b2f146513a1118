/*
 * Resolves names, avatars and session data for accounts, troops and discussions from a host app.
 * Nicknames, the session key and real uins come through a plugin interface delivered to
 * onPluginInterfaceLoaded; until it arrives those getters return empty strings or the input uin.
 * Troop, discussion and member names are read one row at a time from a friend-list content
 * provider and kept in four lists that are searched before each query. Avatars are decoded from
 * files into a per-path cache; misses batch uins into a request broadcast whose registered
 * receiver fills in paths. release() unregisters that receiver.
 */
package unnamed;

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
import java.util.List;
import java.util.Map;

/**
 * 收藏的账号管理类.
 */
public class FavAccountManager implements PluginInterfaceHelper.OnPluginInterfaceLoadedListener {

    private static final String LOG_TAG = "belbebex.QfavAccountManager";
    public static final int INVALID_VALUE = -1000;
    /**
     * 排序索引, 按名字排序
     */
    public static final String SORT_BY_NAME = "name asc";
    /**
     * 排序索引, 按 [状态|类型|名字] 排序
     */
    public static final String SORT_BY_STATUS_TYPE_NAME = "status,sqqtype desc,name asc";

    /**
     * Null until onPluginInterfaceLoaded runs; each plugin-backed getter checks it and falls back
     * instead of failing.
     */
    private PluginInterface plugin = null;
    /**
     * Current account uin; it is part of every content URI, and lookups for this uin are answered
     * from the plugin's own nickname instead.
     */
    private String selfUin = null;
    private Context context = null;

    public FavAccountManager(String selfUin, Context context) {
        this.selfUin = selfUin;
        this.context = context;
        // The plugin interface arrives through onPluginInterfaceLoaded with this object as
        // listener; plugin-backed getters return fallbacks until then.
        PluginInterfaceHelper.getPluginInterface(BaseApplicationImpl.getContext(), this);

        // 监控头像返回
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.tencent.qqhead.getheadresp");
        // The permission argument limits which senders can deliver avatar responses to
        // faceReceiver; release() unregisters it.
        this.context.registerReceiver(faceReceiver, iFilter,
                "com.tencent.qidian.qqhead.permission.getheadresp", null);
    }

    // ////////////////////////////////////////////////////////////////////////
    // Methods interacted with the installed QQ app. using plugin interface
    // ////////////////////////////////////////////////////////////////////////

    public String getSKey() {
        String skey = plugin != null ? plugin.getSKey() : null;
        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "getSKey: " + skey);
        }
        // Never returns null: a missing plugin or a null key both yield an empty string.
        return skey != null ? skey : "";
    }

    // ////////////////////////////////////////////////////////////////////////
    // Uin name related methods. Buddy or Discuss or Troop.
    // ////////////////////////////////////////////////////////////////////////
    private String getCursorString(Cursor cursor, String columnName) {
        // Returns null when the column is missing, its value is null, or re-encoding fails.
        int index = cursor.getColumnIndex(columnName);

        if (index >= 0) {
            String result = cursor.getString(index);

            if (null != result) {
                try {
                    // The value is turned into bytes with the platform-default charset, decoded as
                    // UTF-8, and the result of SecurityUtile.a on that string is returned.
                    result = new String(result.getBytes(), "utf-8");
                    return SecurityUtile.a(result);
                } catch (UnsupportedEncodingException uex) {
                    uex.printStackTrace();
                }
            }
        }

        return null;
    }

    private String queryTroopName2(String troopUin) {
        Cursor cursor = null;
        String name = "";

        try {
            // The URI path carries the own uin and then the troop uin; only the first row of the
            // result is read.
            Uri uri = Uri.parse("content://qidianpre.friendlist/troopname/" + selfUin + "/" + troopUin);

            cursor = ContactsMonitor.a(context.getContentResolver(), uri, null, null, null, null);
            // A null cursor, an empty result and any exception all end in an empty name rather
            // than null, and the cursor is closed in every case.
            if (cursor == null) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryTroopName(" + troopUin + "): cursor==null");
                }
            } else if (cursor.getCount() == 0) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryTroopName(" + troopUin + "): cursor.count==0");
                }
            } else {
                if (cursor.moveToFirst()) {
                    name = getCursorString(cursor, "troopname");
                }
            }
        } catch (Exception ex) {
            if (QLog.isColorLevel()) {
                QLog.e("belbebex", 2, "queryTroopName(" + troopUin + "): error: " + ex.getMessage());
            }
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // getCursorString can return null, which is normalized here so callers and the cache
        // always receive a string.
        if (name == null) {
            name = "";
        }

        return name;
    }

    private String queryDiscussName2(String discussUin) {
        Cursor cursor = null;
        String name = "";

        try {
            // Same flow as queryTroopName2, reading the discussionName column from the discussinfo
            // path.
            Uri uri = Uri.parse("content://qidianpre.friendlist/discussinfo/" + selfUin + "/" + discussUin);

            cursor = ContactsMonitor.a(context.getContentResolver(), uri, null, null, null, null);
            if (cursor == null) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryDiscussName(" + discussUin + "): cursor==null");
                }
            } else if (cursor.getCount() == 0) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryDiscussName(" + discussUin + "): cursor.count==0");
                }
            } else {
                if (cursor.moveToFirst()) {
                    name = getCursorString(cursor, "discussionName");
                }
            }
        } catch (Exception ex) {
            if (QLog.isColorLevel()) {
                QLog.e("belbebex", 2, "queryDiscussName(" + discussUin + "): error: " + ex.getMessage());
            }
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (name == null) {
            name = "";
        }

        return name;
    }

    /**
     * Returns null, not an empty entry, when the member is missing or the query fails, so callers
     * can tell a miss from an empty name.
     */
    private MemberEntry queryDiscussMember2(String discussUin, String memberUin) {
        Cursor cursor = null;
        MemberEntry entry = null;

        try {
            Uri uri = Uri.parse("content://qidianpre.friendlist/discussmenberinfo/" + selfUin + "/" +
                    discussUin + "/" + memberUin);

            cursor = ContactsMonitor.a(context.getContentResolver(), uri, null, null, null, null);
            if (cursor == null) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryDiscussMember(" + discussUin + ", " + memberUin + "): cursor==null");
                }
            } else if (cursor.getCount() == 0) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryDiscussMember(" + discussUin + ", " + memberUin + "): cursor.count==0");
                }
            } else {
                if (cursor.moveToFirst()) {
                    String name = getCursorString(cursor, "memberName");
                    String remark = getCursorString(cursor, "inteRemark");
                    // memberName becomes the name and inteRemark the remark; the remark takes
                    // precedence wherever a cached or fresh entry is turned into a display name.
                    entry = new MemberEntry(discussUin, memberUin, name, remark);
                }
            }
        } catch (Exception ex) {
            if (QLog.isColorLevel()) {
                QLog.e("belbebex", 2, "queryDiscussMember(" + discussUin + ", " + memberUin + "): error: " + ex.getMessage());
            }
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * Name caches for troops and discussions; entries are added without a group, so their groupUin
     * stays -1, and each list is locked on itself for both scans and adds.
     */
    List<MemberEntry> troopNameCache = new ArrayList<MemberEntry>();
    List<MemberEntry> discussNameCache = new ArrayList<MemberEntry>();

    /**
     * One lookup result keyed by numeric group and member uin, with -1 meaning unset; name and
     * remark are never null.
     */
    static class MemberEntry {
        public long groupUin = -1;
        public long memberUin = -1;
        public String name = "";
        public String remark = "";

        public MemberEntry(String groupUin, String memberUin, String name, String remark) {
            this.name = (name != null ? name : "");
            this.remark = (remark != null ? remark : "");

            try {
                // memberUin is parsed first, so a non-numeric memberUin leaves both ids at -1 and
                // the group is never parsed.
                this.memberUin = Long.parseLong(memberUin);

                if (groupUin != null) {
                    this.groupUin = Long.parseLong(groupUin);
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Linear scan under the list's lock that takes the first match; a negative group is a
         * wildcard, e.g. group -1 and uin 123 match an entry for 123 in any group. A non-empty
         * remark wins over the name, null means no entry, and a cached empty name comes back as an
         * empty string.
         */
        private static String findCachedName(List<MemberEntry> list, long group, long uin) {
            MemberEntry entry = null;

            synchronized (list) {
                for (MemberEntry e : list) {
                    if ((group < 0 || e.groupUin == group) && e.memberUin == uin) {
                        entry = e;
                        break;
                    }
                }
            }

            if (entry != null) {
                return !TextUtils.isEmpty(entry.remark) ? entry.remark : entry.name;
            }

            return null;
        }

        /**
         * A group or uin that does not parse as a long returns null like a miss, so such ids
         * always go to the query and are never served from the cache.
         */
        public static String findCachedName(List<MemberEntry> list, String group, String uin) {
            try {
                return findCachedName(list, Long.parseLong(group), Long.parseLong(uin));
            } catch (Exception ex) {
                return null;
            }
        }
    };

    private MemberEntry queryTroopMember2(String troopUin, String memberUin) {
        Cursor cursor = null;
        MemberEntry entry = null;

        try {
            Uri uri = Uri.parse("content://qidianpre.friendlist/troopmemberinfo/" +
                    selfUin + "/" + troopUin + "/" + memberUin);

            cursor = ContactsMonitor.a(context.getContentResolver(), uri, null, null, null, null);
            if (cursor == null) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryTroopMember(" + troopUin + ", " + memberUin + "): cursor==null");
                }
            } else if (cursor.getCount() == 0) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryTroopMember(" + troopUin + ", " + memberUin + "): cursor.count==0");
                }
            } else {
                if (cursor.moveToFirst()) {
                    // friendnick becomes the name and troopnick the remark, so a non-empty
                    // troopnick is what getTroopMemberName2 returns.
                    String name = getCursorString(cursor, "friendnick");
                    String remark = getCursorString(cursor, "troopnick");
                    entry = new MemberEntry(troopUin, memberUin, name, remark);
                }
            }
        } catch (Exception ex) {
            if (QLog.isColorLevel()) {
                QLog.e("belbebex", 2, "queryTroopMember(" + troopUin + ", " + memberUin + "): error: " + ex.getMessage());
            }
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * Avatar state: uins waiting for the next request broadcast, resolved file paths by uin, and
     * decoded bitmaps by file path.
     */
    ArrayList<String> pendingFaceUins = new ArrayList<String>();
    Map<String, String> faceUinToPath = new HashMap<String, String>();
    Map<String, Bitmap> faceBitmapCache = new HashMap<String, Bitmap>();

    /**
     * Sends all pending uins in one broadcast that only receivers holding the named permission
     * get, then empties the list so the next miss starts a new batch.
     */
    Runnable flushFaceRequest = new Runnable() {
        public void run() {
            Intent intent = new Intent("com.tencent.qqhead.getheadreq");
            intent.putStringArrayListExtra("uinList", pendingFaceUins);
            if (QLog.isColorLevel()) {
                QLog.d("belbebex", 2, "com.tencent.qqhead.getheadreq: " + pendingFaceUins.size());
            }
            context.sendBroadcast(intent, "com.tencent.qidian.qqhead.permission.getheadresp");
            pendingFaceUins.clear();
        }
    };

    private void requestBuddyFace(String uin) {
        pendingFaceUins.add(uin);
        if (QLog.isColorLevel()) {
            QLog.d("belbebex", 2, "requestBuddyFace: " + uin);
        }
        // Only the uin that makes the list non-empty schedules a flush 200 ms later; uins added in
        // that window join the same batch, e.g. three misses within 200 ms give one broadcast with
        // three uins, duplicates included.
        if (pendingFaceUins.size() > 1) {
            return;
        }
        // The flush is posted to the calling thread's looper.
        new Handler(Looper.myLooper()).postDelayed(flushFaceRequest, 200);
    }

    BroadcastReceiver faceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The response pairs uinList and headPathList by index; entries with a null path are
            // skipped, and each stored path is picked up by the next getFaceBitmap2 call for that
            // uin.
            if (intent != null && "com.tencent.qqhead.getheadresp".equals(intent.getAction())) {
                ArrayList<String> uins = intent.getExtras().getStringArrayList("uinList");
                ArrayList<String> paths = intent.getExtras().getStringArrayList("headPathList");

                if (uins != null && paths != null) {
                    for (int i = 0; i < uins.size(); i++) {
                        String path = paths.get(i);
                        if (path != null) {
                            if (QLog.isColorLevel()) {
                                QLog.d("belbebex", 2, "com.tencent.qqhead.getheadresp: " + path);
                            }
                            faceUinToPath.put(uins.get(i), path);
                        }
                    }
                }
            }
        }
    };

    public Bitmap getFaceBitmap2(String uin) {
        // Path resolution order: the path map, filled by earlier calls and by broadcast responses,
        // then the host's buddy face path, then its Jpg variant when the first is not a file; only
        // VerifyError is caught here.
        String path = faceUinToPath.get(uin);
        if (path == null) {
            try {
                path = QQAppInterface.getBuddyFaceFilePath(uin);
                if (!new File(path).isFile()) {
                    path = QQAppInterface.getBuddyFaceFilePathJpg(uin);
                }
            } catch (VerifyError e) {
                Util.c(LOG_TAG, "getFaceBitmap|error:" + e.getMessage());
            }
            // A computed path is stored even if the file does not exist, so later calls skip the
            // file check for this uin until a broadcast response replaces the path.
            if (path != null) {
                faceUinToPath.put(uin, path);
            }
        }

        Bitmap bitmap = null;

        if (path != null) {
            bitmap = faceBitmapCache.get(path);

            if (bitmap == null) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    BitmapManager.BitmapDecodeResult result = new BitmapManager.BitmapDecodeResult();
                    BitmapManager.a(path, options, result);

                    // Target size is 50 dp in pixels, e.g. 100 at density 2.0 or 150 at density
                    // 3.0.
                    int size = (int) (50 * context.getResources().getDisplayMetrics().density);
                    Bitmap formatted = ImageUtil.a(result.e, size, 50, 50);

                    // Only a non-null result is cached by path; decode failures are swallowed, so
                    // the file is decoded again on the next call.
                    if (formatted != null) {
                        faceBitmapCache.put(path, formatted);
                        bitmap = formatted;
                    }
                } catch (Exception ex) {
                }
            }
        }

        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "getFaceBitmap(" + uin + "): " + path + ", request=" + (bitmap == null));
        }
        // Any miss, whether there is no path or decoding failed, queues an avatar request, so the
        // caller gets null now and may get a bitmap on a later call once a response has stored a
        // usable path.
        if (bitmap == null) {
            requestBuddyFace(uin);
        }
        return bitmap;
    }

    public String getAccountNickName2(String uin) {
        String name = null;
        if (plugin != null) {
            Bundle args = new Bundle();
            // The three plugin getters send the same transfer command, differ only in
            // param_data_type (1 here, 2 for buddy names, 3 for real uins), and read the answer
            // from result_key.
            args.putInt("param_data_type", 1);
            args.putString("param_uin", uin);
            Bundle result = plugin.transfer("common.get_qq_app_interface_data", args);
            if (result != null) {
                name = result.getString("result_key");
            }
        }
        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "getAccountNickName(" + uin + "): " + name);
        }
        return (name != null) ? name : "";
    }

    public String getBuddyName2(String uin) {
        // The own uin is answered from the plugin nickname without a transfer call.
        if (selfUin.equals(uin)) {
            return getCurrentNickname();
        }
        String name = null;
        if (plugin != null) {
            Bundle args = new Bundle();
            args.putInt("param_data_type", 2);
            args.putString("param_uin", uin);
            Bundle result = plugin.transfer("common.get_qq_app_interface_data", args);
            if (result != null) {
                name = result.getString("result_key");
            }
        }
        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "getBuddyName(" + uin + "): " + name);
        }
        return (name != null) ? name : "";
    }

    public String getCurrentNickname() {
        String name = plugin != null ? plugin.getNickName() : null;
        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "getCurrentNickname: " + name);
        }
        return (name != null) ? name : "";
    }

    public String getRealUin2(String uin, long ts) {
        if (selfUin.equals(uin)) {
            return uin;
        }
        String real = uin;
        if (plugin != null) {
            Bundle args = new Bundle();
            args.putInt("param_data_type", 3);
            args.putString("param_uin", uin);
            // Unlike the name lookups, this request also carries the timestamp.
            args.putLong("param_timestamp", ts);
            Bundle result = plugin.transfer("common.get_qq_app_interface_data", args);
            // The input uin is kept when the plugin or result is missing, but a result bundle
            // without result_key gives null, since this getter has no empty-string fallback.
            if (result != null) {
                real = result.getString("result_key");
            }
        }
        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "getRealUin(" + uin + "): " + real);
        }
        return real;
    }

    public String getTroopName2(String troopUin) {
        // Group "-1" parses to the wildcard, matching cache entries that were stored without a
        // group.
        String name = MemberEntry.findCachedName(troopNameCache, "-1", troopUin);
        if (name == null) {
            // The result is cached even when empty, so a troop whose name could not be read keeps
            // returning an empty string without another query.
            name = queryTroopName2(troopUin);
            synchronized (troopNameCache) {
                troopNameCache.add(new MemberEntry(null, troopUin, name, ""));
            }
        }
        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "getTroopName(" + troopUin + "): " + name);
        }
        return (name != null) ? name : "";
    }

    public String getDiscussName2(String discussUin) {
        String name = MemberEntry.findCachedName(discussNameCache, "-1", discussUin);
        if (name == null) {
            // Cached the same way as troop names, empty results included.
            name = queryDiscussName2(discussUin);
            synchronized (discussNameCache) {
                discussNameCache.add(new MemberEntry(null, discussUin, name, ""));
            }
        }
        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "getDiscussName(" + discussUin + "): " + name);
        }
        return (name != null) ? name : "";
    }

    /**
     * Member name caches keyed by group and member uin; unlike the name caches, an entry is added
     * only when the query found a row.
     */
    List<MemberEntry> troopMemberCache = new ArrayList<MemberEntry>();
    List<MemberEntry> discussMemberCache = new ArrayList<MemberEntry>();

    /**
     * As the cache does, this returns a non-empty remark, else the name. When the query finds
     * nothing, it falls back to the buddy name, which is not cached.
     */
    public String getTroopMemberName2(String troopUin, String memberUin) {
        if (selfUin.equals(memberUin)) {
            return getCurrentNickname();
        }
        String name = MemberEntry.findCachedName(troopMemberCache, troopUin, memberUin);
        if (name == null) {
            MemberEntry entry = queryTroopMember2(troopUin, memberUin);
            if (entry != null) {
                name = !TextUtils.isEmpty(entry.remark) ? entry.remark : entry.name;
                synchronized (troopMemberCache) {
                    troopMemberCache.add(entry);
                }
            } else {
                name = getBuddyName2(memberUin);
            }
        }
        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "getTroopMemberName(" + troopUin + ", " + memberUin + "): " + name);
        }
        return (name != null) ? name : "";
    }

    public String getDiscussMemberName2(String discussUin, String memberUin) {
        if (selfUin.equals(memberUin)) {
            return getCurrentNickname();
        }
        String name = MemberEntry.findCachedName(discussMemberCache, discussUin, memberUin);
        if (name == null) {
            // A missed discussion member is not cached and, unlike a troop member, gets no
            // buddy-name fallback, so it returns an empty string and is queried again on the next
            // call.
            MemberEntry entry = queryDiscussMember2(discussUin, memberUin);

            if (entry != null) {
                synchronized (discussMemberCache) {
                    discussMemberCache.add(entry);
                }

                name = !TextUtils.isEmpty(entry.remark) ? entry.remark : entry.name;
            }
        }
        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "getDiscussMemberName(" + discussUin + ", " + memberUin + "): " + name);
        }
        return (name != null) ? name : "";
    }

    // ////////////////////////////////////////////////////////////////////////
    // OnPluginInterfaceLoadedListener interface methods...
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public void onPluginInterfaceLoaded(PluginInterface helper) {
        // Getters read this field on every call, so they start using the plugin from the next call
        // on.
        this.plugin = helper;
    }

    /**
     * Exceptions are swallowed: a second call throws inside unregisterReceiver, silently, and then
     * skips the plugin teardown.
     */
    public void release() {
        try {
            context.unregisterReceiver(faceReceiver);
            PluginInterfaceHelper.destory(context);
        } catch (Exception e) {
        }
    }
}
