/*
 * A short-lived activity that runs the one favorite operation named by "nOperation" in its intent
 * extras and then finishes at once. When extras are present and the account login has succeeded,
 * it adds a favorite, clears cached data, opens an item or refreshes the list. It then returns
 * RESULT_OK with the extras, including the "bFailed" flag that addFavorite writes. In every other
 * case it returns RESULT_CANCELED. addFavorite builds a FavoriteData from the extras, fills it
 * according to "nType", and hands it to the favorite service only if that filling succeeded.
 */
package com.belbebex;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.belbebex.activity.ItemViewFactory;
import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFactory;
import com.tencent.mobileqq.data.ChatMessage;
import com.tencent.mobileqq.data.MessageForPic;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavUtil;

import java.util.ArrayList;

public class FavoriteIpcDelegate extends QfavBaseActivity
{
  private static final String TAG = "FavoriteIpcDelegate";

  /**
   * Loads the class by name without initializing it, using the loader of the expected type. Any
   * failure, such as an unknown name or a linkage error, gives false, so the caller just skips the
   * entity.
   */
  private static boolean isEntityClass(String className, Class<?> type)
  {
    try
    {
      return type.isAssignableFrom(Class.forName(className, false, type.getClassLoader()));
    }
    catch (Throwable localThrowable)
    {
      return false;
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle extras;
    // Both conditions are needed. An unrecognised nOperation still ends with RESULT_OK and the
    // extras unchanged.
    if (((extras = getIntent().getExtras()) != null) && (this.app.isAccLoginSuccess()))
    {
      switch (extras.getInt("nOperation", -1))
      {
      case 0: 
        addFavorite(this.app, extras);
        break;
      case 3: 
        this.app.getFavoriteService().clearAllCacheData();
        break;
      case 6: 
        openFavorite(extras);
        break;
      case 7: 
        this.app.getFavoriteService().refreshList(-1L);
        break;
      default: 
        break;
      }
      // Puts the extras, possibly changed by addFavorite, back on the intent so the caller can
      // read "bFailed".
      super.setResult(RESULT_OK, getIntent().putExtras(extras));
      super.finish();
      return;
    }
    super.setResult(RESULT_CANCELED);
    super.finish();
  }

  /**
   * A missing "lId" reads as 0. If no favorite has that id, nothing happens. Otherwise an item
   * view is built for it and a click is performed on one of its child views, so the view's own
   * open handling runs.
   */
  void openFavorite(Bundle extras)
  {
    long id = extras.getLong("lId");
    FavoriteData favoriteData = this.app.getFavoriteService().getAt(id, false);
    if (favoriteData != null) {
      new ItemViewFactory(this, null, null).getView(null, favoriteData, null).findViewById(2131233410).performClick();
    }
  }

  /**
   * Always returns true. Whether the add worked is reported only through the "bFailed" extra.
   */
  public static boolean addFavorite(QfavAppInterface app, Bundle extras)
  {
    int type = extras.getInt("nType", 0);
    // The FavoriteData is created before the type is checked, so an unsupported type still builds
    // one, which is then dropped.
    FavoriteData favoriteData = FavoriteFactory.createFavoriteData(app, extras);
    boolean added = false;
    switch (type)
    {
    case 1: 
    {
      String text = extras.getString("sText");
      if (!TextUtils.isEmpty(text))
      {
        added = FavoriteFactory.newText(favoriteData, extras.getString("sTitle"), text);
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add text, text=" + text);
        }
      }
      break;
    }
    case 2: 
    {
      String entityClassName = extras.getString("sEntityClassName");
      // When an entity class name is given, the path-based branch is never tried, even if
      // restoring the entity fails.
      if (entityClassName != null)
      {
        MessageForPic picMessage = null;
        try
        {
          // The class is checked before the cast, so an entity of another class leaves picMessage
          // null. Exceptions during the restore are swallowed the same way.
          if (isEntityClass(entityClassName, MessageForPic.class)) {
            picMessage = (MessageForPic)QfavUtil.a((ContentValues)extras.getParcelable("cvEntityContents"), entityClassName);
          }
        }
        catch (Exception localException1) {}
        if (picMessage != null)
        {
          added = FavoriteFactory.newGallery(app, favoriteData, picMessage);
          if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "FavoriteIpcDelegate: add picture, msg=" + picMessage.longMsgId);
          }
        }
        break;
      }
      String path = extras.getString("sPath");
      String picId = extras.getString("sPicId");
      if (!TextUtils.isEmpty(path))
      {
        // Without a picId only the path is used. With one, md5, picture type (default 1) and size
        // (default 0) are passed too.
        if (TextUtils.isEmpty(picId))
        {
          added = FavoriteFactory.newGallery(app, favoriteData, path);
          if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "FavoriteIpcDelegate: add picture, path=" + path);
          }
        }
        else
        {
          String md5 = extras.getString("sMD5");
          int picType = extras.getInt("nPicType", 1);
          long size = extras.getLong("lSize", 0L);
          added = FavoriteFactory.newGallery(app, favoriteData, md5, picId, path, true, size, picType);
          if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "FavoriteIpcDelegate: add picture, path=" + path);
          }
        }
      }
      break;
    }
    case 3: 
    {
      ContentValues fileContents;
      try
      {
        // A failure while reading the parcelable is logged and treated like a missing value.
        fileContents = (ContentValues)extras.getParcelable("fileContents");
      }
      catch (Exception localException2)
      {
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add file error -> " + localException2.toString());
        }
        fileContents = null;
      }
      if (fileContents != null)
      {
        added = FavoriteFactory.newFile(favoriteData, fileContents);
        if (added)
        {
          // reject a file identical to the most recently added favorite
          FavoriteData latest = app.getFavoriteService().getLatestFavoriteData();
          // Applies only when the latest favorite is also a file. All five fields (uid, src, bid,
          // size, fid) must match for the add to count as a repeat, and the name is not compared.
          if ((latest != null) && (3 == latest.mType))
          {
            VelneliaCommonMessage.FileInfo latestFileInfo = latest.getCollectionSummary().file_summary.src_file_info.get();
            VelneliaCommonMessage.FileInfo fileInfo = favoriteData.getCollectionSummary().file_summary.src_file_info.get();
            if ((latestFileInfo.uid.get() == fileInfo.uid.get()) && (latestFileInfo.src.get() == fileInfo.src.get()) && (latestFileInfo.bid.get() == fileInfo.bid.get()) && (latestFileInfo.size.get() == fileInfo.size.get()) && (latestFileInfo.fid.get().equals(fileInfo.fid.get())))
            {
              // Clearing added means the service is never called and "bFailed" ends up true.
              added = false;
              if (QLog.isColorLevel()) {
                QLog.i("belbebex", 2, "FavoriteIpcDelegate: add file repreated, fileName = " + fileInfo.name.get());
              }
            }
          }
        }
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add file, fileName = " + fileContents.toString());
        }
      }
      break;
    }
    case 4: 
    {
      String path = extras.getString("sPath");
      int duration = extras.getInt("nDuration", 0);
      String brief = extras.getString("sBrief");
      // Duration defaults to 0, so a missing duration rejects the audio just as an empty path
      // does.
      if ((!TextUtils.isEmpty(path)) && (duration > 0))
      {
        added = FavoriteFactory.newAudio(favoriteData, path, duration, brief);
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add audio, amr=" + path + ", duration=" + duration);
        }
      }
      break;
    }
    case 5: 
    {
      ContentValues shortVideoContents = null;
      try
      {
        // Exceptions from reading or logging are swallowed, and the value stays null if the read
        // itself failed.
        shortVideoContents = (ContentValues)extras.getParcelable("shortVideoContents");
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add shortvideo, info = " + shortVideoContents.toString());
        }
      }
      catch (Exception localException3) {}
      if (shortVideoContents != null) {
        added = FavoriteFactory.newShortVideo(favoriteData, shortVideoContents);
      }
      break;
    }
    case 6: 
    {
      String url = extras.getString("sUrl");
      String title = extras.getString("sTitle");
      String publisher = extras.getString("sPublisher");
      String brief = extras.getString("sBrief");
      String path = extras.getString("sPath");
      int linkType = extras.getInt("nLinkType", 0);
      String resUrl = extras.getString("sResUrl");
      // Only the url is required. Title, publisher, brief, path and resource url may be null.
      if (!TextUtils.isEmpty(url))
      {
        added = FavoriteFactory.newLink(favoriteData, title, url, publisher, brief, path, linkType, resUrl);
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add link, url=" + url);
        }
      }
      break;
    }
    case 7: 
    {
      float latitude = extras.getFloat("fLatitude", 0.0F);
      float longitude = extras.getFloat("fLongitude", 0.0F);
      String location = extras.getString("sLocation");
      String brief = extras.getString("sBrief");
      String publisher = extras.getString("sPublisher");
      // Only the location text is checked. Missing coordinates default to 0.0 and are passed on as
      // they are.
      if (!TextUtils.isEmpty(location))
      {
        added = FavoriteFactory.newLocation(favoriteData, latitude, longitude, publisher, location, brief);
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add location, (" + latitude + ", " + longitude + ", " + location + ")");
        }
      }
      break;
    }
    case 8: 
    {
      String entityClassName = extras.getString("sEntityClassName");
      // As with pictures, a given entity class name stops the SDK-share branch from being tried.
      if (entityClassName != null)
      {
        ChatMessage msg = null;
        try
        {
          if (isEntityClass(entityClassName, ChatMessage.class)) {
            msg = (ChatMessage)QfavUtil.a((ContentValues)extras.getParcelable("cvEntityContents"), entityClassName);
          }
        }
        catch (Exception localException4) {}
        if (msg != null)
        {
          added = FavoriteFactory.newRichMedia(app, favoriteData, msg);
          if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "FavoriteIpcDelegate: add rich media, msg=" + msg.longMsgId);
          }
        }
        break;
      }
      // The SDK-share path needs "bAppShare". A missing app id defaults to 0, and the path list
      // may be null.
      if (extras.getBoolean("bAppShare", false))
      {
        ArrayList<String> pathList = extras.getStringArrayList("sPathList");
        String title = extras.getString("sTitle");
        String text = extras.getString("sText");
        added = FavoriteFactory.newRichMediaForSdkShare(app, favoriteData, pathList, title, text, extras.getLong("lAppId", 0L), extras.getString("sAppName"));
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add rich media, suc=" + added + ", title=" + title);
        }
      }
      break;
    }
    default: 
      added = false;
      break;
    }
    // If filling succeeded and the service accepts the item, bFailed becomes false. If filling
    // failed, the expression short-circuits to false, the service is not called, and bFailed
    // becomes true.
    extras.putBoolean("bFailed", !(added ? app.getFavoriteService().addNewFavorite(favoriteData, true, false, false) : added));
    return true;
  }
}
