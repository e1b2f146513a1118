// Stand-in for the host app's ForwardFileOption: resolves a shared content or file Uri to a local path.
package com.tencent.mobileqq.forward;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ForwardFileOption {
    /** The file path behind the Uri, or null when it has none readable here. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equals(uri.getScheme()) || context == null) {
            return null;
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int idx = c.getColumnIndex("_data");
                return idx >= 0 ? c.getString(idx) : null;
            }
        } catch (Exception e) {
            // providers without a _data column
        }
        return null;
    }
}
