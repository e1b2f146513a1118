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

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Bundle localBundle;
    if (((localBundle = getIntent().getExtras()) != null) && (this.app.isAccLoginSuccess()))
    {
      switch (localBundle.getInt("nOperation", -1))
      {
      case 0: 
        addFavorite(this.app, localBundle);
        break;
      case 3: 
        this.app.getFavoriteService().clearAllCacheData();
        break;
      case 6: 
        openFavorite(localBundle);
        break;
      case 7: 
        this.app.getFavoriteService().refreshList(-1L);
        break;
      default: 
        break;
      }
      super.setResult(RESULT_OK, getIntent().putExtras(localBundle));
      super.finish();
      return;
    }
    super.setResult(RESULT_CANCELED);
    super.finish();
  }

  void openFavorite(Bundle paramBundle)
  {
    long l = paramBundle.getLong("lId");
    FavoriteData localFavoriteData = this.app.getFavoriteService().getAt(l, false);
    if (localFavoriteData != null) {
      new ItemViewFactory(this, null, null).getView(null, localFavoriteData, null).findViewById(2131233410).performClick();
    }
  }

  public static boolean addFavorite(QfavAppInterface app, Bundle paramBundle)
  {
    int type = paramBundle.getInt("nType", 0);
    FavoriteData favoriteData = FavoriteFactory.createFavoriteData(app, paramBundle);
    boolean added = false;
    switch (type)
    {
    case 1: 
    {
      String text = paramBundle.getString("sText");
      if (!TextUtils.isEmpty(text))
      {
        added = FavoriteFactory.newText(favoriteData, paramBundle.getString("sTitle"), text);
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add text, text=" + text);
        }
      }
      break;
    }
    case 2: 
    {
      String entityClassName = paramBundle.getString("sEntityClassName");
      if (entityClassName != null)
      {
        MessageForPic picMessage = null;
        try
        {
          if (isEntityClass(entityClassName, MessageForPic.class)) {
            picMessage = (MessageForPic)QfavUtil.a((ContentValues)paramBundle.getParcelable("cvEntityContents"), entityClassName);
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
      String path = paramBundle.getString("sPath");
      String picId = paramBundle.getString("sPicId");
      if (!TextUtils.isEmpty(path))
      {
        if (TextUtils.isEmpty(picId))
        {
          added = FavoriteFactory.newGallery(app, favoriteData, path);
          if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "FavoriteIpcDelegate: add picture, path=" + path);
          }
        }
        else
        {
          String md5 = paramBundle.getString("sMD5");
          int picType = paramBundle.getInt("nPicType", 1);
          long size = paramBundle.getLong("lSize", 0L);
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
        fileContents = (ContentValues)paramBundle.getParcelable("fileContents");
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
          if ((latest != null) && (3 == latest.mType))
          {
            VelneliaCommonMessage.FileInfo latestFileInfo = latest.getCollectionSummary().file_summary.src_file_info.get();
            VelneliaCommonMessage.FileInfo fileInfo = favoriteData.getCollectionSummary().file_summary.src_file_info.get();
            if ((latestFileInfo.uid.get() == fileInfo.uid.get()) && (latestFileInfo.src.get() == fileInfo.src.get()) && (latestFileInfo.bid.get() == fileInfo.bid.get()) && (latestFileInfo.size.get() == fileInfo.size.get()) && (latestFileInfo.fid.get().equals(fileInfo.fid.get())))
            {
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
      String path = paramBundle.getString("sPath");
      int duration = paramBundle.getInt("nDuration", 0);
      String brief = paramBundle.getString("sBrief");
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
        shortVideoContents = (ContentValues)paramBundle.getParcelable("shortVideoContents");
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
      String url = paramBundle.getString("sUrl");
      String title = paramBundle.getString("sTitle");
      String publisher = paramBundle.getString("sPublisher");
      String brief = paramBundle.getString("sBrief");
      String path = paramBundle.getString("sPath");
      int linkType = paramBundle.getInt("nLinkType", 0);
      String resUrl = paramBundle.getString("sResUrl");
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
      float latitude = paramBundle.getFloat("fLatitude", 0.0F);
      float longitude = paramBundle.getFloat("fLongitude", 0.0F);
      String location = paramBundle.getString("sLocation");
      String brief = paramBundle.getString("sBrief");
      String publisher = paramBundle.getString("sPublisher");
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
      String entityClassName = paramBundle.getString("sEntityClassName");
      if (entityClassName != null)
      {
        ChatMessage msg = null;
        try
        {
          if (isEntityClass(entityClassName, ChatMessage.class)) {
            msg = (ChatMessage)QfavUtil.a((ContentValues)paramBundle.getParcelable("cvEntityContents"), entityClassName);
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
      if (paramBundle.getBoolean("bAppShare", false))
      {
        ArrayList<String> pathList = paramBundle.getStringArrayList("sPathList");
        String title = paramBundle.getString("sTitle");
        String text = paramBundle.getString("sText");
        added = FavoriteFactory.newRichMediaForSdkShare(app, favoriteData, pathList, title, text, paramBundle.getLong("lAppId", 0L), paramBundle.getString("sAppName"));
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
    paramBundle.putBoolean("bFailed", !(added ? app.getFavoriteService().addNewFavorite(favoriteData, true, false, false) : added));
    return true;
  }
}
