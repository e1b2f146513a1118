/*
 * Resolves display names and avatar bitmaps for accounts, groups and discussions, and keeps the
 * results in memory. A name lookup first searches an in-memory NameEntry list and on a miss
 * queries a friend-list content provider. Buddy names, account names and the key go instead to a
 * plugin interface delivered through onPluginInterfaceLoaded, and until it arrives they yield "".
 * Avatars come from face files that are decoded and cached by path; a miss queues the uin and
 * schedules a delayed request task, and a broadcast receiver registered in the constructor listens
 * for replies. release() undoes that registration.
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

import com.belbebex.QfavAccountManager$1;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QfavContactCache implements PluginInterfaceHelper.OnPluginInterfaceLoadedListener
{
  public static final int INVALID_ID = -1000;
  public static final String SORT_BY_NAME = "name asc";
  public static final String SORT_BY_STATUS = "status,sqqtype desc,name asc";
  private PluginInterface pluginInterface = null;
  private String selfUin = null;
  private Context context = null;
  /**
   * Each cache entry pairs a group key with an id and is searched with NameEntry.findName;
   * group-name lookups pass "-1" as the group key.
   */
  List troopNames = new ArrayList();
  List discussNames = new ArrayList();
  List troopMembers = new ArrayList();
  List discussMembers = new ArrayList();

  /**
   * Uins waiting for an avatar request; requestBuddyFace appends without checking, so the same uin
   * can appear more than once.
   */
  public ArrayList pendingFaceUins = new ArrayList();
  /**
   * faceKeyByUin maps a uin to its face file path and faceBitmaps maps that path to the decoded
   * bitmap, so uins that share a path share one bitmap.
   */
  Map faceKeyByUin = new HashMap();
  Map faceBitmaps = new HashMap();

  Runnable faceRequestTask = new QfavAccountManager$1(this);

  BroadcastReceiver avatarReceiver = new HeadResponseReceiver(this);

  public static Context getContext(QfavContactCache paramQfavContactCache)
  {
    return paramQfavContactCache.context;
  }

  public QfavContactCache(String paramString, Context paramContext)
  {
    this.selfUin = paramString;
    this.context = paramContext;

    // The interface is handed to onPluginInterfaceLoaded, not returned here; while pluginInterface
    // is null the plugin-based getters return "".
    PluginInterfaceHelper.getPluginInterface(BaseApplicationImpl.getContext(), this);

    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("com.tencent.qqhead.getheadresp");
    // Only broadcasts from senders holding this permission reach avatarReceiver.
    this.context.registerReceiver(this.avatarReceiver, localIntentFilter, "com.qqlite.qqhead.permission.getheadresp", null);
  }

  /**
   * Returns null when the column is absent or its value is null; otherwise the string is encoded
   * with the platform charset, decoded as UTF-8 and passed through TextUtil.normalize. UTF-8 is a
   * required charset, so the catch branch is not reached in practice.
   */
  private String getCursorString(Cursor paramCursor, String paramString)
  {
    int i = paramCursor.getColumnIndex(paramString);
    if (i >= 0)
    {
      String str = paramCursor.getString(i);
      if (str != null)
        try
        {
          return TextUtil.normalize(new String(str.getBytes(), "utf-8"));
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
          localUnsupportedEncodingException.printStackTrace();
        }
    }
    return null;
  }

  /**
   * Reads discussionName from the first row of a URI built from selfUin and the discussion id; a
   * null cursor, zero rows or any exception gives "", and finally closes the cursor even on the
   * early return from catch.
   */
  private String queryDiscussName2(String paramString)
  {
    Cursor localCursor = null;
    String str = "";
    try
    {
      Uri localUri = Uri.parse("content://qqlite.friendlist/discussinfo/" + this.selfUin + "/" + paramString);
      localCursor = this.context.getContentResolver().query(localUri, null, null, null, null);
      if (localCursor == null)
      {
        if (QLog.isColorLevel())
          QLog.e("belbebex", 2, "queryDiscussName(" + paramString + "): cursor==null");
      }
      else if (localCursor.getCount() == 0)
      {
        if (QLog.isColorLevel())
          QLog.e("belbebex", 2, "queryDiscussName(" + paramString + "): cursor.count==0");
      }
      else if (localCursor.moveToFirst())
      {
        str = getCursorString(localCursor, "discussionName");
      }
    }
    catch (Exception localException)
    {
      if (QLog.isColorLevel())
        QLog.e("belbebex", 2, "queryDiscussName(" + paramString + "): error: " + (localException != null ? localException.getMessage() : "null"));
      localException.printStackTrace();
      return "";
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    // getCursorString returns null for a missing column or value; that becomes "" here, so callers
    // never receive null.
    if (str == null)
      str = "";
    return str;
  }

  /**
   * Same pattern as queryDiscussName2, except that the URI holds only the troop id, without
   * selfUin, and the column read is troopname.
   */
  private String queryTroopName2(String paramString)
  {
    Cursor localCursor = null;
    String str = "";
    try
    {
      Uri localUri = Uri.parse("content://qqlite.friendlist/troopname/" + paramString);
      localCursor = this.context.getContentResolver().query(localUri, null, null, null, null);
      if (localCursor == null)
      {
        if (QLog.isColorLevel())
          QLog.e("belbebex", 2, "queryTroopName(" + paramString + "): cursor==null");
      }
      else if (localCursor.getCount() == 0)
      {
        if (QLog.isColorLevel())
          QLog.e("belbebex", 2, "queryTroopName(" + paramString + "): cursor.count==0");
      }
      else if (localCursor.moveToFirst())
      {
        str = getCursorString(localCursor, "troopname");
      }
    }
    catch (Exception localException)
    {
      if (QLog.isColorLevel())
        QLog.e("belbebex", 2, "queryTroopName(" + paramString + "): error: " + (localException != null ? localException.getMessage() : "null"));
      localException.printStackTrace();
      return "";
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    if (str == null)
      str = "";
    return str;
  }

  /**
   * Builds a NameEntry from memberName and inteRemark of the first row; unlike the name queries it
   * returns null on any failure, which tells the caller not to cache anything.
   */
  private NameEntry queryDiscussMember2(String paramString1, String paramString2)
  {
    Cursor localCursor = null;
    NameEntry localNameEntry = null;
    try
    {
      Uri localUri = Uri.parse("content://qqlite.friendlist/discussmenberinfo/" + this.selfUin + "/" + paramString1 + "/" + paramString2);
      localCursor = this.context.getContentResolver().query(localUri, null, null, null, null);
      if (localCursor == null)
      {
        if (QLog.isColorLevel())
          QLog.e("belbebex", 2, "queryDiscussMember(" + paramString1 + ", " + paramString2 + "): cursor==null");
      }
      else if (localCursor.getCount() == 0)
      {
        if (QLog.isColorLevel())
          QLog.e("belbebex", 2, "queryDiscussMember(" + paramString1 + ", " + paramString2 + "): cursor.count==0");
      }
      else if (localCursor.moveToFirst())
      {
        String str1 = getCursorString(localCursor, "memberName");
        String str2 = getCursorString(localCursor, "inteRemark");
        localNameEntry = new NameEntry(paramString1, paramString2, str1, str2);
      }
    }
    catch (Exception localException)
    {
      if (QLog.isColorLevel())
        QLog.e("belbebex", 2, "queryDiscussMember(" + paramString1 + ", " + paramString2 + "): error: " + (localException != null ? localException.getMessage() : "null"));
      localException.printStackTrace();
      return null;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return localNameEntry;
  }

  /**
   * Troop-member counterpart of queryDiscussMember2, reading friendnick and troopnick; returns
   * null on any failure.
   */
  private NameEntry queryTroopMember2(String paramString1, String paramString2)
  {
    Cursor localCursor = null;
    NameEntry localNameEntry = null;
    try
    {
      Uri localUri = Uri.parse("content://qqlite.friendlist/troopmemberinfo/" + this.selfUin + "/" + paramString1 + "/" + paramString2);
      localCursor = this.context.getContentResolver().query(localUri, null, null, null, null);
      if (localCursor == null)
      {
        if (QLog.isColorLevel())
          QLog.e("belbebex", 2, "queryTroopMember(" + paramString1 + ", " + paramString2 + "): cursor==null");
      }
      else if (localCursor.getCount() == 0)
      {
        if (QLog.isColorLevel())
          QLog.e("belbebex", 2, "queryTroopMember(" + paramString1 + ", " + paramString2 + "): cursor.count==0");
      }
      else if (localCursor.moveToFirst())
      {
        String str1 = getCursorString(localCursor, "friendnick");
        String str2 = getCursorString(localCursor, "troopnick");
        localNameEntry = new NameEntry(paramString1, paramString2, str1, str2);
      }
    }
    catch (Exception localException)
    {
      if (QLog.isColorLevel())
        QLog.e("belbebex", 2, "queryTroopMember(" + paramString1 + ", " + paramString2 + "): error: " + (localException != null ? localException.getMessage() : "null"));
      localException.printStackTrace();
      return null;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return localNameEntry;
  }

  /**
   * Sends data type 1 with the uin through the plugin and reads result_key from the reply; no
   * plugin, a null reply or a missing key all give "".
   */
  public String getAccountNickName2(String paramString)
  {
    String str2 = null;
    String str1 = str2;
    if (this.pluginInterface != null)
    {
      Bundle localBundle = new Bundle();
      localBundle.putInt("param_data_type", 1);
      localBundle.putString("param_uin", paramString);
      localBundle = this.pluginInterface.transfer("common.get_qq_app_interface_data", localBundle);
      str1 = str2;
      if (localBundle != null)
        str1 = localBundle.getString("result_key");
    }
    if (QLog.isDevelopLevel())
      QLog.d("belbebex", 4, "getAccountNickName(" + paramString + "): " + str1);
    paramString = str1;
    if (str1 == null)
      paramString = "";
    return paramString;
  }

  public String getCurrentNickname()
  {
    String str2 = null;
    String str1 = str2;
    if (this.pluginInterface != null)
      str1 = this.pluginInterface.getNickName();
    if (QLog.isDevelopLevel())
      QLog.d("belbebex", 4, "getCurrentNickname: " + str1);
    if (str1 == null)
      str1 = "";
    return str1;
  }

  /**
   * The log shows only null or <hidden>, so the key value is never written; with no plugin the
   * result is "".
   */
  public String getSKey()
  {
    String str2 = null;
    String str1 = str2;
    if (this.pluginInterface != null)
      str1 = this.pluginInterface.getSKey();
    if (QLog.isDevelopLevel())
      QLog.d("belbebex", 4, "getSKey: " + (str1 == null ? "null" : "<hidden>"));
    if (str1 == null)
      str1 = "";
    return str1;
  }

  public String getBuddyName2(String paramString)
  {
    String str1 = null;
    // selfUin must be non-null, since equals is called on it. The own uin is answered by
    // getCurrentNickname with no plugin call; any other uin uses data type 2 and the same reply
    // handling as getAccountNickName2.
    if (this.selfUin.equals(paramString))
    {
      str1 = getCurrentNickname();
      return str1;
    }
    String str2 = str1;
    if (this.pluginInterface != null)
    {
      Bundle localBundle = new Bundle();
      localBundle.putInt("param_data_type", 2);
      localBundle.putString("param_uin", paramString);
      localBundle = this.pluginInterface.transfer("common.get_qq_app_interface_data", localBundle);
      str2 = str1;
      if (localBundle != null)
        str2 = localBundle.getString("result_key");
    }
    str1 = str2;
    if (QLog.isDevelopLevel())
    {
      QLog.d("belbebex", 4, "getBuddyName(" + paramString + "): " + str2);
      str1 = str2;
    }
    paramString = str1;
    if (str1 == null)
      paramString = "";
    return paramString;
  }

  public String getTroopName2(String paramString)
  {
    // On a cache miss the provider is queried, and the result is stored even when it is "".
    String str2 = NameEntry.findName(this.troopNames, "-1", paramString);
    String str1 = str2;
    if (str2 == null)
    {
      str1 = queryTroopName2(paramString);
      synchronized (this.troopNames)
      {
        this.troopNames.add(new NameEntry(null, paramString, str1, ""));
      }
    }
    if (QLog.isDevelopLevel())
      QLog.d("belbebex", 4, "getTroopName(" + paramString + "): " + str1);
    paramString = str1;
    if (str1 == null)
      paramString = "";
    return paramString;
  }

  public String getDiscussName2(String paramString)
  {
    // Same cache-then-query flow as getTroopName2, using discussNames and the discussion query.
    String str2 = NameEntry.findName(this.discussNames, "-1", paramString);
    String str1 = str2;
    if (str2 == null)
    {
      str1 = queryDiscussName2(paramString);
      synchronized (this.discussNames)
      {
        this.discussNames.add(new NameEntry(null, paramString, str1, ""));
      }
    }
    if (QLog.isDevelopLevel())
      QLog.d("belbebex", 4, "getDiscussName(" + paramString + "): " + str1);
    paramString = str1;
    if (str1 == null)
      paramString = "";
    return paramString;
  }

  public String getTroopMemberName2(String paramString1, String paramString2)
  {
    String str1 = null;
    if (this.selfUin.equals(paramString2))
    {
      str1 = getCurrentNickname();
      return str1;
    }
    // Members are keyed by troop id and member uin. A failed query adds nothing, so the next call
    // for the same pair queries the provider again.
    String str2 = NameEntry.findName(this.troopMembers, paramString1, paramString2);
    String str3 = str2;
    if (str2 == null)
    {
      NameEntry localNameEntry = queryTroopMember2(paramString1, paramString2);
      str3 = str2;
      if (localNameEntry != null)
        synchronized (this.troopMembers)
        {
          this.troopMembers.add(localNameEntry);
          str3 = localNameEntry.name;
        }
    }
    str2 = str3;
    if (QLog.isDevelopLevel())
    {
      QLog.d("belbebex", 4, "getTroopMemberName(" + paramString1 + ", " + paramString2 + "): " + str3);
      str2 = str3;
    }
    paramString1 = str2;
    if (str2 == null)
      paramString1 = "";
    return paramString1;
  }

  public String getDiscussMemberName2(String paramString1, String paramString2)
  {
    String str1 = null;
    if (this.selfUin.equals(paramString2))
    {
      str1 = getCurrentNickname();
      return str1;
    }
    // Same flow as getTroopMemberName2, against discussMembers and the discussion-member query.
    String str2 = NameEntry.findName(this.discussMembers, paramString1, paramString2);
    String str3 = str2;
    if (str2 == null)
    {
      NameEntry localNameEntry = queryDiscussMember2(paramString1, paramString2);
      str3 = str2;
      if (localNameEntry != null)
        synchronized (this.discussMembers)
        {
          this.discussMembers.add(localNameEntry);
          str3 = localNameEntry.name;
        }
    }
    str2 = str3;
    if (QLog.isDevelopLevel())
    {
      QLog.d("belbebex", 4, "getDiscussMemberName(" + paramString1 + ", " + paramString2 + "): " + str3);
      str2 = str3;
    }
    paramString1 = str2;
    if (str2 == null)
      paramString1 = "";
    return paramString1;
  }

  /**
   * Batches requests: only the call that brings the list to size 1 posts faceRequestTask, 200 ms
   * later. For three misses in a row, the first posts and the calls at sizes 2 and 3 return early.
   * The Handler takes the caller's Looper, so this must run on a thread that has one.
   */
  private void requestBuddyFace(String paramString)
  {
    this.pendingFaceUins.add(paramString);
    if (QLog.isColorLevel())
      QLog.d("belbebex", 2, "requestBuddyFace: " + paramString);
    if (this.pendingFaceUins.size() > 1)
      return;
    new Handler(Looper.myLooper()).postDelayed(this.faceRequestTask, 200L);
  }

  public Bitmap getFaceBitmap2(String paramString)
  {
    // A null path is not stored, so the same uin looks up its path again on the next call.
    String str = (String)this.faceKeyByUin.get(paramString);
    if (str == null)
    {
      str = FaceFileUtil.getFacePath(paramString);
      if (str != null)
        this.faceKeyByUin.put(paramString, str);
    }
    Bitmap localBitmap;
    if (str != null)
    {
      // Bitmaps are cached per path, and only non-null results are stored.
      localBitmap = (Bitmap)this.faceBitmaps.get(str);
      if (localBitmap == null)
        try
        {
          BitmapFactory.Options localOptions = new BitmapFactory.Options();
          localOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
          DecodeResult localDecodeResult = new DecodeResult();
          BitmapDecoder.decode(str, localOptions, localDecodeResult);
          // face size is 50dp in pixels
          int i = (int)(this.context.getResources().getDisplayMetrics().density * 50.0F);
          // i is 100 px at density 2.0 and 75 at 1.5; the cast truncates, so 1.33 gives 66.
          localBitmap = ImageUtil.createFaceBitmap(localDecodeResult.bitmap, i, 50, 50);
          if (localBitmap != null)
            this.faceBitmaps.put(str, localBitmap);
        }
        catch (Exception localException)
        {
        }
    }
    else
    {
      localBitmap = null;
    }
    if (QLog.isDevelopLevel())
      QLog.d("belbebex", 4, "getFaceBitmap(" + paramString + "): " + str + ", request=" + (localBitmap == null));
    // Any miss, whether no path, a failed decode or an exception, queues another request for the
    // uin, and the caller gets null this time.
    if (localBitmap == null)
      requestBuddyFace(paramString);
    return localBitmap;
  }

  /**
   * Callback for the request made in the constructor; it stores the interface used by the
   * nickname, key and buddy-name getters.
   */
  public void onPluginInterfaceLoaded(PluginInterface paramPluginInterface)
  {
    this.pluginInterface = paramPluginInterface;
  }

  public void release()
  {
    // Exceptions are ignored, for example unregisterReceiver throwing when the receiver is no
    // longer registered; in that case the plugin helper is not torn down.
    try
    {
      this.context.unregisterReceiver(this.avatarReceiver);
      PluginInterfaceHelper.destory(this.context);
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
