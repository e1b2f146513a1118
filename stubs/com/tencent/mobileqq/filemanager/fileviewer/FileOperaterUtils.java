// Stand-in for the host app's FileOperaterUtils: the "open with another app" action for a local file.
package com.tencent.mobileqq.filemanager.fileviewer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.tencent.mobileqq.filemanager.util.FileUtil;

import java.io.File;
import java.util.Locale;

public class FileOperaterUtils {
    /** A click listener that offers the file to other apps with ACTION_VIEW and its MIME type. */
    public static View.OnClickListener createOpenWithListener(final Activity activity, final String path) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null || !FileUtil.fileExists(path)) {
                    return;
                }
                String ext = FileUtil.e(path);
                String mime = ext.isEmpty() ? null
                        : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1).toLowerCase(Locale.US));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(path)), mime == null ? "*/*" : mime);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    activity.startActivity(Intent.createChooser(intent, null));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
