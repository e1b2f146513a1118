// Stand-in for the host app's FileManagerUtil: file names, types by extension, hashes and the mobile-network check, done for real.
package com.tencent.mobileqq.filemanager.util;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tencent.mobileqq.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileManagerUtil {
    public static final int FILE_TYPE_PICTURE = 0;
    public static final int FILE_TYPE_MUSIC = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    public static final int FILE_TYPE_DOCUMENT = 3;
    public static final int FILE_TYPE_ARCHIVE = 4;
    public static final int FILE_TYPE_APK = 5;
    public static final int FILE_TYPE_OTHER = 11;

    private static final long TEN_MB = 10L * 1024 * 1024;
    private static final List<String> PICTURE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "wma", "aac", "amr", "m4a", "flac", "ogg", "ape", "mid");
    private static final List<String> VIDEO = Arrays.asList("mp4", "avi", "rmvb", "rm", "mkv", "mov", "3gp", "flv", "wmv", "mpg", "mpeg", "m4v", "ts");
    private static final List<String> DOCUMENT = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "rtf", "csv");
    private static final List<String> ARCHIVE = Arrays.asList("zip", "rar", "7z", "tar", "gz");

    /** Type code of a file name, path or bare extension (with or without the dot). */
    public static int getFileType(String name) {
        if (TextUtils.isEmpty(name)) {
            return FILE_TYPE_OTHER;
        }
        String ext = FileUtil.e(name);
        ext = (ext.isEmpty() ? name : ext.substring(1)).toLowerCase(Locale.US);
        if (PICTURE.contains(ext)) return FILE_TYPE_PICTURE;
        if (MUSIC.contains(ext)) return FILE_TYPE_MUSIC;
        if (VIDEO.contains(ext)) return FILE_TYPE_VIDEO;
        if (DOCUMENT.contains(ext)) return FILE_TYPE_DOCUMENT;
        if (ARCHIVE.contains(ext)) return FILE_TYPE_ARCHIVE;
        if ("apk".equals(ext)) return FILE_TYPE_APK;
        return FILE_TYPE_OTHER;
    }

    public static int d(String name) {
        return getFileType(name);
    }

    public static String getFileTypeName(int type) {
        switch (type) {
            case FILE_TYPE_PICTURE: return "图片";
            case FILE_TYPE_MUSIC: return "音乐";
            case FILE_TYPE_VIDEO: return "视频";
            case FILE_TYPE_DOCUMENT: return "文档";
            case FILE_TYPE_ARCHIVE: return "压缩包";
            case FILE_TYPE_APK: return "应用";
            default: return "文件";
        }
    }

    public static boolean isSupportedFile(String path) {
        return !TextUtils.isEmpty(path) && getFileType(path) != FILE_TYPE_OTHER;
    }

    /** The last segment of a path. */
    public static String a(String path) {
        if (path == null) {
            return "";
        }
        return new File(path).getName();
    }

    /** A long name shortened in the middle to 24 characters, for messages. */
    public static String k(String name) {
        if (name == null || name.length() <= 24) {
            return name == null ? "" : name;
        }
        return name.substring(0, 11) + "…" + name.substring(name.length() - 12);
    }

    private static final int[] ICONS = {R.drawable.file_type_icon_0, R.drawable.file_type_icon_1, R.drawable.file_type_icon_2,
            R.drawable.file_type_icon_3, R.drawable.file_type_icon_4, R.drawable.file_type_icon_5, R.drawable.file_type_icon_6,
            R.drawable.file_type_icon_7, R.drawable.file_type_icon_8, R.drawable.file_type_icon_9, R.drawable.file_type_icon_10};

    /** Icon resource of a file name, path or extension. */
    public static int i(String name) {
        return a(getFileType(name));
    }

    /** Icon resource of a type code: file_type_icon_<type>, the default icon for other types. */
    public static int a(int fileType) {
        return fileType >= 0 && fileType < ICONS.length ? ICONS[fileType] : R.drawable.file_type_icon_default;
    }

    /** Built-in default of a file config key; there are none here. */
    public static String c(String configKey) {
        return null;
    }

    /** Whether a preview mode from the config is the archive (zip) listing mode. */
    public static boolean e(int previewMode) {
        return previewMode == 2;
    }

    /** A map as a JSON object text. */
    public static String a(Map map) {
        return new JSONObject(map).toString();
    }

    /** True when the active network is a mobile (non Wi-Fi) one. */
    public static boolean b() {
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobileNetwork() {
        return b();
    }

    /** SHA-1 of the whole file, or null when it cannot be read. */
    public static byte[] e(String path) {
        return digest(path, "SHA-1", Long.MAX_VALUE);
    }

    public static byte[] getSha1(String path) {
        return e(path);
    }

    /** MD5 of the whole file, or null when it cannot be read. */
    public static byte[] g(String path) {
        return digest(path, "MD5", Long.MAX_VALUE);
    }

    /** MD5 of the file's first 10 MB. */
    public static byte[] getTenMd5(String path) {
        return digest(path, "MD5", TEN_MB);
    }

    private static byte[] digest(String path, String algorithm, long limit) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buf = new byte[8192];
            long left = limit;
            int n;
            while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                md.update(buf, 0, n);
                left -= n;
            }
            return md.digest();
        } catch (Exception e) {
            return null;
        }
    }
}
