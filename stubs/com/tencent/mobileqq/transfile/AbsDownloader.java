// Stand-in for the host app's AbsDownloader: the downloaded file behind an image URL (here the file a file: URL names).
package com.tencent.mobileqq.transfile;

import android.net.Uri;

import java.io.File;

public class AbsDownloader {
    public static boolean hasFile(String url) {
        return getFile(url) != null;
    }

    /** The file, or null when it is not there. */
    public static File getFile(String url) {
        Uri uri = Uri.parse(url);
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return null;
        }
        File file = new File(uri.getPath());
        return file.exists() ? file : null;
    }
}
