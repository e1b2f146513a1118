// Stand-in for the host app's runtime-permission result callback.
package mqq.app;

public interface QQPermissionCallback {
    void grant(int requestCode, String[] permissions, int[] grantResults);

    void deny(int requestCode, String[] permissions, int[] grantResults);
}
