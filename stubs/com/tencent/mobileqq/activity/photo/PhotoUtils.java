// Stand-in for the host app's PhotoUtils: formats a raw photo's byte count for the download progress text.
package com.tencent.mobileqq.activity.photo;

import android.content.Context;

import java.util.Locale;

public class PhotoUtils {
    public static String getRawPhotoSize(Context context, float bytes) {
        if (bytes >= 1024f * 1024f) {
            return String.format(Locale.US, "%.2fM", bytes / (1024f * 1024f));
        }
        if (bytes >= 1024f) {
            return String.format(Locale.US, "%.0fK", bytes / 1024f);
        }
        return String.format(Locale.US, "%.0fB", bytes);
    }
}
