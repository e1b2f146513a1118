package com.belbebex;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.Util;
import com.tencent.mobileqq.statistics.StatisticCollector;
import com.tencent.qphone.base.util.BaseApplication;

import cooperation.belbebex.QfavReport;

import java.util.HashMap;

import mqq.app.AppRuntime;

public class FavoriteDataReport
{
  public static String GetNetReqStatisticKey(String paramString, int paramInt1, int paramInt2)
  {
    return paramString + "_" + paramInt1 + "_" + paramInt2;
  }

  public static void add(AppRuntime paramAppRuntime, String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2)
  {
    QfavReport.a(paramAppRuntime, paramString1, paramInt1, paramInt2, paramInt3, 0, paramString2, "");
  }

  public static void reportCategory(AppRuntime paramAppRuntime, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    QfavReport.a(paramAppRuntime, "User_Classify", paramInt2, paramBoolean ? 1 : 0, paramInt1);
  }

  public static void reportModify(AppRuntime paramAppRuntime, FavoriteData paramFavoriteData)
  {
    QfavReport.a(paramAppRuntime, "User_Modify", Util.isPictureCategory(paramFavoriteData) ? 2 : paramFavoriteData.mType, 0, (int)paramFavoriteData.mCategory);
  }

  public static void reportModifyBtnClick(AppRuntime paramAppRuntime, int paramInt)
  {
    QfavReport.a(paramAppRuntime, "User_ModifyBtnClick", paramInt, 0, 0);
  }

  public static void reportDelBtnShow(AppRuntime paramAppRuntime, int paramInt)
  {
    QfavReport.a(paramAppRuntime, "User_DelFavBtn", 0, 0, paramInt);
  }

  public static int toActionFromType(FavoriteData paramFavoriteData)
  {
    if (paramFavoriteData == null) {
      return -1;
    }
    int i = toActionFromType(paramFavoriteData.mType, paramFavoriteData.isFromOtherBiz());
    if (2 == i)
    {
      VelneliaCommonMessage.CollectionSummary localCollectionSummary = paramFavoriteData.getCollectionSummary();
      if ((localCollectionSummary != null) && (localCollectionSummary.link_summary.has()) && (localCollectionSummary.link_summary.get().type.get() == 2)) {
        return 10;
      }
    }
    return i;
  }

  public static void collectPerformance(AppRuntime paramAppRuntime, String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2)
  {
    String str1 = "";
    if (paramAppRuntime != null) {
      str1 = paramAppRuntime.getAccount();
    }
    HashMap localHashMap = new HashMap(5);
    localHashMap.put("actionName", paramString1);
    localHashMap.put("actionFromType", "" + paramInt1);
    localHashMap.put("actionResult", "" + paramInt2);
    localHashMap.put("detailCode", "" + paramInt3);
    localHashMap.put("detailStr", paramString2);
    StatisticCollector.a(BaseApplication.getContext()).a(str1, "Favorite", false, 0L, 0L, localHashMap, "");
  }

  private static int toActionFromType(int paramInt, boolean paramBoolean)
  {
    switch (paramInt)
    {
    default: 
      return paramBoolean ? 9 : -1;
    case 1: 
      return 1;
    case 2: 
      return 3;
    case 3: 
      return 6;
    case 6: 
      return 2;
    case 4: 
    case 9: 
      return 4;
    case 5: 
      return 5;
    case 8: 
      return 8;
    case 7: 
      return 7;
    }
  }
}
