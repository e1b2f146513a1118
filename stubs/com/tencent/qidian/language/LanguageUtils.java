// Stand-in for the host app's LanguageUtils: the app's strings by resource id, in the current language.
package com.tencent.qidian.language;

import com.tencent.common.app.BaseApplicationImpl;

public class LanguageUtils {
    public static String getRString(int id) {
        return BaseApplicationImpl.getContext().getString(id);
    }

    public static String getRString(int id, Object... args) {
        return BaseApplicationImpl.getContext().getString(id, args);
    }

    public static String getQuantityString(int id, int quantity) {
        return BaseApplicationImpl.getContext().getResources().getQuantityString(id, quantity, quantity);
    }
}
