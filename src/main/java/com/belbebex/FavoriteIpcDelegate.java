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
    int i = paramBundle.getInt("nType", 0);
    FavoriteData localFavoriteData = FavoriteFactory.createFavoriteData(app, paramBundle);
    boolean bool = false;
    switch (i)
    {
    case 1: 
    {
      String str1 = paramBundle.getString("sText");
      if (!TextUtils.isEmpty(str1))
      {
        bool = FavoriteFactory.newText(localFavoriteData, paramBundle.getString("sTitle"), str1);
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add text, text=" + str1);
        }
      }
      break;
    }
    case 2: 
    {
      String str1 = paramBundle.getString("sEntityClassName");
      if (str1 != null)
      {
        MessageForPic localMessageForPic = null;
        try
        {
          if (isEntityClass(str1, MessageForPic.class)) {
            localMessageForPic = (MessageForPic)QfavUtil.a((ContentValues)paramBundle.getParcelable("cvEntityContents"), str1);
          }
        }
        catch (Exception localException1) {}
        if (localMessageForPic != null)
        {
          bool = FavoriteFactory.newGallery(app, localFavoriteData, localMessageForPic);
          if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "FavoriteIpcDelegate: add picture, msg=" + localMessageForPic.longMsgId);
          }
        }
        break;
      }
      String str2 = paramBundle.getString("sPath");
      String str3 = paramBundle.getString("sPicId");
      if (!TextUtils.isEmpty(str2))
      {
        if (TextUtils.isEmpty(str3))
        {
          bool = FavoriteFactory.newGallery(app, localFavoriteData, str2);
          if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "FavoriteIpcDelegate: add picture, path=" + str2);
          }
        }
        else
        {
          String str4 = paramBundle.getString("sMD5");
          int j = paramBundle.getInt("nPicType", 1);
          long l = paramBundle.getLong("lSize", 0L);
          bool = FavoriteFactory.newGallery(app, localFavoriteData, str4, str3, str2, true, l, j);
          if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "FavoriteIpcDelegate: add picture, path=" + str2);
          }
        }
      }
      break;
    }
    case 3: 
    {
      ContentValues localContentValues2;
      try
      {
        localContentValues2 = (ContentValues)paramBundle.getParcelable("fileContents");
      }
      catch (Exception localException2)
      {
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add file error -> " + localException2.toString());
        }
        localContentValues2 = null;
      }
      if (localContentValues2 != null)
      {
        bool = FavoriteFactory.newFile(localFavoriteData, localContentValues2);
        if (bool)
        {
          // reject a file identical to the most recently added favorite
          FavoriteData localFavoriteData2 = app.getFavoriteService().getLatestFavoriteData();
          if ((localFavoriteData2 != null) && (3 == localFavoriteData2.mType))
          {
            VelneliaCommonMessage.FileInfo localFileInfo1 = localFavoriteData2.getCollectionSummary().file_summary.src_file_info.get();
            VelneliaCommonMessage.FileInfo localFileInfo2 = localFavoriteData.getCollectionSummary().file_summary.src_file_info.get();
            if ((localFileInfo1.uid.get() == localFileInfo2.uid.get()) && (localFileInfo1.src.get() == localFileInfo2.src.get()) && (localFileInfo1.bid.get() == localFileInfo2.bid.get()) && (localFileInfo1.size.get() == localFileInfo2.size.get()) && (localFileInfo1.fid.get().equals(localFileInfo2.fid.get())))
            {
              bool = false;
              if (QLog.isColorLevel()) {
                QLog.i("belbebex", 2, "FavoriteIpcDelegate: add file repreated, fileName = " + localFileInfo2.name.get());
              }
            }
          }
        }
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add file, fileName = " + localContentValues2.toString());
        }
      }
      break;
    }
    case 4: 
    {
      String str1 = paramBundle.getString("sPath");
      int j = paramBundle.getInt("nDuration", 0);
      String str2 = paramBundle.getString("sBrief");
      if ((!TextUtils.isEmpty(str1)) && (j > 0))
      {
        bool = FavoriteFactory.newAudio(localFavoriteData, str1, j, str2);
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add audio, amr=" + str1 + ", duration=" + j);
        }
      }
      break;
    }
    case 5: 
    {
      ContentValues localContentValues1 = null;
      try
      {
        localContentValues1 = (ContentValues)paramBundle.getParcelable("shortVideoContents");
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add shortvideo, info = " + localContentValues1.toString());
        }
      }
      catch (Exception localException3) {}
      if (localContentValues1 != null) {
        bool = FavoriteFactory.newShortVideo(localFavoriteData, localContentValues1);
      }
      break;
    }
    case 6: 
    {
      String str9 = paramBundle.getString("sUrl");
      String str10 = paramBundle.getString("sTitle");
      String str11 = paramBundle.getString("sPublisher");
      String str12 = paramBundle.getString("sBrief");
      String str13 = paramBundle.getString("sPath");
      int m = paramBundle.getInt("nLinkType", 0);
      String str3 = paramBundle.getString("sResUrl");
      if (!TextUtils.isEmpty(str9))
      {
        bool = FavoriteFactory.newLink(localFavoriteData, str10, str9, str11, str12, str13, m, str3);
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add link, url=" + str9);
        }
      }
      break;
    }
    case 7: 
    {
      float f1 = paramBundle.getFloat("fLatitude", 0.0F);
      float f2 = paramBundle.getFloat("fLongitude", 0.0F);
      String str14 = paramBundle.getString("sLocation");
      String str15 = paramBundle.getString("sBrief");
      String str16 = paramBundle.getString("sPublisher");
      if (!TextUtils.isEmpty(str14))
      {
        bool = FavoriteFactory.newLocation(localFavoriteData, f1, f2, str16, str14, str15);
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add location, (" + f1 + ", " + f2 + ", " + str14 + ")");
        }
      }
      break;
    }
    case 8: 
    {
      String str5 = paramBundle.getString("sEntityClassName");
      if (str5 != null)
      {
        ChatMessage msg = null;
        try
        {
          if (isEntityClass(str5, ChatMessage.class)) {
            msg = (ChatMessage)QfavUtil.a((ContentValues)paramBundle.getParcelable("cvEntityContents"), str5);
          }
        }
        catch (Exception localException4) {}
        if (msg != null)
        {
          bool = FavoriteFactory.newRichMedia(app, localFavoriteData, msg);
          if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "FavoriteIpcDelegate: add rich media, msg=" + msg.longMsgId);
          }
        }
        break;
      }
      if (paramBundle.getBoolean("bAppShare", false))
      {
        ArrayList<String> localArrayList = paramBundle.getStringArrayList("sPathList");
        String str6 = paramBundle.getString("sTitle");
        String str7 = paramBundle.getString("sText");
        bool = FavoriteFactory.newRichMediaForSdkShare(app, localFavoriteData, localArrayList, str6, str7, paramBundle.getLong("lAppId", 0L), paramBundle.getString("sAppName"));
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "FavoriteIpcDelegate: add rich media, suc=" + bool + ", title=" + str6);
        }
      }
      break;
    }
    default: 
      bool = false;
      break;
    }
    paramBundle.putBoolean("bFailed", !(bool ? app.getFavoriteService().addNewFavorite(localFavoriteData, true, false, false) : bool));
    return true;
  }
}
