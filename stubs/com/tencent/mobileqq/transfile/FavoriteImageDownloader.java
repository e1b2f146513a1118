// Stand-in for the host's favourite image downloader: the local file behind a favimage URL.
package com.tencent.mobileqq.transfile;

import com.tencent.image.URLDrawable;

import java.io.File;
import java.net.URL;

public class FavoriteImageDownloader {
    /** The file a favimage or file URL is downloaded to, or null for other URLs. */
    public static File getFile(URL url) {
        String path = URLDrawable.localPath(url);
        return path == null ? null : new File(path);
    }
}
