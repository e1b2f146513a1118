// Stand-in for the host app's AppSetting: build-time switches of the host.
package com.tencent.common.config;

public class AppSetting {
    /** Accessibility (talkback) layouts of the host; off in this host. */
    public static boolean enableTalkBack = false;
    /** Same switch under its short name. */
    public static boolean e = false;
    /** Register receivers off the main thread; off in this host. */
    public static boolean enableSubThread = false;
}
