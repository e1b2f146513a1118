/*
 * Receives the results of favorite network requests as Android messages on a given looper and
 * routes each one, by its what code, to the matching FavoriteManager callback, then files a
 * success or failure report for most of them. The result code travels in arg1 and the payload in
 * obj, while extra fields such as detailCode, detailStr and networkAvailable sit in the message
 * bundle. Most handled codes end by decrementing the manager's searchCount, the pending-request
 * counter that the request side raises before each call. The manager is held only weakly, so a
 * message that arrives after it has been collected is ignored and leaves the counter as it was.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage$ApplyDownloadFileMsgRsp;
import com.belbebex.protocal.VelneliaCommonMessage$Collection;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionContent;
import com.belbebex.protocal.VelneliaCommonMessage$GetFilePreviewInfoRsp;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class FavoriteHandler extends Handler {
    /**
     * Weak so that queued messages do not keep the manager alive; handleMessage checks get() for
     * null before it dispatches anything.
     */
    private WeakReference managerRef;

    FavoriteHandler(Looper mylooper, FavoriteManager manager) {
        super(mylooper);
        this.managerRef = new WeakReference(manager);
    }

    /**
     * Turns a result message into report calls: str is the report name, i the report type and
     * msg.arg1 the result code, with extra details read from the message bundle. Code 0 reports
     * plain success with detail 0, and -4 and every other code take the branches below.
     */
    private static void reportResult(FavoriteManager manager, String str, int i, Message msg) {
        if (msg.arg1 == 0) {
            FavoriteReportHelper.reportAction(manager.app, str, i, msg.arg1, 0, "");
        } else if (-4 == msg.arg1) {
            boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(manager.app.getApplication().getApplicationContext());
            if (isNetworkAvailable) {
                FavoriteReportHelper.reportAction(manager.app, str, i, 3, -4, "account:" + manager.app.getAccount() + ",netok:" + isNetworkAvailable);
                FavoriteReportHelper.reportEvent(manager.app, str, i, 3, -4, "");
                return;
            }
            FavoriteUtil.logAlways("belbebex.FavoriteService", "VelneliaHandler.DataReport|skey err. net unavailable.");
        } else {
            // Other codes carry networkAvailable and detailCode in the bundle, and a missing key
            // reads as false or 0 through the Bundle getters.
            boolean z = msg.getData().getBoolean("networkAvailable");
            long j = msg.getData().getLong("detailCode");
            // Code 2 with no network, or with detail code 9004, is logged and not reported. For
            // example, arg1 2 with networkAvailable false yields only the log line.
            if (2 == msg.arg1 && (!z || 9004 == j)) {
                QLog.i("belbebex.FavoriteService", 1, "dr. no network, resCode=" + msg.arg1 + ",detailCode=" + j + ",netok=" + z);
                return;
            }
            String string = msg.getData().getString("detailStr");
            // The long detail code is narrowed to int for both report calls.
            FavoriteReportHelper.reportAction(manager.app, str, i, msg.arg1, (int) j, string);
            FavoriteReportHelper.reportEvent(manager.app, str, i, msg.arg1, (int) j, string);
        }
    }

    @Override
    public void handleMessage(Message message) {
        boolean z;
        super.handleMessage(message);
        // Without the manager there is no one to notify, so the message is dropped, and the
        // searchCount decrement at the end is skipped too.
        FavoriteManager manager = (FavoriteManager) this.managerRef.get();
        if (manager != null) {
            Map map;
            FavoriteData favoriteData;
            Bundle data = message.getData();
            switch (message.what) {
                case 1:
                    manager.dealItems(message);
                    reportResult(manager, "Net_FetchFavList", 0, message);
                    break;
                case 2:
                    // obj maps each requested uuid to its content. The -4 fallback from the
                    // request side maps every uuid to null.
                    map = (Map) message.obj;
                    if (map != null) {
                        for (String str : (Set<String>) map.keySet()) {
                            VelneliaCommonMessage$CollectionContent velneliaCommonMessage$CollectionContent = (VelneliaCommonMessage$CollectionContent) map.get(str);
                            // A key counts as success only when the whole request succeeded and
                            // its own content is present, so one missing entry fails only that
                            // key.
                            if (message.arg1 == 0 && velneliaCommonMessage$CollectionContent != null) {
                                z = true;
                            } else {
                                z = false;
                            }
                            manager.onContentQueried(z, str, velneliaCommonMessage$CollectionContent);
                        }
                    }
                    reportResult(manager, "Net_FetchDetailInfo", 0, message);
                    break;
                case 3:
                    manager.dealUploadItem(message);
                    // The report type is derived from the favorite carried in obj, so this case
                    // expects a FavoriteData there.
                    reportResult(manager, "Net_AddFav", FavoriteReportHelper.getFavReportType((FavoriteData) message.obj), message);
                    break;
                case 4:
                    manager.dealUploadPic(message);
                    break;
                case 5:
                    manager.dealRemoveFavorites(message);
                    reportResult(manager, "Net_DeleteFav", 0, message);
                    break;
                case 7:
                    // Every download field comes from the bundle; absent strings read as null and
                    // absent longs as 0.
                    long j = data.getLong("downloadId");
                    long j2 = data.getLong("detailCode");
                    String string = data.getString("downloadUrl");
                    String string2 = data.getString("downloadSavePath");
                    String string3 = data.getString("finalSavePath");
                    String string4 = data.getString("detailStr");
                    String string5 = data.getString("fid");
                    int i = message.arg1;
                    manager.onDownloadFileReturn((FavoriteData) message.obj, j, i, j2, string4, string, string2, string3, string5);
                    // Only items whose mType is 2 are reported, under the photo-fetch name; other
                    // types are handled but not reported.
                    if (((FavoriteData) message.obj).mType == 2) {
                        reportResult(manager, "Net_FetchPhoto", 0, message);
                        break;
                    }
                    break;
                case 8:
                    manager.dealFastUploadPics(message);
                    reportResult(manager, "Net_FastUploadPhoto", 0, message);
                    break;
                case 9:
                    manager.dealUploadPics(message);
                    reportResult(manager, "Net_RawUploadPhoto", 0, message);
                    break;
                case 10:
                    // Passes the favorite's share URL along with the result code, so this case
                    // needs a FavoriteData in obj.
                    favoriteData = (FavoriteData) message.obj;
                    manager.onDownloadStateChanged(message.arg1, favoriteData, favoriteData.mShare_url);
                    reportResult(manager, "Net_Forward", 8, message);
                    break;
                case 11:
                    boolean z3;
                    FavoriteManager favoriteManager = manager;
                    // Compatible content counts as ready only on result code 0; any other code,
                    // including the -4 fallback, is passed on as a failure.
                    if (message.arg1 != 0) {
                        z3 = false;
                    } else {
                        z3 = true;
                    }
                    favoriteManager.onCompatibleContentReady(z3, (FavoriteData) message.obj);
                    reportResult(manager, "Net_GetCompatibleHtml", 0, message);
                    break;
                case 12:
                    // Handled without changing the pending request count
                    manager.updateFavoriteFromBundle((FavoriteData) message.obj, data);
                    return;
                case 13:
                    Map map2 = (Map) message.obj;
                    if (map2 != null) {
                        for (String str2 : (Set<String>) map2.keySet()) {
                            VelneliaCommonMessage$Collection velneliaCommonMessage$Collection = (VelneliaCommonMessage$Collection) map2.get(str2);
                            // This is the same per-key rule as case 2, applied to summaries:
                            // success needs code 0 and a non-null collection.
                            if (message.arg1 == 0 && velneliaCommonMessage$Collection != null) {
                                z = true;
                            } else {
                                z = false;
                            }
                            manager.onSummaryQueried(z, str2, velneliaCommonMessage$Collection);
                        }
                        break;
                    }
                    break;
                case 14:
                    // i2 works as a flag that becomes 1 if any requested key came back with a null
                    // collection. The -4 fallback maps every uuid to null, so it sets the flag.
                    int i2 = 0;
                    map = (Map) message.obj;
                    if (map != null) {
                        for (String str2 : (Set<String>) map.keySet()) {
                            if (((VelneliaCommonMessage$Collection) map.get(str2)) == null) {
                                i2 = 1;
                            }
                        }
                    }
                    // Only save the version when every requested collection was returned
                    if (i2 == 0) {
                        manager.saveUpdateVersion();
                    }
                    // The map goes to the database facade whether or not the version was saved, so
                    // partial results are still stored.
                    manager.getFavDBFacade().updateFromMap((Map) message.obj);
                    break;
                case 15:
                    manager.dealFastUploadFile(message);
                    reportResult(manager, "Net_FastUploadFile", 0, message);
                    break;
                case 16:
                    manager.onDownloadFileResult(message.getData().getLong("id"), message.getData().getBoolean("thumbMode"), message.arg1, Long.valueOf(message.getData().getLong("detailCode")), (VelneliaCommonMessage$ApplyDownloadFileMsgRsp) message.obj, message.getData().getString("fid"));
                    break;
                case 17:
                    manager.onPreviewInfoResult(message.getData().getLong("id"), message.arg1, message.getData().getLong("detailCode"), (VelneliaCommonMessage$GetFilePreviewInfoRsp) message.obj);
                    break;
                case 18:
                    // Result 1 with detail code 215016 resets the favorite to status 3 with an
                    // empty uuid and no drafts, then adds it again as a new favorite. This path
                    // skips dealModifyItem and the modify report.
                    if (1 == message.arg1 && 215016 == message.getData().getLong("detailCode")) {
                        favoriteData = (FavoriteData) message.obj;
                        favoriteData.mStatus = 3;
                        favoriteData.mUuid = "";
                        favoriteData.clearDraftsInfo();
                        manager.addNewFavorite(favoriteData, false, true, false);
                        break;
                    }
                    manager.dealModifyItem(message);
                    reportResult(manager, "Net_ModifyFav", 0, message);
                    break;
                case 19:
                    manager.dealGetUserInfo(message);
                    reportResult(manager, "Net_GetUserInfo", 0, message);
                    break;
                case 20:
                    manager.dealCustomGroupChanged(message);
                    reportResult(manager, "Net_GetCustomGroup", 0, message);
                    break;
                case 21:
                    manager.dealAddGroup(message);
                    reportResult(manager, "Net_CustomGroupAdd", 0, message);
                    break;
                case 22:
                    manager.dealModGroupName(message);
                    reportResult(manager, "Net_CustomGroupMod", 0, message);
                    break;
                case 23:
                    manager.dealDelGroup(message);
                    reportResult(manager, "Net_CustomGroupDel", 0, message);
                    // For batch group deletion, obj maps each group id to its own result code, and
                    // entries equal to 0 count as successes. For example, {5:0, 6:1, 7:0} reports
                    // 2 successes of 3.
                    if (message.arg1 == 0) {
                        HashMap hashMap = (HashMap) message.obj;
                        if (hashMap != null) {
                            int i3 = 0;
                            for (Integer num : (Set<Integer>) hashMap.keySet()) {
                                if (((Integer) hashMap.get(num)).intValue() == 0) {
                                    i3++;
                                }
                            }
                            QfavReport.report(manager.app, "Net_BatchDelGroupSucRate", 0, 0, i3, hashMap.size(), "", "");
                            FavoriteUtil.logInfo("belbebexReport", "User_DelGroupBtnClick, sucCnt = " + i3 + ", total = " + hashMap.size());
                            break;
                        }
                    }
                    break;
                case 24:
                    manager.dealMoveFavorites(message);
                    reportResult(manager, "Net_CustomGroupModCollection", 0, message);
                    if (message.arg1 == 0) {
                        HashMap hashMap2 = (HashMap) data.getSerializable("custom_group_collection_mod_result_list");
                        if (hashMap2 != null) {
                            int i4 = 0;
                            for (Long l : (Set<Long>) hashMap2.keySet()) {
                                if (((Integer) hashMap2.get(l)).intValue() == 0) {
                                    i4++;
                                }
                            }
                        }
                    }
                    break;
                case 25:
                    manager.dealGroupList(message);
                    reportResult(manager, "Net_GetGroupIndexList", 0, message);
                    break;
                case 26:
                    int i5;
                    // The four lists are parallel: entry i of each gives one operation code, its
                    // result, its detail code and its detail text. The other three lists must be
                    // at least as long as opList.
                    ArrayList arrayList = (ArrayList) data.getSerializable("opList");
                    ArrayList arrayList2 = (ArrayList) data.getSerializable("opResultList");
                    ArrayList arrayList3 = (ArrayList) data.getSerializable("opDetailList");
                    ArrayList arrayList4 = (ArrayList) data.getSerializable("opDetailDesList");
                    if (arrayList != null) {
                        for (i5 = 0; i5 < arrayList.size(); i5++) {
                            String str3;
                            // Operation codes 20001 and 20027 select a report name; any other code
                            // is reported under an empty name.
                            int intValue = ((Integer) arrayList.get(i5)).intValue();
                            if (intValue == 20001) {
                                str3 = "Net_FetchDetailInfo";
                            } else if (intValue == 20027) {
                                str3 = "Net_BatchForwardUrl";
                            } else {
                                str3 = "";
                            }
                            // Detail codes are stored as Long and narrowed to int for reporting.
                            FavoriteReportHelper.reportAction(manager.app, str3, 0, ((Integer) arrayList2.get(i5)).intValue(), ((Long) arrayList3.get(i5)).intValue(), (String) arrayList4.get(i5));
                            FavoriteReportHelper.reportEvent(manager.app, str3, 0, ((Integer) arrayList2.get(i5)).intValue(), ((Long) arrayList3.get(i5)).intValue(), (String) arrayList4.get(i5));
                        }
                    }
                    manager.dealForwardResult(message);
                    break;
                // Unknown codes return before the decrement, and so does case 12 above.
                default:
                    return;
            }
            // Balances the increment made when the request was issued; the cases that return early
            // above leave the counter unchanged.
            manager.searchCount--;
        }
    }
}
