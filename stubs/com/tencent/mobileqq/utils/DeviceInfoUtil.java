// Stand-in for the host app's DeviceInfoUtil: device quirks.
package com.tencent.mobileqq.utils;

public class DeviceInfoUtil {
    /** Devices whose audio must always go to the loudspeaker; none are listed in this host. */
    public static boolean isLoudSpeakerForced() {
        return false;
    }
}
