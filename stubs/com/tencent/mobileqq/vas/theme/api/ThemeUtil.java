// Stand-in for the host's theme switch: the plug-in always runs in the day theme here.
package com.tencent.mobileqq.vas.theme.api;

import mqq.app.AppRuntime;

public class ThemeUtil {
    public static boolean isNowThemeIsNight(AppRuntime app, boolean checkSystem, String themeId) {
        return false;
    }
}
