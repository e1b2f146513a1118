/*
 * Static helpers that send favourite usage reports and hold no state. Most methods call
 * QfavReport.report with a fixed action name and numeric details. mapFavType and getFavReportType
 * turn a favourite's stored type into a report type code, and reportEvent sends a generic event
 * through EventReporter as a string map.
 */
package unnamed;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.qphone.base.util.BaseApplication;

import cooperation.belbebex.QfavReport;

import java.util.HashMap;

import mqq.app.AppRuntime;

public class FavoriteReportHelper {

    /**
     * Joins the parts with underscores, e.g. ("chat", 3, 7) gives "chat_3_7".
     */
    public static String buildKey(String from_source, int mid, int id){
        return from_source+"_"+mid+"_"+id;
    }

    public static void reportAction(AppRuntime app, String subActionType, int fromType,
                                    int detial, int detail2, String detail3) {
        // Fills the extra numeric slot with 0 and the last string slot with an empty string.
        QfavReport.report(app, subActionType, fromType, detial, detail2, 0, detail3, "");
    }

    /**
     * 收藏夹分类操作上报
     * @param detial1 分类
     * @param detail2 来源类型
     */
    public static void reportClassify(AppRuntime app, int detial1, int detail2) {
        QfavReport.report(app, "User_Classify", detail2, 0, detial1);
    }

    /********
     * 收藏修改操作上报
     * ********/
    public static void reportModify(AppRuntime app, FavoriteData data) {
        int fromType = data.mType;
        // Image-type data is reported as type 2 unless its type is 4 or 7, e.g. type 1 holding an
        // image gives 2; the category is narrowed to int.
        QfavReport.report(app, "User_Modify", (fromType != 4 && fromType != 7 && FavoriteUtil.isImageType(data)) ? 2 : fromType, 0, (int)data.mCategory);
    }

    /**********
     *  修改按钮点击上报
     **********/
    public static void reportModifyBtnClick(AppRuntime app, int report_type) {
        QfavReport.report(app, "User_ModifyBtnClick", report_type, 0, 0);
    }

    /* 删除收藏按钮上报 */
    public static void reportDelFavBtn(AppRuntime app, int category) {
        QfavReport.report(app, "User_DelFavBtn", 0, 0, category);
    }

    /**********
     *  收藏类型映射为上报类型，其他业务来源的未知类型为9
     **********/

    public static int mapFavType(int orginalType, boolean bFromOtherBiz) {
        // Types 2, 3 and 6 map to 3, 6 and 2, and the rest of 1 to 8 keep their value; anything
        // else gives -1, or 9 when it comes from another business.
        int reporttype = -1;
        switch (orginalType) {
            case 1:
                reporttype = 1;
                break;
            case 2:
                reporttype = 3;
                break;
            case 3:
                reporttype = 6;
                break;
            case 4:
                reporttype = 4;
                break;
            case 5:
                reporttype = 5;
                break;
            case 6:
                reporttype = 2;
                break;
            case 7:
                reporttype = 7;
                break;
            case 8:
                reporttype = 8;
                break;
            default:
                if (bFromOtherBiz)
                    reporttype = 9;
                break;
        }
        return reporttype;
    }

    public static int getFavReportType(FavoriteData favData) {
        if (favData == null)
            return -1;
        int reporttype = mapFavType(favData.mType, favData.isFromOtherBiz());
        // Report type 2 (stored type 6) becomes 10 when the summary has a link summary whose type
        // is 2.
        if ((2 == reporttype)) {
            VelneliaCommonMessage.CollectionSummary collectionSummary = favData.getCollectionSummary();
            if (collectionSummary != null)
            if (collectionSummary.link_summary.has() && (collectionSummary.link_summary.get().type.get() == 2))
                reporttype = 10;
        }
        return reporttype;
    }

    /*****************************
     * 通用事件上报
     * *****************************/
	public static void reportEvent(AppRuntime app, String actionName,
	                               int actionFromType, int actionResult, int detailCode, String detailStr)
	{
		// A null runtime reports with an empty account rather than failing.
		String account =(app!=null ? app.getAccount(): "");
		// Sized for the five keys; numeric values are stored as decimal strings.
		HashMap<String, String> hashMap=new HashMap<String, String>(5);
		hashMap.put("actionName", actionName);
		hashMap.put("actionFromType", ""+actionFromType);
		hashMap.put("actionResult", ""+actionResult);
		hashMap.put("detailCode", ""+detailCode);
		hashMap.put("detailStr", detailStr);
		// Sent under the "Favorite" tag with the flag false, both numeric arguments 0 and an empty
		// trailing string.
		EventReporter.getInstance(BaseApplication.getContext())
        .collectEvent(account, "Favorite",
                false, 0L, 0L, hashMap, "");
	}

}
