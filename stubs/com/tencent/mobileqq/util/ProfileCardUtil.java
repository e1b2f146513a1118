// Stand-in for the host app's ProfileCardUtil: local files of profile voice recordings.
package com.tencent.mobileqq.util;

import com.tencent.mobileqq.app.AppConstants;

import java.io.File;

public class ProfileCardUtil {
    /** Local path of the account's voice file with the given server key. */
    public static String a(String account, String fileKey) {
        return AppConstants.SDCARD_PATH + "voice/" + account + "/" + fileKey + ".amr";
    }

    /** Deletes a recorded voice file. */
    public static void g(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
