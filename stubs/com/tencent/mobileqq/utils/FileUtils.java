// Stand-in for the host app's FileUtils: file writing, moving, copying, deleting and type sniffing.
package com.tencent.mobileqq.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static boolean a(String path) {
        return path != null && new File(path).exists();
    }

    /** Writes bytes to path (appending when asked), creating the parent directory. */
    public static boolean a(String path, byte[] bytes, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file. */
    public static boolean d(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes a file that could not be used. */
    public static boolean e(String path) {
        return d(path);
    }

    /** Moves by renaming; false when the rename fails (e.g. across file systems). */
    public static boolean d(String from, String to) {
        File dst = new File(to);
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        return new File(from).renameTo(dst);
    }

    /** Copies from to to. */
    public static boolean e(String from, String to) {
        File dst = new File(to);
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            dst.delete();
            return false;
        }
    }

    /** The image type read from the file's first bytes ("jpg", "png", "gif", "bmp", "webp"), or "". */
    public static String f(String path) {
        byte[] h = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(h) < 12) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        if ((h[0] & 0xff) == 0xFF && (h[1] & 0xff) == 0xD8) return "jpg";
        if ((h[0] & 0xff) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') return "png";
        if (h[0] == 'G' && h[1] == 'I' && h[2] == 'F') return "gif";
        if (h[0] == 'B' && h[1] == 'M') return "bmp";
        if (h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F' && h[8] == 'W' && h[9] == 'E') return "webp";
        return "";
    }

    /** Free bytes on external storage. */
    public static long getAvailableSpace() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return fs.getAvailableBytes();
    }

    /** name, or "base(n).ext" with the first n that is not taken in dir. */
    public static String getUniqueFileName(String dir, String name) {
        if (!new File(dir, name).exists()) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            String candidate = base + "(" + i + ")" + ext;
            if (!new File(dir, candidate).exists()) {
                return candidate;
            }
        }
    }
}
