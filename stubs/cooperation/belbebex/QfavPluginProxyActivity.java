// Stand-in for the host app's proxy activity that hosts the favourites plug-in's screens; asks for runtime permissions for them.
package cooperation.belbebex;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.tencent.mobileqq.pluginsdk.BasePluginActivity;

import mqq.app.QQPermissionCallback;

public class QfavPluginProxyActivity extends BasePluginActivity {
    private final SparseArray<QQPermissionCallback> permissionCallbacks = new SparseArray<>();

    public void requestPermissions(QQPermissionCallback callback, int requestCode, String[] permissions) {
        permissionCallbacks.put(requestCode, callback);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        QQPermissionCallback callback = permissionCallbacks.get(requestCode);
        permissionCallbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                callback.deny(requestCode, permissions, grantResults);
                return;
            }
        }
        callback.grant(requestCode, permissions, grantResults);
    }
}
