/*
 * Builds statistics reports about favorites. Most methods pass a fixed action name and codes
 * straight to QfavReport.a. collectPerformance instead turns its values into a string map and
 * hands it, with the account, to the statistic collector under the "Favorite" tag.
 * toActionFromType turns a FavoriteData's type into the report's source code, and link summaries
 * can override that code.
 */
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
  /**
   * Joins the three parts with underscores, so ("Req", 3, 0) gives "Req_3_0".
   */
  public static String GetNetReqStatisticKey(String paramString, int paramInt1, int paramInt2)
  {
    return paramString + "_" + paramInt1 + "_" + paramInt2;
  }

  public static void add(AppRuntime app, String actionName, int actionFromType, int actionResult, int detailCode, String detailStr)
  {
    QfavReport.a(app, actionName, actionFromType, actionResult, detailCode, 0, detailStr, "");
  }

  public static void reportCategory(AppRuntime paramAppRuntime, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    QfavReport.a(paramAppRuntime, "User_Classify", paramInt2, paramBoolean ? 1 : 0, paramInt1);
  }

  public static void reportModify(AppRuntime paramAppRuntime, FavoriteData paramFavoriteData)
  {
    // Items in the picture category are always reported with type 2, whatever their mType. The
    // long category is cast down to int.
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

  /**
   * A null item gives -1. Otherwise the type is mapped first, and a mapped 2 is then refined: an
   * item with mType 6 maps to 2, and if its collection summary holds a link summary whose type is
   * 2, the result becomes 10.
   */
  public static int toActionFromType(FavoriteData data)
  {
    if (data == null) {
      return -1;
    }
    int actionFromType = toActionFromType(data.mType, data.isFromOtherBiz());
    if (2 == actionFromType)
    {
      VelneliaCommonMessage.CollectionSummary summary = data.getCollectionSummary();
      if ((summary != null) && (summary.link_summary.has()) && (summary.link_summary.get().type.get() == 2)) {
        return 10;
      }
    }
    return actionFromType;
  }

  public static void collectPerformance(AppRuntime app, String actionName, int actionFromType, int actionResult, int detailCode, String detailStr)
  {
    // With no runtime the report still goes out, with an empty account.
    String account = "";
    if (app != null) {
      account = app.getAccount();
    }
    // Every value is stored as a string, so the numbers are concatenated onto "".
    HashMap params = new HashMap(5);
    params.put("actionName", actionName);
    params.put("actionFromType", "" + actionFromType);
    params.put("actionResult", "" + actionResult);
    params.put("detailCode", "" + detailCode);
    params.put("detailStr", detailStr);
    StatisticCollector.a(BaseApplication.getContext()).a(account, "Favorite", false, 0L, 0L, params, "");
  }

  /**
   * Types 4 and 9 share code 4. Types missing from the switch give 9 when the item comes from
   * another business and -1 otherwise.
   */
  private static int toActionFromType(int type, boolean fromOtherBiz)
  {
    switch (type)
    {
    default: 
      return fromOtherBiz ? 9 : -1;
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
