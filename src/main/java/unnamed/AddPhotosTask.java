/*
 * Background task that reads photo paths from the activity's launching intent, writes a rotated
 * copy of each photo whose reported rotation is a nonzero multiple of 90 degrees, and hands the
 * resulting path list back to the activity. doInBackground runs processPhotos off the main thread;
 * onPostExecute passes its list to handleResult, which adds the photos, sets the result and
 * finishes the activity. A photo that cannot be decoded, rotated or saved keeps its source path,
 * so the output has one entry per input path, in the same order.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belbebex.activity.AddPhotosFavActivity;
import com.tencent.mobileqq.pic.CompressInfo;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SyncFailedException;
import java.util.ArrayList;

public class AddPhotosTask
  extends AsyncTask
{
  /**
   * Activity whose intent supplies the paths and which receives the result; it is read both in the
   * background and on the main thread.
   */
  final AddPhotosFavActivity activity;
  
  public AddPhotosTask(AddPhotosFavActivity paramAddPhotosFavActivity)
  {
    this.activity = paramAddPhotosFavActivity;
  }
  
  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    return processPhotos();
  }
  
  @Override
  protected void onPostExecute(Object paramObject)
  {
    // The cast relies on processPhotos returning either an ArrayList or null.
    handleResult((ArrayList)paramObject);
  }
  
  // Photos with a rotation that is a multiple of 90 degrees are rotated and written to a new file.
  protected ArrayList<String> processPhotos(Void... paramVarArgs)
  {
    ArrayList<String> localPaths = this.activity.getIntent().getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
    // With no path extra there is nothing to process; handleResult then skips adding photos but
    // still sets the result and finishes.
    if (localPaths == null) {
      return null;
    }
    ArrayList<String> localArrayList = new ArrayList<>();
    for (String str1 : localPaths)
    {
      int i = BitmapFileSaver.getRotationDegree(str1);
      String str2;
      // For example, 90 or 180 triggers a rewrite, while 0 or 45 keeps the source path unchanged.
      if ((i != 0) && (i % 90 == 0))
      {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        int j = 1;
        // The bounds-only pass reads the image header without allocating pixels; the flag is reset
        // below so the loop decodes the full image.
        localOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(str1, localOptions);
        boolean bool1 = false;
        localOptions.inJustDecodeBounds = false;
        // Decoding starts at full resolution; each OutOfMemoryError doubles this, so sizes 1, 2
        // and 4 are tried and the loop stops once it reaches 8.
        localOptions.inSampleSize = 1;
        Matrix localMatrix = new Matrix();
        // The rotation by the same degree count is applied to the decoded pixels inside
        // createBitmap.
        localMatrix.postRotate(i);
        Bitmap localBitmap = null;
        // Retry with a larger sample size while decoding runs out of memory.
        while (localOptions.inSampleSize <= 4)
        {
          try
          {
            localBitmap = BitmapFactory.decodeFile(str1, localOptions);
            // A null decode is logged and ends the loop through the break, leaving bool1 false so
            // the source path is kept.
            if (localBitmap == null)
            {
              QLog.e("belbebex.AddPhotosFavActivity", 1, "decodeFile fail, srcPath=" + str1 + ", inSampleSize=" + localOptions.inSampleSize);
            }
            else
            {
              // With filtering on, the rotated copy replaces the decoded bitmap in localBitmap.
              localBitmap = Bitmap.createBitmap(localBitmap, 0, 0, localBitmap.getWidth(), localBitmap.getHeight(), localMatrix, true);
              if (localBitmap != null) {
                bool1 = true;
              }
            }
          }
          catch (OutOfMemoryError localOutOfMemoryError)
          {
            QLog.e("belbebex.AddPhotosFavActivity", 1, "handlePhoto| decodeFile or createBitmap OutOfMemoryError, srcPath=" + str1 + ", inSampleSize=" + localOptions.inSampleSize);
            // After a failure at size 4 this becomes 8, the loop exits with bool1 still false, and
            // the source path is kept.
            localOptions.inSampleSize *= 2;
            continue;
          }
          catch (Exception localException)
          {
            // Any other exception is logged and falls through to the break without a retry.
            QLog.e("belbebex.AddPhotosFavActivity", 1, "handlePhoto|decodeFile or createBitmap exep: " + localException.getMessage() + ", srcPath=" + str1 + ", inSampleSize=" + localOptions.inSampleSize);
          }
          break;
        }
        if (bool1)
        {
          // j is 2 only when decoding succeeded at full size and stays 1 after downsampling; for
          // example, success at size 2 or 4 passes 1 to getOutputPath.
          if (localOptions.inSampleSize == 1) {
            j = 2;
          }
          str2 = PicCompressor.getOutputPath(str1, j);
          // The copy is saved at JPEG quality 100 with no CompressInfo, so flush or sync failures
          // are not recorded; a failed save falls back to the source path.
          if (!saveBitmap(str2, localBitmap, 100, "belbebex|AddPhotosFavActivity", null)) {
            str2 = str1;
          }
        }
        else
        {
          str2 = str1;
        }
        // Frees the rotated bitmap's pixels once it has been written or abandoned.
        if (localBitmap != null) {
          localBitmap.recycle();
        }
      }
      else
      {
        str2 = str1;
      }
      localArrayList.add(str2);
      if (QLog.isDevelopLevel()) {
        QLog.i("belbebex.AddPhotosFavActivity", 4, "handlePhoto src=" + str1 + ",dst=" + str2);
      }
    }
    return localArrayList;
  }
  
  /**
   * Runs on the main thread after the background work. A single path goes to addPhoto and several
   * go to addPhotos, both with the fromCamera flag; an empty list is only logged.
   */
  protected void handleResult(ArrayList<String> paramArrayList)
  {
    super.onPostExecute(paramArrayList);
    if (paramArrayList != null)
    {
      boolean bool = this.activity.getIntent().getBooleanExtra("fromCamera", false);
      if (paramArrayList.size() == 1) {
        this.activity.addPhoto((String)paramArrayList.get(0), bool);
      } else if (paramArrayList.size() > 1) {
        this.activity.addPhotos(paramArrayList, bool);
      } else if (QLog.isColorLevel()) {
        QLog.w("belbebex.AddPhotosFavActivity", 2, "addPhotos|path list empty");
      }
    }
    // Result -1 (RESULT_OK) and the original intent are returned whether or not any photo was
    // added, including when the path extra was missing.
    this.activity.setResult(-1, this.activity.getIntent());
    this.activity.finish();
  }
  
  /**
   * Writes the bitmap as JPEG at the given quality to the path, replacing any existing file.
   * Returns false for an empty path, a null bitmap, a quality outside 1..100, or an IOException
   * during create, open or write. Returns true once compress has run, even if flush or sync
   * failed; those failures are only flagged when a CompressInfo is given.
   */
  private boolean saveBitmap(String paramString1, Bitmap paramBitmap, int paramInt, String paramString2, CompressInfo paramCompressInfo)
  {
    if ((TextUtils.isEmpty(paramString1)) || (paramBitmap == null) || (paramInt > 100) || (paramInt <= 0)) {
      return false;
    }
    File localFile = new File(paramString1);
    if (localFile.exists()) {
      // The file is deleted first so that createNewFile starts from an empty file.
      localFile.delete();
    }
    FileOutputStream localFileOutputStream = null;
    try
    {
      localFile.createNewFile();
      localFileOutputStream = new FileOutputStream(localFile);
      paramBitmap.compress(Bitmap.CompressFormat.JPEG, paramInt, localFileOutputStream);
      // A failed flush or sync is recorded, but the file still counts as saved.
      try
      {
        localFileOutputStream.flush();
        FileDescriptor localFileDescriptor = localFileOutputStream.getFD();
        // sync pushes the written bytes to storage and is attempted only on a valid descriptor.
        if ((localFileDescriptor != null) && (localFileDescriptor.valid())) {
          localFileDescriptor.sync();
        }
      }
      catch (SyncFailedException localSyncFailedException)
      {
        if (paramCompressInfo != null) {
          paramCompressInfo.setSyncFailed(true);
        }
      }
      catch (IOException localIOException)
      {
        if (paramCompressInfo != null) {
          paramCompressInfo.setSyncFailed(true);
        }
      }
      return true;
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      localFileNotFoundException.printStackTrace();
      return false;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      return false;
    }
    finally
    {
      // Closing in finally releases the stream on every path; a failed close is only printed and
      // does not change the returned value.
      if (localFileOutputStream != null) {
        try
        {
          localFileOutputStream.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
    }
  }
}
