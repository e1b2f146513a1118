// Stand-in for the host's URL image drawable: loads a local file, file:// or http image off the main thread and draws it.
package com.tencent.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class URLDrawable extends Drawable {
    public static final int LOADING = 0;
    public static final int SUCCESSED = 1;
    public static final int FAILED = 2;

    private static final LruCache<String, Bitmap> sCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private static final ExecutorService sLoader = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "URLDrawable");
        t.setDaemon(true);
        return t;
    });

    static {
        registerProtocol();
    }

    private final URL mUrl;
    private final URLDrawableOptions mOptions;
    private volatile int mStatus;
    private volatile int mProgress;
    private boolean mStarted;
    private Drawable mCurrent;
    private int mDensity;

    private URLDrawable(URL url, URLDrawableOptions options) {
        mUrl = url;
        mOptions = options;
        Bitmap cached = sCache.get(url.toString());
        if (cached != null) {
            setBitmap(cached);
        } else {
            mCurrent = options.d != null ? options.d : new ColorDrawable(0);
        }
    }

    /**
     * The plug-in's images use URLs of the "favimage" protocol ("favimage:file/" + local path, or
     * "favimage:" + http URL + "|" + local path). The host registers that protocol with its image
     * loader at start-up; this does the same, once per process.
     */
    public static void registerProtocol() {
        try {
            URL.setURLStreamHandlerFactory(p -> "favimage".equals(p) ? new FavImageHandler() : null);
        } catch (Throwable alreadySet) {
        }
    }

    public static URLDrawable a(URL url, URLDrawableOptions options) {
        return url == null ? null : new URLDrawable(url, options);
    }

    public static URLDrawable a(URL url, Drawable loading, Drawable failed, boolean unused) {
        URLDrawableOptions options = URLDrawableOptions.a();
        options.d = loading;
        options.e = failed;
        return a(url, options);
    }

    /** Drops the image cached for this URL. */
    public static void a(String url) {
        sCache.remove(url);
    }

    public URL k() {
        return mUrl;
    }

    /** Status: 0 loading, 1 loaded, 2 failed. */
    public int l() {
        return mStatus;
    }

    /** Download progress, 0..10000. */
    public int m() {
        return mProgress;
    }

    /** Loads again after a failure. */
    public void h() {
        if (mStatus == FAILED) {
            mStatus = LOADING;
            mStarted = false;
            n();
        }
    }

    /** Starts loading now instead of on first draw. */
    public void n() {
        if (mStarted || mStatus == SUCCESSED) {
            return;
        }
        mStarted = true;
        final Handler main = new Handler(Looper.getMainLooper());
        sLoader.execute(() -> {
            Bitmap bmp = load();
            main.post(() -> {
                if (bmp != null) {
                    sCache.put(mUrl.toString(), bmp);
                    setBitmap(bmp);
                } else {
                    mStatus = FAILED;
                    mCurrent = mOptions.e != null ? mOptions.e : mCurrent;
                }
                invalidateSelf();
            });
        });
    }

    /** Sets the screen density the loaded bitmap is drawn for. */
    public void a(int densityDpi) {
        mDensity = densityDpi;
        if (mCurrent instanceof BitmapDrawable) {
            ((BitmapDrawable) mCurrent).setTargetDensity(densityDpi);
        }
    }

    private void setBitmap(Bitmap bmp) {
        BitmapDrawable d = new BitmapDrawable(null, bmp);
        if (mDensity > 0) {
            d.setTargetDensity(mDensity);
        }
        mCurrent = d;
        mStatus = SUCCESSED;
        mProgress = 10000;
    }

    /** The local file behind a favimage URL, or null. */
    public static String localPath(URL url) {
        String f = url.getFile();
        if ("file".equals(url.getProtocol())) {
            return url.getPath();
        }
        if (!"favimage".equals(url.getProtocol())) {
            return null;
        }
        if (f.startsWith("file/")) {
            return f.substring(5);
        }
        int bar = f.lastIndexOf('|');
        return bar >= 0 ? f.substring(bar + 1) : null;
    }

    private Bitmap load() {
        try {
            String local = localPath(mUrl);
            if (local != null && new File(local).exists()) {
                return decode(local);
            }
            String f = mUrl.getFile();
            String remote = "favimage".equals(mUrl.getProtocol())
                    ? (f.lastIndexOf('|') > 0 ? f.substring(0, f.lastIndexOf('|')) : null)
                    : (mUrl.getProtocol().startsWith("http") ? mUrl.toString() : null);
            if (remote == null) {
                return null;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(remote).openConnection();
            try (InputStream in = conn.getInputStream()) {
                long total = conn.getContentLengthLong();
                File tmp = local != null ? new File(local + ".tmp") : null;
                if (tmp != null && tmp.getParentFile() != null) {
                    tmp.getParentFile().mkdirs();
                }
                ByteArrayOutputStream mem = new ByteArrayOutputStream();
                try (OutputStream out = tmp != null ? new FileOutputStream(tmp) : mem) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            mProgress = (int) (done * 10000 / total);
                        }
                    }
                }
                if (tmp == null) {
                    byte[] data = mem.toByteArray();
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                File dest = new File(local);
                return tmp.renameTo(dest) ? decode(local) : null;
            } finally {
                conn.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        if (mOptions.a > 0 && mOptions.b > 0) {
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            int sample = 1;
            while (o.outWidth / (sample * 2) >= mOptions.a && o.outHeight / (sample * 2) >= mOptions.b) {
                sample *= 2;
            }
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, o);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mStatus == LOADING && !mStarted) {
            n();
        }
        mCurrent.setBounds(getBounds());
        mCurrent.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return mCurrent.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mCurrent.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mCurrent.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mCurrent.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Opens a favimage URL's local file. */
    private static class FavImageHandler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            String local = localPath(u);
            if (local == null) {
                throw new IOException("no local file for " + u);
            }
            return new File(local).toURI().toURL().openConnection();
        }
    }

    /** Loading options: a/b requested width/height, d loading and e failed drawable, f auto-scale. */
    public static class URLDrawableOptions {
        public int a;
        public int b;
        public Drawable d;
        public Drawable e;
        public boolean f;

        public static URLDrawableOptions a() {
            return new URLDrawableOptions();
        }
    }
}
