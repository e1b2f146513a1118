/*
 * Resolves display names, nicknames, the session key and head bitmaps for the account whose uin it
 * was built with. Names come either from a plugin interface, which arrives later through
 * onPluginInterfaceLoaded, or from content-provider queries. Provider results are cached in four
 * MemberInfo lists so a group or member is not queried again. Head images work as a loop:
 * getFaceBitmap2 looks up a path, then decodes and caches the bitmap, and on a miss it queues the
 * uin. HeadRequestRunnable broadcasts that queue, and HeadResponseReceiver fills headPathMap with
 * the returned paths for the next call. release unregisters the head receiver that the constructor
 * registered.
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

public class AccountInfoManager implements PluginInterfaceHelper.OnPluginInterfaceLoadedListener {
   /**
    * ORDER BY clause text that sorts by status, then sqqtype descending, then name ascending.
    */
   public static final String SORT_BY_STATUS = "status,sqqtype desc,name asc";
   public static final String SORT_BY_NAME = "name asc";
   public static final int DEFAULT_ID = -1000;
   private static final String TAG = "belbebex.QfavAccountManager";
   Context context;
   /**
    * Null until the helper calls onPluginInterfaceLoaded; each plugin-backed getter checks it and
    * falls back to an empty string.
    */
   private PluginInterface pluginInterface;
   /**
    * Name caches of MemberInfo entries, and each list is also its own lock for the synchronized
    * adds here and the search in MemberInfo.findName. Group-name entries carry groupId -1, while
    * member entries carry the parsed troop or discuss uin.
    */
   List troopNames = new ArrayList();
   List discussNames = new ArrayList();
   List troopMembers = new ArrayList();
   List discussMembers = new ArrayList();
   Runnable requestFaceRunnable;
   /**
    * Uins waiting for the next head request broadcast: requestBuddyFace fills it, and
    * HeadRequestRunnable sends and clears it.
    */
   ArrayList pendingFaceUins;
   BroadcastReceiver headReceiver;
   /**
    * Maps a buddy uin to a head file path and is filled both from QQAppInterface.a and from
    * HeadResponseReceiver. faceBitmaps is keyed by that path, so uins that share a path also share
    * one decoded bitmap.
    */
   Map headPathMap;
   Map faceBitmaps;
   /**
    * Uin of the current account; it is part of every content URI, and the name getters compare
    * against it to spot the user's own uin.
    */
   private String uin;

   /**
    * Starts the asynchronous plugin interface lookup and registers the head response receiver,
    * which only gets broadcasts from senders holding the getheadresp permission. Until
    * onPluginInterfaceLoaded runs, the nickname, skey and buddy lookups return empty strings.
    */
   public AccountInfoManager(String uin, Context context) {
      this.requestFaceRunnable = new HeadRequestRunnable(this);
      this.pendingFaceUins = new ArrayList();
      this.headReceiver = new HeadResponseReceiver(this);
      this.headPathMap = new HashMap();
      this.faceBitmaps = new HashMap();
      this.uin = uin;
      this.context = context;
      PluginInterfaceHelper.getPluginInterface(BaseApplicationImpl.getContext(), this);
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.tencent.qqhead.getheadresp");
      this.context.registerReceiver(this.headReceiver, filter, "com.tencent.qqhead.permission.getheadresp", (Handler)null);
   }

   /**
    * Returns null when the column is missing or its value is null. Otherwise the value's
    * default-charset bytes are re-read as UTF-8 and passed through SecurityUtile.a; an encoding
    * failure also gives null.
    */
   private String getCursorString(Cursor cursor, String columnName) {
      int columnIndex = cursor.getColumnIndex(columnName);
      if(columnIndex >= 0) {
         String value = cursor.getString(columnIndex);
         if(value != null) {
            try {
               value = SecurityUtile.a(new String(value.getBytes(), "utf-8"));
               return value;
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }
         }

         return null;
      } else {
         return null;
      }
   }

   /**
    * Reads discussionName from the first row of the discussinfo provider for this account. A null
    * cursor, an empty cursor or an exception all give an empty string, and the finally block
    * closes the cursor in every case.
    */
   private String queryDiscussName2(String discussUin) {
      String name = "";
      Cursor cursor = null;
      try {
         cursor = this.context.getContentResolver().query(Uri.parse("content://qq.friendlist/discussinfo/" + this.uin + "/" + discussUin), (String[])null, (String)null, (String[])null, (String)null);
         if(cursor == null) {
            if(QLog.isColorLevel()) {
               QLog.e("belbebex", 2, "queryDiscussName(" + discussUin + "): cursor==null");
            }
         } else if(cursor.getCount() == 0) {
            if(QLog.isColorLevel()) {
               QLog.e("belbebex", 2, "queryDiscussName(" + discussUin + "): cursor.count==0");
            }
         } else if(cursor.moveToFirst()) {
            name = this.getCursorString(cursor, "discussionName");
         }
      } catch (Exception e) {
         if(QLog.isColorLevel()) {
            QLog.e("belbebex", 2, "queryDiscussName(" + discussUin + "): error: " + (e != null ? e.getMessage() : "null"));
         }

         e.printStackTrace();
         name = "";
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      return name == null ? "" : name;
   }

   /**
    * Same pattern as queryDiscussName2, using the troopname path and the troopname column.
    */
   private String queryTroopName2(String troopUin) {
      String name = "";
      Cursor cursor = null;
      try {
         cursor = this.context.getContentResolver().query(Uri.parse("content://qq.friendlist/troopname/" + this.uin + "/" + troopUin), (String[])null, (String)null, (String[])null, (String)null);
         if(cursor == null) {
            if(QLog.isColorLevel()) {
               QLog.e("belbebex", 2, "queryTroopName(" + troopUin + "): cursor==null");
            }
         } else if(cursor.getCount() == 0) {
            if(QLog.isColorLevel()) {
               QLog.e("belbebex", 2, "queryTroopName(" + troopUin + "): cursor.count==0");
            }
         } else if(cursor.moveToFirst()) {
            name = this.getCursorString(cursor, "troopname");
         }
      } catch (Exception e) {
         if(QLog.isColorLevel()) {
            QLog.e("belbebex", 2, "queryTroopName(" + troopUin + "): error: " + (e != null ? e.getMessage() : "null"));
         }

         e.printStackTrace();
         name = "";
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      return name == null ? "" : name;
   }

   /**
    * Builds a MemberInfo from the first row of the discuss member provider, with memberName as the
    * name and inteRemark as the remark. Returns null when no row is found or the query throws.
    */
   private MemberInfo queryDiscussMember2(String discussUin, String memberUin) {
      MemberInfo member = null;
      Cursor cursor = null;
      try {
         cursor = this.context.getContentResolver().query(Uri.parse("content://qq.friendlist/discussmenberinfo/" + this.uin + "/" + discussUin + "/" + memberUin), (String[])null, (String)null, (String[])null, (String)null);
         if(cursor == null) {
            if(QLog.isColorLevel()) {
               QLog.e("belbebex", 2, "queryDiscussMember(" + discussUin + ", " + memberUin + "): cursor==null");
            }
         } else if(cursor.getCount() == 0) {
            if(QLog.isColorLevel()) {
               QLog.e("belbebex", 2, "queryDiscussMember(" + discussUin + ", " + memberUin + "): cursor.count==0");
            }
         } else if(cursor.moveToFirst()) {
            String memberName = this.getCursorString(cursor, "memberName");
            member = new MemberInfo(discussUin, memberUin, memberName, this.getCursorString(cursor, "inteRemark"));
         }
      } catch (Exception e) {
         if(QLog.isColorLevel()) {
            QLog.e("belbebex", 2, "queryDiscussMember(" + discussUin + ", " + memberUin + "): error: " + (e != null ? e.getMessage() : "null"));
         }

         e.printStackTrace();
         member = null;
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      return member;
   }

   /**
    * Troop counterpart of queryDiscussMember2: friendnick becomes the name and troopnick the
    * remark, so in the name getters a non-empty troop nick wins over the friend nick.
    */
   private MemberInfo queryTroopMember2(String troopUin, String memberUin) {
      MemberInfo member = null;
      Cursor cursor = null;
      try {
         cursor = this.context.getContentResolver().query(Uri.parse("content://qq.friendlist/troopmemberinfo/" + this.uin + "/" + troopUin + "/" + memberUin), (String[])null, (String)null, (String[])null, (String)null);
         if(cursor == null) {
            if(QLog.isColorLevel()) {
               QLog.e("belbebex", 2, "queryTroopMember(" + troopUin + ", " + memberUin + "): cursor==null");
            }
         } else if(cursor.getCount() == 0) {
            if(QLog.isColorLevel()) {
               QLog.e("belbebex", 2, "queryTroopMember(" + troopUin + ", " + memberUin + "): cursor.count==0");
            }
         } else if(cursor.moveToFirst()) {
            String friendNick = this.getCursorString(cursor, "friendnick");
            member = new MemberInfo(troopUin, memberUin, friendNick, this.getCursorString(cursor, "troopnick"));
         }
      } catch (Exception e) {
         if(QLog.isColorLevel()) {
            QLog.e("belbebex", 2, "queryTroopMember(" + troopUin + ", " + memberUin + "): error: " + (e != null ? e.getMessage() : "null"));
         }

         e.printStackTrace();
         member = null;
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      return member;
   }

   /**
    * Sends a transfer request with data type 1 for the given uin and reads result_key. Returns
    * empty when the interface has not loaded or the response is null.
    */
   public String getAccountNickName2(String accountUin) {
      String nickName = null;
      if(this.pluginInterface != null) {
         Bundle request = new Bundle();
         request.putInt("param_data_type", 1);
         request.putString("param_uin", accountUin);
         Bundle response = this.pluginInterface.transfer("common.get_qq_app_interface_data", request);
         if(response != null) {
            nickName = response.getString("result_key");
         }
      }

      if(QLog.isDevelopLevel()) {
         QLog.d("belbebex", 4, "getAccountNickName(" + accountUin + "): " + nickName);
      }

      return nickName == null ? "" : nickName;
   }

   /**
    * Returns an empty string when the plugin interface has not loaded yet or reports no nickname.
    */
   public String getCurrentNickname() {
      String nickName;
      if(this.pluginInterface != null) {
         nickName = this.pluginInterface.getNickName();
      } else {
         nickName = null;
      }

      if(QLog.isDevelopLevel()) {
         QLog.d("belbebex", 4, "getCurrentNickname: " + nickName);
      }

      String result = nickName;
      if(nickName == null) {
         result = "";
      }

      return result;
   }

   public String getSKey() {
      String skey;
      if(this.pluginInterface != null) {
         skey = this.pluginInterface.getSKey();
      } else {
         skey = null;
      }

      // The log line only says whether the key is set and never prints its value.
      if(QLog.isDevelopLevel()) {
         QLog.d("belbebex", 4, "getSKey: " + (skey == null ? "null" : "set"));
      }

      String result = skey;
      if(skey == null) {
         result = "";
      }

      return result;
   }

   /**
    * The current account's own uin goes straight to getCurrentNickname. Other uins use the same
    * transfer call as getAccountNickName2, but with data type 2.
    */
   public String getBuddyName2(String buddyUin) {
      String name;
      if(this.uin.equals(buddyUin)) {
         name = this.getCurrentNickname();
      } else {
         String buddyName = null;
         if(this.pluginInterface != null) {
            Bundle request = new Bundle();
            request.putInt("param_data_type", 2);
            request.putString("param_uin", buddyUin);
            Bundle response = this.pluginInterface.transfer("common.get_qq_app_interface_data", request);
            if(response != null) {
               buddyName = response.getString("result_key");
            }
         }

         if(QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "getBuddyName(" + buddyUin + "): " + buddyName);
         }

         name = buddyName;
         if(buddyName == null) {
            name = "";
         }
      }

      return name;
   }

   /**
    * Looks up the cache with group id "-1", which findName treats as any group. On a miss, the
    * provider result is cached even when it is empty, so a troop with no name is not queried
    * again.
    */
   public String getTroopName2(String troopUin) {
      String name = MemberInfo.findName(this.troopNames, "-1", troopUin);
      if(name == null) {
         name = this.queryTroopName2(troopUin);
         synchronized(this.troopNames) {
            this.troopNames.add(new MemberInfo((String)null, troopUin, name, ""));
         }
      }

      if(QLog.isDevelopLevel()) {
         QLog.d("belbebex", 4, "getTroopName(" + troopUin + "): " + name);
      }

      return name == null ? "" : name;
   }

   /**
    * Same as getTroopName2 but for discussion groups, including the caching of empty results.
    */
   public String getDiscussName2(String discussUin) {
      String name = MemberInfo.findName(this.discussNames, "-1", discussUin);
      if(name == null) {
         name = this.queryDiscussName2(discussUin);
         synchronized(this.discussNames) {
            this.discussNames.add(new MemberInfo((String)null, discussUin, name, ""));
         }
      }

      if(QLog.isDevelopLevel()) {
         QLog.d("belbebex", 4, "getDiscussName(" + discussUin + "): " + name);
      }

      return name == null ? "" : name;
   }

   /**
    * The own uin returns the current nickname. Otherwise the cache is searched by troop and
    * member; on a miss the provider row is cached, and its remark is used when non-empty, else its
    * name. Unlike the group-name getters, a failed query is not cached, so the next call tries the
    * provider again.
    */
   public String getTroopMemberName2(String troopUin, String memberUin) {
      String name;
      if(this.uin.equals(memberUin)) {
         name = this.getCurrentNickname();
      } else {
         name = MemberInfo.findName(this.troopMembers, troopUin, memberUin);
         if(name == null) {
            MemberInfo member = this.queryTroopMember2(troopUin, memberUin);
            if(member != null) {
               name = !TextUtils.isEmpty(member.remark) ? member.remark : member.name;
               synchronized(this.troopMembers) {
                  this.troopMembers.add(member);
               }
            }
         }

         if(QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "getTroopMemberName(" + troopUin + ", " + memberUin + "): " + name);
         }

         if(name == null) {
            name = "";
         }
      }

      return name;
   }

   /**
    * Discussion-member counterpart of getTroopMemberName2, with the same caching and fallback
    * rules.
    */
   public String getDiscussMemberName2(String discussUin, String memberUin) {
      String name;
      if(this.uin.equals(memberUin)) {
         name = this.getCurrentNickname();
      } else {
         name = MemberInfo.findName(this.discussMembers, discussUin, memberUin);
         if(name == null) {
            MemberInfo member = this.queryDiscussMember2(discussUin, memberUin);
            if(member != null) {
               name = !TextUtils.isEmpty(member.remark) ? member.remark : member.name;
               synchronized(this.discussMembers) {
                  this.discussMembers.add(member);
               }
            }
         }

         if(QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "getDiscussMemberName(" + discussUin + ", " + memberUin + "): " + name);
         }

         if(name == null) {
            name = "";
         }
      }

      return name;
   }

   // Queued uins are sent in one broadcast 200 ms after the first request.
   private void requestBuddyFace(String buddyUin) {
      this.pendingFaceUins.add(buddyUin);
      if(QLog.isColorLevel()) {
         QLog.d("belbebex", 2, "requestBuddyFace: " + buddyUin);
      }

      // The size check means only the first uin of a batch posts the runnable; later uins just
      // join the list until it is sent. The runnable runs on the calling thread's looper.
      if(this.pendingFaceUins.size() <= 1) {
         (new Handler(Looper.myLooper())).postDelayed(this.requestFaceRunnable, 200L);
      }

   }

   /**
    * Finds the head path in headPathMap, falling back to QQAppInterface.a and caching any non-null
    * result; a VerifyError from that call is logged and counts as no path. Whenever no bitmap
    * results, the uin is queued for a head request, so a later call can use the path that
    * HeadResponseReceiver delivers.
    */
   public Bitmap getFaceBitmap2(String buddyUin) {
      String headPath = (String)this.headPathMap.get(buddyUin);
      if(headPath == null) {
         try {
            headPath = QQAppInterface.a(buddyUin);
         } catch (VerifyError e) {
            Util.logImportant("belbebex.QfavAccountManager", "getFaceBitmap|error:" + e.getMessage());
         }

         if(headPath != null) {
            this.headPathMap.put(buddyUin, headPath);
         }
      }

      Bitmap bitmap;
      if(headPath != null) {
         bitmap = (Bitmap)this.faceBitmaps.get(headPath);
         if(bitmap == null) {
            try {
               BitmapFactory.Options options = new BitmapFactory.Options();
               options.inPreferredConfig = Bitmap.Config.ARGB_8888;
               BitmapManager.BitmapDecodeResult result = new BitmapManager.BitmapDecodeResult();
               BitmapManager.a(headPath, options, result);
               // Target size is 50 density-independent pixels: at density 2.0 that is 100, and at
               // 1.5 it is 75.
               int size = (int)((float)((int)(50.0F * this.context.getResources().getDisplayMetrics().density)));
               bitmap = ImageUtil.a(result.a, size, 50, 50);
               // Only successful decodes are cached, so a failed decode is tried again on the next
               // call.
               if(bitmap != null) {
                  this.faceBitmaps.put(headPath, bitmap);
               }
            } catch (Exception e) {
               // a failed decode leaves the bitmap empty and triggers a new head request
            }
         }
      } else {
         bitmap = null;
      }

      if(QLog.isDevelopLevel()) {
         QLog.d("belbebex", 4, "getFaceBitmap(" + buddyUin + "): " + headPath + ", request=" + (bitmap == null));
      }

      if(bitmap == null) {
         this.requestBuddyFace(buddyUin);
      }

      return bitmap;
   }

   /**
    * PluginInterfaceHelper calls this once the interface is available; after that the
    * plugin-backed getters return real values.
    */
   public void onPluginInterfaceLoaded(PluginInterface pluginInterface) {
      this.pluginInterface = pluginInterface;
   }

   /**
    * Exceptions are swallowed, so calling release when the receiver is already unregistered does
    * not throw.
    */
   public void release() {
      try {
         this.context.unregisterReceiver(this.headReceiver);
         PluginInterfaceHelper.destory(this.context);
      } catch (Exception e) {
         ;
      }

   }
}
