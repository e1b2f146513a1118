/*
 * Turns favorite actions and favorite items into report calls. Some methods forward fixed action
 * names and codes to ReportHelper, and one builds a string map for ReportManager. Others derive
 * numeric category or type codes from a FavoriteData's mType, mCategory and link summary.
 * getReportType runs the raw type through mapTypeToCode and may then replace the result. Every
 * method is static and no state is kept.
 */
package unnamed;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionSummary;
import com.belbebex.protocal.VelneliaCommonMessage$LinkSummary;
import com.tencent.qphone.base.util.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import mqq.app.AppRuntime;

public class FavReportHelper {

    /**
     * Forwards to reportWithExtra with 0 as the extra number and an empty string as the last
     * argument.
     */
    public static void reportAction(AppRuntime runtime, String actionName, int actionFrom,
                                    int actionResult, int detailCode, String detailStr) {
        ReportHelper.reportWithExtra(runtime, actionName, actionFrom, actionResult, detailCode, 0, detailStr, "");
    }

    public static void reportDetail(AppRuntime runtime, String actionName, int actionFrom,
                                    int actionResult, int detailCode, String detailStr) {
        // A null runtime yields an empty account rather than failing, and each numeric field is
        // stored as its decimal string, e.g. actionResult 1 becomes "1".
        String account = runtime != null ? runtime.getAccount() : "";
        Map<String, String> map = new HashMap<>(5);
        map.put("actionName", actionName);
        map.put("actionFromType", actionFrom + "");
        map.put("actionResult", actionResult + "");
        map.put("detailCode", detailCode + "");
        map.put("detailStr", detailStr);
        ReportManager.getInstance(BaseApplication.getContext()).reportEvent(account, "Favorite", false, 0L, 0L, map, "");
    }

    /**
     * Checks run in order and the first match wins, so mCategory 9 gives 1 even when mType is 2;
     * null data or no match gives 7.
     */
    public static int getCategoryCode(FavoriteData data) {
        if (data != null) {
            if (data.mCategory == 9L) {
                return 1;
            } else if (data.mType == 2) {
                return 2;
            } else if (data.mCategory == 2L) {
                return 3;
            } else if (data.mType == 7) {
                return 4;
            } else if (data.mType == 4) {
                return 5;
            } else if (data.mType == 8 || data.mType == 1) {
                return 6;
            }
        }
        return 7;
    }

    public static void reportClassify(AppRuntime runtime, int code, int actionFrom, boolean addItem) {
        ReportHelper.report(runtime, "User_Classify", actionFrom, addItem ? 1 : 0, code);
    }

    public static void reportDeleteButtonClick(AppRuntime runtime, int count) {
        ReportHelper.report(runtime, "User_DelFavBtn", 0, 0, count);
    }

    public static void reportModify(AppRuntime runtime, FavoriteData data) {
        int type = data.mType;
        // Plain-text favorites are reported with type 2 whatever their mType; mCategory is cast to
        // int, so only its low 32 bits are sent.
        if (FavoriteUtil.isPlainTextFav(data)) {
            type = 2;
        }
        ReportHelper.report(runtime, "User_Modify", type, 0, (int) data.mCategory);
    }

    public static void reportModifyButtonClick(AppRuntime runtime, int actionFrom) {
        ReportHelper.report(runtime, "User_ModifyBtnClick", actionFrom, 0, 0);
    }

    public static int getReportType(FavoriteData data) {
        // Null data gives -1; otherwise the mapped code, where a mapped 2 comes from mType 6.
        if (data == null) return -1;
        int type = mapTypeToCode(data.mType, data.isFromOtherBiz());
        // link favorites whose summary has type 2 are reported separately
        if (2 == type) {
            VelneliaCommonMessage$CollectionSummary summary = data.getCollectionSummary();
            if (summary != null && summary.link_summary.has()) {
                // The code becomes 10 only when the link summary is present and its type is 2;
                // e.g. mType 6 with link type 1 stays 2.
                int webType = ((VelneliaCommonMessage$LinkSummary) summary.link_summary.get()).type.get();
                if (webType == 2) type = 10;
            }
        }
        return type;
    }

    /**
     * Raw types 1 to 9 map to fixed codes, with 4 and 9 sharing code 4; any other type maps to 9
     * for items from another business, else -1.
     */
    private static int mapTypeToCode(int type, boolean fromOtherBusiness) {
        int result;
        switch (type) {
            case 1:
                result = 1;
                break;
            case 2:
                result = 3;
                break;
            case 3:
                result = 6;
                break;
            case 4:
            case 9:
                result = 4;
                break;
            case 5:
                result = 5;
                break;
            case 6:
                result = 2;
                break;
            case 7:
                result = 7;
                break;
            case 8:
                result = 8;
                break;
            default:
                if (fromOtherBusiness) {
                    result = 9;
                } else {
                    result = -1;
                }
        }
        return result;
    }


}
