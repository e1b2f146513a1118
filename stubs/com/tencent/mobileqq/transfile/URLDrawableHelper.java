// Stand-in for the host app's URLDrawableHelper: the drawable of a chat picture message, whose URL names the host's cached file of that picture.
package com.tencent.mobileqq.transfile;

import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.data.MessageForPic;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;
import java.net.MalformedURLException;

public class URLDrawableHelper {
    /** kind: 1 thumbnail, 65537 big picture; the file is chatpic/<kind>_<md5 or uuid> in the cache directory. */
    public static URLDrawable getDrawable(MessageForPic pic, int kind) {
        File file = new File(BaseApplication.getContext().getCacheDir(),
                "chatpic/" + kind + "_" + (pic.md5 != null ? pic.md5 : pic.uuid));
        try {
            return URLDrawable.a(file.toURI().toURL(), URLDrawable.URLDrawableOptions.a());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
