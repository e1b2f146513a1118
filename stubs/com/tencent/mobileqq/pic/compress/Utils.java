// Stand-in for the host app's picture compress Utils: output paths for compressed copies and JPEG thumbnails, done for real.
package com.tencent.mobileqq.pic.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {
    private static final int THUMB_SIZE = 320;

    /** Where a compressed copy of src at a level (2 full size, 1 reduced) is written: a temp folder, one file per source and level. */
    public static String a(String src, int level) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "photo_compress");
        dir.mkdirs();
        String name = new File(src).getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        return new File(dir, base + "_" + Integer.toHexString(src.hashCode()) + "_" + level + ".jpg").getAbsolutePath();
    }

    /** Whether the progressive-JPEG thumbnail route is available; it is not here. */
    public static boolean b() {
        return false;
    }

    /** Progressive-JPEG thumbnail; written the same way as a(). */
    public static boolean b(String src, String thumb, boolean keepRatio, String tag, int flag) {
        return a(src, thumb, keepRatio, tag, flag);
    }

    /** Writes a JPEG thumbnail of src (longer side about 320 px) to thumb; false when src cannot be decoded or thumb written. */
    public static boolean a(String src, String thumb, boolean keepRatio, String tag, int flag) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(thumb)) {
            return false;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
        if (bitmap == null) {
            return false;
        }
        File out = new File(thumb);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
