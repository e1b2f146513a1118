// Stand-in for the host app's ClipboardMonitor: privacy-audited clipboard read, made directly.
package com.tencent.qmethod.protection.monitor;

import android.content.ClipData;
import android.content.ClipboardManager;

public class ClipboardMonitor {
    public static ClipData a(ClipboardManager clipboard) {
        return clipboard.getPrimaryClip();
    }
}
