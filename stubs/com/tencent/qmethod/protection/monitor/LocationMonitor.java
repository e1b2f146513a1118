// Stand-in for the host app's LocationMonitor: privacy-audited Wi-Fi connection info, read directly.
package com.tencent.qmethod.protection.monitor;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class LocationMonitor {
    public static WifiInfo a(WifiManager wifiManager) {
        return wifiManager.getConnectionInfo();
    }
}
