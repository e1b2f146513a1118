/*
 * Resolves display names and avatar bitmaps for the current account, its buddies, troops and
 * discussion groups. Names come from the plugin interface (nickname, skey, buddy and account
 * names) or from tim.friendlist content provider queries, with results cached in lists that
 * QfavMemberInfo.findName searches. For avatars, cached paths and bitmaps are used first; a miss
 * queues the uin, FaceRequestTask broadcasts the batch, and FaceResponseReceiver fills faceUrls
 * when replies come back. Plugin-backed getters return empty strings until onPluginInterfaceLoaded
 * has run, and release undoes the receiver registration.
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
import android.text.TextUtils;

import com.belbebex.util.Util;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.app.QQAppInterface;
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

public class QfavAccountManager implements PluginInterfaceHelper.OnPluginInterfaceLoadedListener
{
    private static final String TAG = "belbebex.QfavAccountManager";
    public static final String ACTION_HEAD_REQUEST = "com.tencent.tim.qqhead.getheadreq";
    public static final String ORDER_BY_NAME = "name asc";
    public static final String ORDER_BY_STATUS = "status,sqqtype desc,name asc";
    public static final int NO_VALUE = -1000;

    /**
     * Uin of the logged-in account. It is part of every provider URI and is compared against
     * member ids, so the account's own name comes from getCurrentNickname.
     */
    private String selfUin;
    Context context;
    /**
     * Null until onPluginInterfaceLoaded is called. Each plugin-backed getter checks it and falls
     * back to an empty string.
     */
    private PluginInterface pluginInterface;
    /**
     * Caches of QfavMemberInfo entries. Adders lock on the list itself, and findName holds the
     * same lock while searching, so the two cannot overlap.
     */
    List troopNames = new ArrayList();
    List discussNames = new ArrayList();
    List troopMembers = new ArrayList();
    List discussMembers = new ArrayList();
    /**
     * Uins waiting for the next head request broadcast. requestBuddyFace fills it, and
     * requestFaceTask empties it after sending.
     */
    ArrayList pendingFaceUins = new ArrayList();
    /**
     * faceUrls maps a uin to its image file path, and faceBitmaps maps that path to the scaled
     * Bitmap, so two uins that share a path decode it only once.
     */
    Map faceUrls = new HashMap();
    Map faceBitmaps = new HashMap();
    Runnable requestFaceTask = new FaceRequestTask(this);
    BroadcastReceiver faceReceiver = new FaceResponseReceiver(this);

    public QfavAccountManager(String selfUin, Context context) {
        this.selfUin = selfUin;
        this.context = context;
        // The returned value is not used here. pluginInterface is set only when this object's
        // onPluginInterfaceLoaded callback runs.
        PluginInterfaceHelper.getPluginInterface(BaseApplicationImpl.getContext(), this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.tim.qqhead.getheadresp");
        // Only broadcasters holding the getheadresp permission can deliver responses. The receiver
        // stays registered until release().
        this.context.registerReceiver(faceReceiver, filter, "com.tencent.tim.qqhead.permission.getheadresp", null);
    }

    /**
     * Reads a column as a string, rebuilds it as UTF-8 from the platform-default bytes, and passes
     * it through SecurityUtile.decode. Returns null when the column is absent, when the value is
     * null, or when the re-encoding throws.
     */
    private String getColumnString(Cursor cursor, String columnName) {
        int i = cursor.getColumnIndex(columnName);
        String str;
        // getColumnIndex gives -1 for an unknown column, which leads to the null return.
        if (i >= 0) {
            str = cursor.getString(i);
        } else {
            return null;
        }
        if (str != null) {
            try {
                str = new String(str.getBytes(), "utf-8");
                str = SecurityUtile.decode(str);
                return str;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Looks up a discussion name at a URI built from selfUin and the id; for example, selfUin 100
     * and id 7 give .../discussinfo/100/7. Only the first row is read. A null cursor, zero rows, a
     * missing column or any exception all give an empty string.
     */
    private String queryDiscussName2(String discussId) {
        Cursor cursor = null;
        String name = "";
        try {
            Uri uri = Uri.parse("content://tim.friendlist/discussinfo/" + this.selfUin + "/" + discussId);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryDiscussName(" + discussId + "): cursor==null");
                }
            } else if (cursor.getCount() == 0) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryDiscussName(" + discussId + "): cursor.count==0");
                }
            } else if (cursor.moveToFirst()) {
                name = getColumnString(cursor, "discussionName");
            }
        } catch (Exception e) {
            if (QLog.isColorLevel()) {
                String message = e != null ? e.getMessage() : "null";
                QLog.e("belbebex", 2, "queryDiscussName(" + discussId + "): error: " + message);
            }
            e.printStackTrace();
            name = "";
        } finally {
            // Closing in finally releases the cursor on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        // getColumnString can return null, so null becomes an empty string here.
        return name == null ? "" : name;
    }

    /**
     * Same flow as queryDiscussName2, but against the troopname path, reading the troopname
     * column.
     */
    private String queryTroopName2(String troopId) {
        Cursor cursor = null;
        String name = "";
        try {
            Uri uri = Uri.parse("content://tim.friendlist/troopname/" + this.selfUin + "/" + troopId);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryTroopName(" + troopId + "): cursor==null");
                }
            } else if (cursor.getCount() == 0) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryTroopName(" + troopId + "): cursor.count==0");
                }
            } else if (cursor.moveToFirst()) {
                name = getColumnString(cursor, "troopname");
            }
        } catch (Exception e) {
            if (QLog.isColorLevel()) {
                String message = e != null ? e.getMessage() : "null";
                QLog.e("belbebex", 2, "queryTroopName(" + troopId + "): error: " + message);
            }
            e.printStackTrace();
            name = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name == null ? "" : name;
    }

    /**
     * Returns the member's name (memberName) and remark (inteRemark), or null when the provider
     * returns nothing or throws. Callers treat null as not found and do not cache it.
     */
    private QfavMemberInfo queryDiscussMember2(String discussId, String memberId) {
        Cursor cursor = null;
        QfavMemberInfo memberInfo = null;
        try {
            Uri localUri = Uri
                    .parse("content://tim.friendlist/discussmenberinfo/" + selfUin + "/" + discussId + "/" + memberId);
            cursor = context.getContentResolver().query(localUri, null, null, null, null);
            if (cursor == null) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryDiscussMember(" + discussId + ", " + memberId + "): cursor==null");
                }
            } else if (cursor.getCount() == 0) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryDiscussMember(" + discussId + ", " + memberId + "): cursor.count==0");
                }
            } else if (cursor.moveToFirst()) {
                String name = getColumnString(cursor, "memberName");
                String remark = getColumnString(cursor, "inteRemark");
                memberInfo = new QfavMemberInfo(discussId, memberId, name, remark);
            }
        } catch (Exception e) {
            if (QLog.isColorLevel()) {
                String message = e != null ? e.getMessage() : "null";
                QLog.e("belbebex", 2, "queryDiscussMember(" + discussId + ", " + memberId + "): error: " + message);
            }
            e.printStackTrace();
            memberInfo = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberInfo;
    }

    /**
     * Troop version of queryDiscussMember2: the name comes from friendnick and the remark from
     * troopnick. Callers therefore show troopnick whenever it is non-empty.
     */
    private QfavMemberInfo queryTroopMember2(String troopId, String memberId) {
        Cursor cursor = null;
        QfavMemberInfo memberInfo = null;
        try {
            Uri uri = Uri.parse("content://tim.friendlist/troopmemberinfo/" + this.selfUin + "/" + troopId
                    + "/" + memberId);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryTroopMember(" + troopId + ", " + memberId + "): cursor==null");
                }
            } else if (cursor.getCount() == 0) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "queryTroopMember(" + troopId + ", " + memberId + "): cursor.count==0");
                }
            } else if (cursor.moveToFirst()) {
                String name = this.getColumnString(cursor, "friendnick");
                String remark = this.getColumnString(cursor, "troopnick");
                memberInfo = new QfavMemberInfo(troopId, memberId, name, remark);
            }
        } catch (Exception e) {
            if (QLog.isColorLevel()) {
                String msg = e != null ? e.getMessage() : "null";
                QLog.e("belbebex", 2, "queryTroopMember(" + troopId + ", " + memberId + "): error: " + msg);
            }
            e.printStackTrace();
            memberInfo = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberInfo;
    }

    /**
     * Sends data type 1 and the uin through the plugin's transfer channel and reads result_key
     * from the reply. Returns an empty string when the interface is not loaded, the reply bundle
     * is null or the key is missing. Nothing is cached.
     */
    public String getAccountNickName2(String uin) {
        String name = null;
        Bundle bundle;
        if (this.pluginInterface != null) {
            bundle = new Bundle();
            bundle.putInt("param_data_type", 1);
            bundle.putString("param_uin", uin);
            bundle = this.pluginInterface.transfer("common.get_qq_app_interface_data", bundle);
            if (bundle != null)
                name = bundle.getString("result_key");
        }
        if (QLog.isDevelopLevel())
            QLog.d("belbebex", 4, "getAccountNickName(" + uin + "): " + name);
        if (name == null)
            name = "";
        return name;
    }

    /**
     * Returns an empty string instead of null when the interface is not loaded or has no nickname.
     */
    public String getCurrentNickname() {
        String str = null;
        if (this.pluginInterface != null)
            str = this.pluginInterface.getNickName();
        if (QLog.isDevelopLevel())
            QLog.d("belbebex", 4, "getCurrentNickname: " + str);
        if (str == null)
            str = "";
        return str;
    }

    /**
     * Never returns null: a missing interface or a null key gives an empty string.
     */
    public String getSKey() {
        String str = null;
        if (this.pluginInterface != null)
            str = this.pluginInterface.getSKey();
        if (QLog.isDevelopLevel())
            QLog.d("belbebex", 4, "getSKey: " + str);
        if (str == null)
            str = "";
        return str;
    }

    /**
     * The account's own uin goes straight to getCurrentNickname. Any other uin goes through
     * transfer with data type 2. Nothing is cached, so each call goes through the plugin interface
     * again.
     */
    public String getBuddyName2(String uin) {
        Object name;
        Bundle bundle;
        if (this.selfUin.equals(uin))
            name = getCurrentNickname();
        else {
            name = null;
            if (this.pluginInterface != null) {
                bundle = new Bundle();
                bundle.putInt("param_data_type", 2);
                bundle.putString("param_uin", uin);
                bundle = this.pluginInterface.transfer("common.get_qq_app_interface_data", bundle);
                if (bundle != null)
                    name = bundle.getString("result_key");
            }
            if (QLog.isDevelopLevel())
                QLog.d("belbebex", 4, "getBuddyName(" + uin + "): " + (String) name);
            if (name == null)
                name = "";
        }
        return (String) name;
    }

    public String getTroopName2(String troopId) {
        // The group "-1" means any group in findNameByIds, so entries match on the troop id alone.
        String str = QfavMemberInfo.findName(this.troopNames, "-1", troopId);
        if (str == null) {
            // The provider result is cached even when it is empty, so an unknown numeric troop is
            // queried only once and then keeps returning an empty string. If the id is not
            // numeric, findName returns null every time, so each call queries the provider again
            // and appends another entry.
            str = queryTroopName2(troopId);
            // Locked on the list because findName iterates it under the same lock.
            synchronized (this.troopNames) {
                this.troopNames.add(new QfavMemberInfo(null, troopId, str, ""));
            }
        }
        if (QLog.isDevelopLevel())
            QLog.d("belbebex", 4, "getTroopName(" + troopId + "): " + str);
        if (str == null)
            str = "";
        return str;
    }

    /**
     * Same caching as getTroopName2, applied to discussNames and the discussion name query.
     */
    public String getDiscussName2(String discussId) {
        String str = QfavMemberInfo.findName(this.discussNames, "-1", discussId);
        if (str == null) {
            str = queryDiscussName2(discussId);
            synchronized (this.discussNames) {
                this.discussNames.add(new QfavMemberInfo(null, discussId, str, ""));
            }
        }
        if (QLog.isDevelopLevel())
            QLog.d("belbebex", 4, "getDiscussName(" + discussId + "): " + str);
        if (str == null)
            str = "";
        return str;
    }

    /**
     * A member is cached only when the query finds a row, so unknown members are queried on every
     * call. Every lookup returns the remark when it is non-empty, else the name.
     */
    public String getTroopMemberName2(String troopId, String memberId) {
        String name;

        // The account's own uin skips the cache and the provider, and uses getCurrentNickname
        // instead.
        if (this.selfUin.equals(memberId))
            name = getCurrentNickname();
        else {
            name = QfavMemberInfo.findName(troopMembers, troopId, memberId);
            if (name == null) {
                QfavMemberInfo member = queryTroopMember2(troopId, memberId);
                if (member != null) {
                    // For example, a row with troopnick "Boss" and friendnick "Ann" yields "Boss";
                    // the same row with an empty troopnick yields "Ann".
                    name = !TextUtils.isEmpty(member.remark) ? member.remark : member.name;
                    synchronized (troopMembers) {
                        troopMembers.add(member);
                    }
                }
            }
            if (QLog.isDevelopLevel())
                QLog.d("belbebex", 4, "getTroopMemberName(" + troopId + ", " + memberId + "): " + name);
            if (name == null)
                name = "";
        }
        return name;
    }

    /**
     * Discussion version of getTroopMemberName2. It is backed by queryDiscussMember2, caches only
     * found members, and prefers the remark over the name.
     */
    public String getDiscussMemberName2(String discussId, String memberId) {
        String name;

        if (this.selfUin.equals(memberId))
            name = getCurrentNickname();
        else {
            name = QfavMemberInfo.findName(discussMembers, discussId, memberId);
            if (name == null) {
                QfavMemberInfo member = queryDiscussMember2(discussId, memberId);
                if (member != null) {
                    name = !TextUtils.isEmpty(member.remark) ? member.remark : member.name;
                    synchronized (discussMembers) {
                        discussMembers.add(member);
                    }
                }
            }
            if (QLog.isDevelopLevel())
                QLog.d("belbebex", 4, "getDiscussMemberName(" + discussId + ", " + memberId + "): " + name);
            if (name == null)
                name = "";
        }
        return name;
    }

    // Requests are collected and sent as one batch 200 ms after the first one
    private void requestBuddyFace(String uin) {
        this.pendingFaceUins.add(uin);
        if (QLog.isColorLevel())
            QLog.d("belbebex", 2, "requestBuddyFace: " + uin);
        // Only the uin that starts an empty queue schedules the task; later uins join that batch
        // until it runs and clears the list. For example, uins a, b and c queued within 200 ms go
        // out as one broadcast with all three.
        if (this.pendingFaceUins.size() <= 1) {
            // The delayed task runs on the looper of the calling thread.
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(requestFaceTask, 200L);
        }
    }

    /**
     * Gets the image path from faceUrls, or else from QQAppInterface.getFacePath. It then returns
     * the bitmap cached for that path, or decodes and scales the file. Whenever no bitmap results,
     * the uin is queued for a head request and null is returned, so a later call can succeed once
     * the response has filled faceUrls.
     */
    public Bitmap getFaceBitmap2(String uin) {
        String str = (String) this.faceUrls.get(uin);
        if (str == null) {
            try {
                str = QQAppInterface.getFacePath(uin);
            } catch (VerifyError e) {
                Util.logError(TAG, "getFaceBitmap|error:" + e.getMessage());
            }
            if (str != null)
                this.faceUrls.put(uin, str);
        }
        Bitmap bitmap = null;
        if (str != null) {
            bitmap = (Bitmap) this.faceBitmaps.get(str);
            if (bitmap == null)
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    BitmapManager.BitmapDecodeResult decodeResult = new BitmapManager.BitmapDecodeResult();
                    BitmapManager.decodeFile(str, options, decodeResult);
                    // Target size is 50 dp in pixels; for example, density 2.0 gives 100.
                    int i = (int) (50.0F * context.getResources().getDisplayMetrics().density);
                    bitmap = ImageUtil.scaleBitmap(decodeResult.bitmap, i, 50, 50);
                    // Only successful decodes are cached, so a failed file is decoded again on the
                    // next call.
                    if (bitmap != null)
                        this.faceBitmaps.put(str, bitmap);
                } catch (Exception ignored) {
                }
        }
        if (QLog.isDevelopLevel())
            QLog.d("belbebex", 4,
                    new StringBuilder().append("getFaceBitmap(").append(uin).append("): ").append(str)
                            .append(", request=").append(bitmap == null).toString());
        // This includes a known path that failed to decode, which also triggers a new request.
        if (bitmap == null)
            requestBuddyFace(uin);
        return bitmap;
    }

    /**
     * Callback for the lookup started in the constructor; until it runs, every plugin-backed
     * getter returns an empty string.
     */
    public void onPluginInterfaceLoaded(PluginInterface pluginInterface) {
        this.pluginInterface = pluginInterface;
    }

    /**
     * Undoes the constructor's setup. Any exception, such as unregistering a receiver that is no
     * longer registered, is swallowed, so the method does not throw.
     */
    public void release() {
        try {
            this.context.unregisterReceiver(this.faceReceiver);
            PluginInterfaceHelper.destory(this.context);
        } catch (Exception ex) {
        }
    }
}
