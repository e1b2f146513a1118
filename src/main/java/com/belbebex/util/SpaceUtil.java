/*
 * Stores and reads a per-account flag that is true when used space has reached total space. It is
 * kept in the QfavSpaceFlag preferences, with multi-process mode above SDK 10 so other processes
 * see updates.
 */
package com.belbebex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.common.app.BaseApplicationImpl;

public class SpaceUtil
{
    private static final String TAG = "belbebex.SpaceUtil";

    public static void setSpaceFlag(String uin, long totalSpace, long useSpace)
    {
        boolean isSuc = false;

        SharedPreferences sp = BaseApplicationImpl.getApplication()
                .getSharedPreferences("QfavSpaceFlag", Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);

        if (sp != null)
        {
            // The key is the uin followed by "QfavSpaceFlag". With totalSpace 100, useSpace 100
            // stores true and useSpace 99 stores false. commit writes synchronously and its result
            // is logged as suc.
            isSuc = sp.edit()
                    .putBoolean(uin + "QfavSpaceFlag", useSpace >= totalSpace).commit();
        }
        Util.colorLog(TAG, "setSpaceFlag|totalSpace=" + totalSpace + ",useSpace=" + useSpace + ",suc=" + isSuc);
    }

    public static boolean getSpaceFlag(String uin)
    {
        boolean flag = false;
        SharedPreferences sp = BaseApplicationImpl.getApplication()
                .getSharedPreferences("QfavSpaceFlag", Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        if (sp != null)
        {
            // An account never set reads as false.
            flag = sp.getBoolean(uin + "QfavSpaceFlag", false);
        }
        Util.colorLog(TAG, "getSpaceFlag|flag=" + flag);
        return flag;
    }
}
