/*
 * Stores and reads, per uin, whether used space has reached total space, as a boolean keyed by uin
 * plus "QfavSpaceFlag" in the shared preferences file of that name, opened with MODE_MULTI_PROCESS
 * above API 10; a missing key reads as false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.common.app.BaseApplicationImpl;

public class SpaceFlagUtil
{
    private static final String TAG = "belbebex.SpaceUtil";

    public static void setSpaceFlag(String uin, long totalSpace, long useSpace)
    {
        SharedPreferences fc = BaseApplicationImpl.a().getSharedPreferences("QfavSpaceFlag", Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        boolean suc = false;
        if (fc != null)
        {
            SharedPreferences.Editor editor = fc.edit();
            // Equal values count as full; commit writes synchronously and its result is logged as
            // suc.
            suc = editor.putBoolean(uin + "QfavSpaceFlag", useSpace >= totalSpace).commit();
        }
        FavoriteUtil.logDebug(TAG, "setSpaceFlag|totalSpace=" + totalSpace + ",useSpace=" + useSpace + ",suc=" + suc);
    }

    public static boolean getSpaceFlag(String uin)
    {
        boolean flag = false;

        SharedPreferences fc = BaseApplicationImpl.a().getSharedPreferences("QfavSpaceFlag", Build.VERSION.SDK_INT > 10 ?
                Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        if (fc != null)
        {
            flag = fc.getBoolean(uin + "QfavSpaceFlag", false);
        }

        FavoriteUtil.logDebug(TAG, "getSpaceFlag|flag=" + flag);
        return flag;
    }
}
