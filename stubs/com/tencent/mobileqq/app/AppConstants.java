// Stand-in for the host app's AppConstants: the host's storage directories on external storage.
package com.tencent.mobileqq.app;

import android.os.Environment;

public class AppConstants {
    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    /** The host's data directory. */
    public static final String SDCARD_PATH = SDCARD_ROOT + "hostapp/";
    public static final String bd = SDCARD_PATH;
    public static final String PATH_LOCATION_IMG = SDCARD_PATH + "location/";
    public static final String sDCARD_COLLECTION = SDCARD_PATH + "favorites/";
    public static final String SDCARD_FILE_SAVE_PATH = SDCARD_PATH + "file_recv/";
    public static final String SDCARD_FILE_SAVE_TMP_PATH = SDCARD_FILE_SAVE_PATH + "tmp/";
    public static final String SDCARD_FILE_SAVE_THUMB_PATH = SDCARD_FILE_SAVE_PATH + "thumbnails/";
}
