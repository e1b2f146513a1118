// Stand-in for the host app's HardCodeUtil: the app's strings by resource id.
package com.tencent.mobileqq.app;

import com.tencent.qphone.base.util.BaseApplication;

public class HardCodeUtil {
    public static String a(int resId) {
        return getString(resId);
    }

    public static String getString(int resId) {
        return BaseApplication.getContext().getString(resId);
    }
}
