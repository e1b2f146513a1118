/*
 * Runs in the background over the photo paths in the activity's intent. For each photo whose
 * rotation is a non-zero multiple of 90, it writes an upright copy; every other photo keeps its
 * original path. The path list returns on the UI thread to deliverPhotos, which passes one or
 * several paths to the activity, then sets RESULT_OK and finishes it. doInBackground and
 * onPostExecute only delegate to these two methods.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.belbebex.activity.AddPhotosFavActivity;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

public class PhotoHandleTask extends AsyncTask<Void, Void, ArrayList>{

	final AddPhotosFavActivity activity ;

	public PhotoHandleTask(AddPhotosFavActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected ArrayList doInBackground(Void... params) {
		return this.handlePhotos(params);
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		this.deliverPhotos(result);
	}
	
	protected ArrayList handlePhotos(Void... params){
		ArrayList<String> photoPathListArrayList = null;
		
		Intent intent = activity.getIntent();
		photoPathListArrayList = intent.getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
		if (photoPathListArrayList == null) {
			return null;
		} else {
			int angle = 0;
			Bitmap bitmap = null;
			String detPath = null;
			ArrayList photoPathArrayList = new ArrayList();
			for (String srcPath : photoPathListArrayList) {
				detPath = srcPath;
				// 按图片的旋转角度转正
				angle = ImageUtil.getRotationDegree(srcPath);
				// Only non-zero multiples of 90, such as 90 or 270, trigger a rewrite; an angle
				// like 45 is treated the same as 0.
				if (angle != 0 && (angle % 90) == 0) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;// 只解图片边沿，获取宽高
					BitmapFactory.decodeFile(srcPath, opts);
					opts.inJustDecodeBounds = false;
					opts.inSampleSize = 1;
					Matrix matrix = new Matrix();
					matrix.postRotate(angle);

					bitmap = null;
					boolean isResized = false;
					// Each OutOfMemoryError doubles the sample size, so tries go at 1, 2 and 4. A
					// fourth error raises it to 8, which ends the loop with isResized still false.
					while (opts.inSampleSize <= 4) {
						try {
							// 若路径的图片不存在，拿到的bitmap就是null。
							bitmap = BitmapFactory.decodeFile(srcPath, opts);
							if (bitmap != null)
								bitmap = Bitmap.createBitmap(bitmap, 0, 0,
										bitmap.getWidth(), bitmap.getHeight(),
										matrix, true);
							else
								QLog.e("belbebex.AddPhotosFavActivity",
										1,
										"decodeFile fail, srcPath=" + srcPath
												+ ", inSampleSize="
												+ opts.inSampleSize);
							// Success needs both the decode and the rotated copy. Any other
							// exception leaves the loop at once without retrying.
							isResized = (bitmap != null);
							break;
						} catch (OutOfMemoryError error) {
							QLog.e("belbebex.AddPhotosFavActivity",
									1,
									"handlePhoto| decodeFile or createBitmap OutOfMemoryError, srcPath="
											+ srcPath + ", inSampleSize="
											+ opts.inSampleSize);
							opts.inSampleSize *= 2;
						} catch (Exception error) {
							QLog.e("belbebex.AddPhotosFavActivity",
									1,
									"handlePhoto|decodeFile or createBitmap exep: "
											+ error.getMessage()
											+ ", srcPath=" + srcPath
											+ ", inSampleSize="
											+ opts.inSampleSize);
							break;
						}

					}
					if (isResized) {
						detPath = ImageProcessor.buildOutputPath(srcPath,
								opts.inSampleSize == 1 ? 2 : 1);
						isResized = ImageProcessor.saveBitmap(detPath, bitmap, 100,
								"belbebex|AddPhotosFavActivity");
					}
					// This also covers a failed save, so the original path is listed instead of a
					// missing output file.
					if (!isResized) {
						// resize失败，使用原对象
						detPath = srcPath;
					}

					// Runs whether or not the save succeeded, freeing the decoded pixels before
					// the next photo is handled.
					if (bitmap != null) {
						bitmap.recycle();
					}
				}

				photoPathArrayList.add(detPath);
				if (QLog.isDevelopLevel()) {
					QLog.i("belbebex.AddPhotosFavActivity", 4,
							"handlePhoto" + " src=" + srcPath + ",dst="
									+ detPath);
				}
			}

			return photoPathArrayList;
		}
	}
	
	
	protected void deliverPhotos(ArrayList photoPathListArrayList){
		super.onPostExecute(photoPathListArrayList);
		
		// A null result, meaning the intent had no path list, still falls through to RESULT_OK and
		// finish.
		if (photoPathListArrayList != null) {
			boolean bIsFromCamera = activity.getIntent().getBooleanExtra("fromCamera", false);
			// One path goes to addPhoto and several go to addPhotos; an empty list is only logged.
			if (photoPathListArrayList.size() == 1) {
				activity.addPhoto((String) photoPathListArrayList.get(0),
						bIsFromCamera);
			} else if (photoPathListArrayList.size() > 1) {
				activity.addPhotos(photoPathListArrayList, bIsFromCamera);
			} else {
				if (QLog.isColorLevel()) {
					QLog.w("belbebex.AddPhotosFavActivity", 2,
							"addPhotos"
									+ "|path list empty");
				}
			}
		}
		
		activity.setResult(Activity.RESULT_OK, activity.getIntent());
		activity.finish();
	}

}
