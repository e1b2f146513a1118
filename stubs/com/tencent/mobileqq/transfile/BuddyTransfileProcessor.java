// Stand-in for the host app's BuddyTransfileProcessor: local paths of files to send (type 2: a voice recording).
package com.tencent.mobileqq.transfile;

import com.tencent.mobileqq.app.AppConstants;

import java.io.File;

public class BuddyTransfileProcessor {
    /** A path for a new file of the account, under a directory that exists; a null name gets a fresh one. */
    public static String getTransferFilePath(String account, String name, int type, byte[] md5) {
        File dir = new File(AppConstants.SDCARD_PATH + account + "/transfer/" + type + "/");
        dir.mkdirs();
        return new File(dir, name != null ? name : "stream" + System.currentTimeMillis()).getAbsolutePath();
    }
}
