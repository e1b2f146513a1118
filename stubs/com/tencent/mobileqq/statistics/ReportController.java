// Stand-in for the host app's ReportController: click/event reporting, not rebuilt (reports go nowhere).
package com.tencent.mobileqq.statistics;

import mqq.app.AppRuntime;

public class ReportController {
    public static void b(AppRuntime app, String tag, String mainAction, String toUin, String subAction, String actionName,
                         int fromType, int result, String r2, String r3, String r4, String r5) {
    }

    public static void reportClickEvent(AppRuntime app, String tag, String mainAction, String toUin, String subAction,
                                        String actionName, int fromType, int result, String r2, String r3, String r4, String r5) {
    }
}
