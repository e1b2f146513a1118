// Stand-in for the host's emoticon paths: l is the local file of a small emoticon, c its download URL.
package com.tencent.mobileqq.emoticonview;

import android.os.Environment;

public class EmoticonUtils {
    public static final String l = Environment.getExternalStorageDirectory() + "/emoticon/[epId]/[eId]_small.png";
    public static final String c = "http://emoticon.invalid/[epId]/[eId]/small.png";
}
