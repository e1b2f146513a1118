// Stand-in for the host app's filemanager FileUtil: file existence, extensions and size text, done for real.
package com.tencent.mobileqq.filemanager.util;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public class FileUtil {

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Same as fileExists. */
    public static boolean a(String path) {
        return fileExists(path);
    }

    /** A regular file that exists and is not empty. */
    public static boolean isLocalFileAvailable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.isFile() && f.length() > 0;
    }

    /** The extension with its dot, as written (".pdf"), or "" when the name has none. */
    public static String e(String name) {
        if (name == null) {
            return "";
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        return dot > slash && dot >= 0 ? name.substring(dot) : "";
    }

    public static String getExtension(String name) {
        return e(name);
    }

    /** Byte count as text: 512B, 1.50KB, 2.25MB, 1.00GB. */
    public static String formatFileSize(long size) {
        if (size < 1024L) {
            return Math.max(size, 0L) + "B";
        }
        String[] units = { "KB", "MB", "GB", "TB" };
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024.0 && unit < units.length - 1) {
            value /= 1024.0;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    public static String a(long size) {
        return formatFileSize(size);
    }
}
