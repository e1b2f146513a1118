// Stand-in for the host app's FileProvider7Helper: puts a file's uri into intents for other apps.
package com.tencent.mobileqq.utils.kapalaiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileProvider7Helper {
    /** Camera capture into file. */
    public static void a(Activity activity, File file, Intent intent) {
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /** Views file as mimeType. */
    public static void a(Context context, Intent intent, String mimeType, File file) {
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
