// Stand-in for the host app's BitmapManager: decodes image files into a result holder.
package com.tencent.mobileqq.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapManager {
    public static class BitmapDecodeResult {
        public Bitmap a;
    }

    /** Decodes path into result.a; false when it is not a readable image or memory runs out. */
    public static boolean a(String path, BitmapFactory.Options options, BitmapDecodeResult result) {
        try {
            result.a = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            result.a = null;
        }
        return result.a != null;
    }
}
