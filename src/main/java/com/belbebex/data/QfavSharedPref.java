/*
 * Opens one shared preferences file, belbebex_config, with MODE_MULTI_PROCESS for any caller that
 * passes a Context.
 */
package com.belbebex.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 收藏的存储帮助类
 */
public class QfavSharedPref {
    private static final String SHARED_PREFERENCE_FILE = "belbebex_config";

    /** 引导展示状态键名的前缀 */
    public static final String KEY_GUIDE_TOP_PREFIX = "showTopGuide_";

    /**
     * 获取收藏的SharedPreferences
     */
    public static SharedPreferences get(Context cxt) {
        return cxt.getSharedPreferences(SHARED_PREFERENCE_FILE, Context.MODE_MULTI_PROCESS);
    }
}
