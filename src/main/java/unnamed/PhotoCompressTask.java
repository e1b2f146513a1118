/*
 * Background task for the add-photos screen. doInBackground reads the photo paths from the
 * activity's intent and rotates each image whose angle is a nonzero multiple of 90. Each rotated
 * image is saved as a JPEG at a new path. onPostExecute then hands the resulting paths to the
 * activity, sets RESULT_OK and finishes it. saveBitmap does the file writing, and returning the
 * original path on any failure keeps the list as long as the input.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belbebex.activity.AddPhotosFavActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.pic.CompressInfo;
import com.tencent.mobileqq.pic.compress.Utils;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SyncFailedException;
import java.util.ArrayList;

public class PhotoCompressTask extends AsyncTask {
    final AddPhotosFavActivity activity;
    
    public PhotoCompressTask(AddPhotosFavActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected Object doInBackground(Object[] args) {
        Object result = compressPhotos();
        return result;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread, where the activity can be updated and finished.
        finishWithPhotos((ArrayList) result);
    }
    
    protected ArrayList compressPhotos(Void... arg0) {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWop2dp1owtTWlKumC4YOV4zZNUGau2huRg8/PwTsnrj6y/6MOczJUL5pSGpPVyC/h1+8CPvUsbvkuwhqtYI6VRw==");
        
        Intent intent = activity.getIntent();
        final ArrayList<String> paths = intent.getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
        ArrayList<String> dstPaths;
        // A missing "PhotoConst.PHOTO_PATHS" extra gives a null result, which finishWithPhotos
        // treats as nothing to add.
        if (paths == null) {
            dstPaths = null;
        } else {
            dstPaths = new ArrayList<String>();

            for (String path : paths) {
                String dstPath = path;
                // The returned value is used as the rotation in degrees; 0 means no change.
                int degree = ImageUtil.b(path);
                // For example, 90, 180 or 270 is rotated, while 0 or 45 passes through with the
                // original path.
                if (degree != 0 && degree % 90 == 0) {
                    // 需要压缩
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first pass fills only the size fields without allocating pixels; the
                    // flag must be cleared before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    Bitmap bmp = null;
                    boolean hasHandled = false;
                    do {
                        // On OutOfMemoryError the sample size doubles, so decoding is tried at 1,
                        // 2 and 4, at most three attempts. At 8 the loop stops and the photo keeps
                        // its original path.
                        if (options.inSampleSize <= 4) {
                            // 如果inSampleSize*2实在放不开Bitmap，最多得重试3次
                            try {
                                bmp = BitmapFactory.decodeFile(path, options);
                                // A null decode is logged and ends the loop with hasHandled false,
                                // leaving the original path.
                                if (bmp == null) {
                                    QLog.e("belbebex.AddPhotosFavActivity", 1, "decodeFile fail, srcPath=" + path 
                                            + ", inSampleSize=" + options.inSampleSize);
                                } else {
                                    // The matrix rotates the decoded image, and true applies
                                    // filtering while it is transformed.
                                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                                    hasHandled = bmp != null;
                                }
                                // A success or a null decode leaves the loop at once; only
                                // out-of-memory leads to a retry.
                                break;
                            } catch (OutOfMemoryError e) {
                                QLog.e("belbebex.AddPhotosFavActivity", 1, "handlePhoto| decodeFile or createBitmap OutOfMemoryError, srcPath=" + path + ", inSampleSize=" + options.inSampleSize);
                                // For example, OOM at 1 gives 2, and OOM again gives 4; a success
                                // at 4 exits with inSampleSize 4.
                                options.inSampleSize <<= 1;
                            } catch (Exception e) {
                                QLog.e("belbebex.AddPhotosFavActivity", 1, "handlePhoto|decodeFile or createBitmap exep: " + e.getMessage() + ", srcPath=" + path + ", inSampleSize=" + options.inSampleSize);
                                // Any other exception is logged and ends the attempts, with no
                                // retry at a smaller size.
                                break;
                            }
                        } else {
                            break;
                        }
                    } while (true);

                    if (hasHandled) {
                        // 压缩要存储的文件
                        dstPath = Utils.a(path, options.inSampleSize == 1 ? 2 : 1);
                        CompressInfo ci = null;
                        // The second argument to Utils.a is 2 only when decoding worked at full
                        // size (inSampleSize 1) and 1 otherwise. ci is null, so saveBitmap never
                        // marks a sync failure for this caller. A failed save falls back to the
                        // source path.
                        if (!saveBitmap(dstPath, bmp, 100, "belbebex|AddPhotosFavActivity", ci)) {
                            dstPath = path;
                        }
                    }

                    // Releases the rotated bitmap's pixels once it has been written or dropped;
                    // bmp is non-null only after a successful decode.
                    if (bmp != null) {
                        bmp.recycle();
                    }
                }

                // One entry is added for each input path, in input order, whether or not it was
                // rotated.
                dstPaths.add(dstPath);
                if (QLog.isDevelopLevel()) {
                    QLog.i("belbebex.AddPhotosFavActivity", 4, "handlePhoto src=" + path + ",dst=" + dstPath);
                }
            }
        }
        return dstPaths;
    }
    
    protected void finishWithPhotos(ArrayList dstPaths) {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWop2dp1owtTWlKumC4YOV4zZNUGau2huRg8/PwTsnrj6wxIc7klv0QP7p+MyPruBg5/H8wgZEG28/qd+RPDTaMw==");
 
        super.onPostExecute(dstPaths);
        // A null list skips the hand-off but still sets the result and finishes below.
        if (dstPaths != null) {
            //Handle photo(s) transfer
            Intent intent = activity.getIntent();
            boolean isFromCamera = intent.getBooleanExtra("fromCamera", false);
            // One path goes to addPhoto and several go to addPhotos. An empty list only logs a
            // warning.
            if (dstPaths.size() == 1) {
                activity.addPhoto((String) dstPaths.get(0), isFromCamera);
            } else if (dstPaths.size() > 1) {
                activity.addPhotos(dstPaths, isFromCamera);
            } else {
                if (QLog.isColorLevel()) QLog.w("belbebex.AddPhotosFavActivity", 2, "addPhotos|path list empty");
            }
        }
        // The activity's own intent is returned with RESULT_OK whether or not any photos were
        // added.
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }
    
    private boolean saveBitmap(String destFilePath, Bitmap bmp, int quality, String photoSrc, CompressInfo ci) {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWop2dp1owtTWlKumC4YOV4zZNUGau2huRg8/PwTsnrj7GFcFq+MiJR+OWwoq3rRTYedGU9hvTMk8o7J43d4DDiEhn2ebZIpPQTnuMnw8807KVX3W2n3SMTXrB9uGRUGWENtX6tmeFIAI=");
        // The method returns false without touching the disk when the path is empty, the bitmap is
        // null, or quality is outside 1 to 100.
        if (!TextUtils.isEmpty(destFilePath) && bmp != null && quality <= 100
                && quality > 0) {
            boolean compressRet = true;
            File file = new File(destFilePath);
            // Deleting first and then creating ensures the JPEG is written into a new, empty file.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = null;
            try {
                file.createNewFile();
                fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                try {
                    fos.flush();
                    // After flushing, the descriptor is synced so the bytes reach storage before
                    // the file is used.
                    FileDescriptor fd = fos.getFD();
                    if (fd != null && fd.valid()) {
                        fd.sync();
                    }
                } catch (SyncFailedException sfe) {
                    // A failed sync does not change the return value; it only marks ci through
                    // ci.b(true) when ci is given.
                    if (ci != null) {
                        ci.b(true);
                    }
                } catch (IOException ioe) {
                    if (ci != null) {
                        ci.b(true);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A failure to create, open or write the file makes the result false.
                compressRet = false;
            } catch (IOException e) {
                e.printStackTrace();
                compressRet = false;
            } finally {
                // The stream is closed in every case, and a close failure is only printed.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return compressRet;
        }
        return false;
    }
}
