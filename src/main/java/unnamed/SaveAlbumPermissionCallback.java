/*
 * Resumes an album save after the storage permission request made by
 * FavoriteShareUtil.saveToAlbum. A grant runs saveImageToAlbum with the stored activity and path,
 * which rechecks that the file exists. A denial shows the permission-denied dialog.
 */
package unnamed;

import android.app.Activity;

import mqq.app.QQPermissionCallback;

final class SaveAlbumPermissionCallback
  implements QQPermissionCallback
{
  final Activity activity;
  final String filePath;

  SaveAlbumPermissionCallback(Activity paramActivity, String paramString)
  {
    this.activity = paramActivity;
    this.filePath = paramString;
  }

  public void grant(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    FavoriteShareUtil.saveImageToAlbum(this.activity, this.filePath);
  }

  public void deny(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    DialogBuilder.showPermissionDenied(this.activity, paramArrayOfString, paramArrayOfInt);
  }
}
