// Stand-in for the host app's ImageUtil: image rotation, thumbnails paths, saving and round face bitmaps.
package com.tencent.mobileqq.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;

import com.tencent.qphone.base.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {
    /** Rotation in degrees recorded in the image's EXIF data, 0 when none. */
    public static int c(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** Rotation of the image file in degrees. */
    public static int e(String path) {
        return c(path);
    }

    /** Saves the bitmap to file: PNG for a ".png" name, JPEG otherwise. */
    public static void a(Bitmap bitmap, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            boolean png = file.getName().toLowerCase().endsWith(".png");
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 90, out);
        }
    }

    /** Where the thumbnail of a local image goes: the app's cache dir, named by the image path's MD5. */
    public static String a(Context context, String path) {
        File dir = new File(context.getCacheDir(), "thumb");
        dir.mkdirs();
        return new File(dir, MD5.toMD5(path) + ".jpg").getAbsolutePath();
    }

    /** True for a progressive JPEG (a SOF2 marker before the image data). */
    public static boolean d(String path) {
        try (InputStream in = new FileInputStream(path)) {
            if (in.read() != 0xFF || in.read() != 0xD8) {
                return false;
            }
            while (true) {
                int b = in.read();
                while (b == 0xFF) {
                    b = in.read();
                }
                if (b < 0 || b == 0xDA) {
                    return false;
                }
                if (b == 0xC2) {
                    return true;
                }
                int len = (in.read() << 8) | in.read();
                if (len < 2 || in.skip(len - 2) != len - 2) {
                    return false;
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** A round bitmap of size x size pixels cut from the middle of src; w and h are its size in dp. */
    public static Bitmap a(Bitmap src, int size, int w, int h) {
        if (src == null || size <= 0) {
            return null;
        }
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
