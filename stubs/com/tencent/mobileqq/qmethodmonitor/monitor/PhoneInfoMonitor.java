// Stand-in for the host app's PhoneInfoMonitor: privacy-audited reads of device info.
package com.tencent.mobileqq.qmethodmonitor.monitor;

import android.os.Build;

public class PhoneInfoMonitor {
    public static String getModel() {
        return Build.MODEL;
    }
}
