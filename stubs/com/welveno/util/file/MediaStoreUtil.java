// Stand-in for the host app's MediaStoreUtil: values for media store rows.
package com.welveno.util.file;

import com.tencent.mobileqq.utils.ImageUtil;

public class MediaStoreUtil {
    /** The image's orientation in degrees, as the media store's orientation column takes it. */
    public static int b(String path) {
        return ImageUtil.c(path);
    }
}
