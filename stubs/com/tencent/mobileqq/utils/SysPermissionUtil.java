// Stand-in for the host app's SysPermissionUtil: external storage permission checks.
package com.tencent.mobileqq.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.qphone.base.util.BaseApplication;

public class SysPermissionUtil {
    public interface SDCardPermissionCallback {
        void allow();

        void reject();
    }

    public static boolean a() {
        return granted(BaseApplication.getContext());
    }

    /** Answers at once from the current grant; asking the user is left to the host. */
    public static void a(Activity activity, SDCardPermissionCallback callback) {
        if (granted(activity)) {
            callback.allow();
        } else {
            callback.reject();
        }
    }

    private static boolean granted(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
