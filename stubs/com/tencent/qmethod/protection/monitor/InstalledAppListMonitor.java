// Stand-in for the host app's InstalledAppListMonitor: privacy-audited installed package list, read directly.
package com.tencent.qmethod.protection.monitor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class InstalledAppListMonitor {
    public static List<PackageInfo> a(PackageManager pm, int flags) {
        return pm.getInstalledPackages(flags);
    }
}
