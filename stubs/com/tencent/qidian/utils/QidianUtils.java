// Stand-in for the host app's QidianUtils: the app's strings by resource id.
package com.tencent.qidian.utils;

import com.tencent.common.app.BaseApplicationImpl;

public class QidianUtils {
    public static String getRString(int id) {
        return BaseApplicationImpl.getContext().getString(id);
    }
}
