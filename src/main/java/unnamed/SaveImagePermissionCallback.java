/*
 * Handles a permission request's outcome: a grant adds the saved file path to the media store
 * through the activity, and a denial shows a dialog built from the requested permissions and their
 * results.
 */
package unnamed;

import android.app.Activity;

import mqq.app.QQPermissionCallback;

final class SaveImagePermissionCallback implements QQPermissionCallback {

    final Activity activity;

    final String filePath;

    SaveImagePermissionCallback(Activity activity, String str) {
        this.activity = activity;
        this.filePath = str;
    }

    @Override
    public void grant(int i, String[] strArr, int[] iArr) {
        FavoriteFileUtil.insertToMediaStore(this.activity, this.filePath);
    }

    @Override
    public void deny(int i, String[] strArr, int[] iArr) {
        // The permission names and grant results go to the dialog unchanged.
        DialogBuilder.showPermissionDeniedDialog(this.activity, strArr, iArr);
    }
}
