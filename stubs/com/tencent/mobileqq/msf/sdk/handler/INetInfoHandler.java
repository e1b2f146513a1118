// Stand-in for the host app's INetInfoHandler: told of each move between no network, Wi-Fi and mobile.
package com.tencent.mobileqq.msf.sdk.handler;

public interface INetInfoHandler {
    void onNetWifi2None();

    void onNetWifi2Mobile(String apn);

    void onNetNone2Wifi(String apn);

    void onNetNone2Mobile(String apn);

    void onNetMobile2Wifi(String apn);

    void onNetMobile2None();
}
