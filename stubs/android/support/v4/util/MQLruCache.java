// Stand-in for the host app's MQLruCache: an LruCache sized in bytes for bitmaps (other values count 1).
package android.support.v4.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

public class MQLruCache<K, V> extends LruCache<K, V> {
    public MQLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(K key, V value) {
        Bitmap bmp = value instanceof BitmapDrawable ? ((BitmapDrawable) value).getBitmap()
                : value instanceof Bitmap ? (Bitmap) value : null;
        return bmp != null ? bmp.getByteCount() : 1;
    }
}
