// Stand-in for the host app's file browser helper beside its HTTP engine: MIME type of a file from its extension.
package com.tencent.mobileqq.transfile.filebrowser;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public class MimeTypesTools
{
    // Gives "*/*" when the extension is unknown.
    public static String getMimeType(Context context, String path)
    {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = name.indexOf('.') < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "*/*";
    }
}
