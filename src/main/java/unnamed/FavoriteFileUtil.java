/*
 * Builds and checks local paths for saved favorite items (pictures, emoticons, audio, short
 * videos, file temps and thumbnails) under one root directory, copies and reads those files, and
 * launches viewers or the forward screen for them. Each path builder creates its own directory
 * when called and names files by the hex of an MD5 ByteStringMicro or by md5Hex of a uuid.
 * fastUploadPic chains the picture path builders, copyFile and getMd5Bytes so that a picture ends
 * up stored under a digest-based name. getFavoritePath and getThumbnailPath try the generated
 * thumb path first, then the paths recorded in the item's custom data. buildFavImageKey fills the
 * static favImageKeys map that getFavImageUrl reads back, and several checks depend on
 * FileConfigManager switches or on installed package versions.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.QfavCustomData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.activity.ForwardRecentActivity;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.utils.kapalaiadapter.FileProvider7Helper;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.MD5;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public final class FavoriteFileUtil {
	public static final String TAG = "belbebex|FavoriteFileUtil";
	
	/**
	 * The subdirectory paths below are plain string concatenations, so they rely on the root
	 * constant ending with a path separator.
	 */
	public static final String baseDir = AppConstants.QFAV_ROOT_DIR;
	public static final String picDir = baseDir + "pic/";
	public static final String sysEmotionDir = baseDir + "sysemotion/";
	public static final String emojDir = baseDir + "emoj/";
	public static final String audioDir = baseDir + "audio/";
	public static final String qfavIniPath = baseDir + "qfav.ini";
	
	public static final String fileDir = AppConstants.QFAV_FILE_DIR;
	public static final String ftmpDir = AppConstants.QFAV_FTMP_DIR;
	public static final String thumbDir = AppConstants.QFAV_THUMB_DIR;
	
	public static final String shortVideoDir = baseDir + "short_video/";
	
	/**
	 * The name is the uppercase hex of the digest with no extension; a null digest yields "" and
	 * creates no directory.
	 */
	public static String getShortVideoPath(ByteStringMicro md5) {
		String shortVideoPath = "";
		if (md5 == null) {
			return shortVideoPath;
		}
		String fileName = byteStringToHex(md5);
		shortVideoPath = (shortVideoDir + fileName);
		File dir = new File(shortVideoDir);
		if (!dir.exists()) {
			dir.mkdirs();
			QLog.i(TAG, 1, "getShortVideoPath|create short_video dir");
		}
		return shortVideoPath;
	}
	
	/**
	 * Here name is used as the extension and defaults to ".jpg"; size is not used. Cache names
	 * carry the "Cache_" prefix that isPicCacheFile tests for.
	 */
	public static String getPicCacheFilePath(ByteStringMicro md5, String name, long size) {
		String picPath = "";
		if (md5 == null) {
			return picPath;
		}
		if(TextUtils.isEmpty(name)) {
			name = ".jpg";
		}
		String fileName = "Cache_" + byteStringToHex(md5) + name;
		picPath = picDir + fileName;
		File dir = new File(picDir);
		if (!dir.exists()) {
			dir.mkdirs();
			QLog.i(TAG, 1, "getPicCacheFilePath|create pic dir");
		}
		return picPath;
	}
	
	public static boolean isPicCacheFile(String picPath) {
		return picPath != null && picPath.startsWith(picDir + "Cache_");
	}
	
	/**
	 * Unlike the cache variant, size is put into the name. For example, digest bytes AB CD with
	 * name ".png" and size 0 give picDir + "ABCD_0.png".
	 */
	public static String getPicFilePath(ByteStringMicro md5, String name, long size) {
		String picPath = "";
		if (md5 == null) {
			return picPath;
		}
		if(TextUtils.isEmpty(name)) {
			name = ".jpg";
		}
		String fileName = byteStringToHex(md5) + "_" + size + name;
		picPath = picDir + fileName;
		File dir = new File(picDir);
		if (!dir.exists()) {
			dir.mkdirs();
			QLog.i(TAG, 1, "getPicFilePath|create pic dir");
		}
		return picPath;
	}
	
	/**
	 * The caller must pass an array of at least two ints. inJustDecodeBounds reads only the
	 * header, so no bitmap is allocated. A missing or undecodable file leaves outWidth or
	 * outHeight at zero or below, and the method returns false with the array untouched.
	 */
	public static boolean readImageSize(String imagePath, int[] lWidthHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(imagePath, opts);
			if ((opts.outWidth <= 0) || (opts.outHeight <= 0)) {
				return false;
			}
			lWidthHeight[0] = opts.outWidth;
			lWidthHeight[1] = opts.outHeight;
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Ranks each picture by its shorter side and keeps the first one with the largest value. For
	 * example, 100x200 (100) and 300x150 (150) give index 1. An empty list, or a list whose
	 * pictures all have a shorter side of 0 or less, returns 0.
	 */
	public static int indexOfLargestPic(List<VelneliaCommonMessage.PicInfo> picList) {
		int i = 0;
		if(picList.size() == 1) {
			return i;
		} else {
			int largest = 0;
			i = 0;
			for(int j = 0; j < picList.size(); ++j) {
				int minValue = Math.min(picList.get(j).width.get(), picList.get(j).height.get());
				if(largest < minValue) {
					largest = minValue;
					i = j;
				}
			}
			return i;
		}
	}
	
	/**
	 * The string is handed to ByteUtil.getFileMd5 unchanged; a null result from it becomes null
	 * here rather than an empty ByteStringMicro.
	 */
	public static ByteStringMicro getMd5Bytes(String md5) {
		byte[] tmp = ByteUtil.getFileMd5(md5);
		if (tmp != null) {
			ByteStringMicro bStr = ByteStringMicro.copyFrom(tmp);
			return bStr;
		}
		return null;
	}
	/**
	 * Parses two hex characters per byte, so an odd trailing character is dropped. Any non-hex
	 * pair throws NumberFormatException.
	 */
	public static ByteStringMicro hexToByteString(String filePath) {
		byte[] md5 = new byte[filePath.length() / 2];
		for (int i = 0; i < md5.length; ++i) {
			String hexStr = filePath.substring(i * 2, i * 2 + 2);
			md5[i] = ((byte) Integer.parseInt(hexStr, 16));
		}
		return ByteStringMicro.copyFrom(md5);
	}
	
	/**
	 * Masks each byte to 0-255 and pads it to two uppercase digits, so byte -1 becomes "FF" and
	 * byte 10 becomes "0A". The output is always twice as long as the byte array.
	 */
	public static String byteStringToHex(ByteStringMicro md5) {
		String hexString = "";
		byte[] md5Array = md5.toByteArray();
		if (md5Array == null) {
			return hexString;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < md5Array.length; ++i) {
			String hex = Integer.toHexString(md5Array[i] & 0xFF);
			if (hex.length() == 1) {
				hex = "0" + hex;
			}
			buffer.append(hex.toUpperCase());
		}
		hexString = buffer.toString();
		return hexString;
	}
	
	/**
	 * Makes sure the k-th picture exists under its final name in picDir. If the plain path exists,
	 * nothing changes. Otherwise the cache file is filled from the k-th entry of the
	 * semicolon-separated local path list when needed, renamed to the name built from getMd5Bytes,
	 * and picInfo's md5 and name are updated to match. Each failure is logged and returns false.
	 */
	public static boolean fastUploadPic(FavoriteData favoriteData, int k, VelneliaCommonMessage.PicInfo picInfo) {
		String picPath = getPicFilePath(picInfo.md5.get(), FileNameUtil.getExtension(picInfo.name.get()), 0);
		if (!new File(picPath).exists()){
			String cachePicPath = getPicCacheFilePath(picInfo.md5.get(), FileNameUtil.getExtension(picInfo.name.get()), 0);
			File cachePic = new File(cachePicPath);
			if (!cachePic.exists()) {
				QLog.i("belbebex", 1, "updatePicFileMd5: cachePic not exist  " + cachePicPath);
				String localPicPathList = favoriteData.mLocalPicPathList;
				if (TextUtils.isEmpty(localPicPathList)) {
					QLog.i("belbebex", 1, "updatePicFileMd5: LocalPicPath Info is not correct:" + localPicPathList);
					return false;
				}
				String[] localPicList = localPicPathList.split(";");
				// k indexes the split list, so an index past its end fails here before any array
				// access.
				if ((localPicList == null) || (k >= localPicList.length)) {
					QLog.i("belbebex", 1, "updatePicFileMd5: LocalPicPath Info is not correct:" + localPicPathList);
					return false;
				}
				String localPicPath = localPicList[k];
				if (TextUtils.isEmpty(localPicPath)) {
					QLog.i("belbebex", 1, "updatePicFileMd5: LocalPicPath Info is not correct!" + localPicPathList);
					return false;
				}
				File localPic = new File(localPicPath);
				if (!localPic.exists()) {
					QLog.i("belbebex", 1, "updatePicFileMd5: LocalPicPath not exist  " + localPicPath);
					return false;
				}
				if (!copyFile(localPic, cachePic)) {
					QLog.i("belbebex", 1, "fastUploadPics return: copy fail from localPic " + localPicPath + " to cachePic " + cachePicPath);
					return false;
				}
			}
			// The new digest is derived from the cache file's path through getMd5Bytes and
			// replaces the one in picInfo at the end, so later lookups use the renamed file.
			ByteStringMicro md5 = getMd5Bytes(cachePicPath);
			String newPicPath = getPicFilePath(md5, FileNameUtil.getExtension(picInfo.name.get()), 0);
			File newPic = new File(newPicPath);
			// renameTo can fail, for example across mount points, so the code falls back to
			// copy-then-delete. The cache file is removed only after a successful copy.
			if (!cachePic.renameTo(newPic)) {
				QLog.i("belbebex", 1, "fastUploadPics return: renameTo fail from " + cachePicPath + " to " + newPicPath);
				if (!copyFile(cachePic, newPic)) {
					QLog.i("belbebex", 1, "fastUploadPics return: copy fail from " + cachePicPath + " to " + newPicPath);
					return false;
				}
				cachePic.delete();
			}
			picInfo.md5.set(md5);
			picInfo.name.set(newPic.getName());
		}
		return true;
	}
	
	/**
	 * Any existing destination is deleted first so the copy never appends to stale data. The
	 * result is true only if the destination ends up non-empty; an empty source leaves no
	 * destination and returns false. IOExceptions are swallowed and turn into false, and both
	 * streams are closed in finally.
	 */
	public static boolean copyFile(File src, File dest) {
		FileOutputStream out = null;
		FileInputStream in = null;
		boolean success = false;
		try {
			if(dest.exists()) {
				dest.delete();
			}
			out = new FileOutputStream(dest);
			in = new FileInputStream(src);
			// Flushing after each chunk makes dest.length() reflect the written bytes before the
			// stream is closed below.
			byte[] buffer = new byte[100 * 1024]; //100KB
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				out.flush();
			}
			if(dest.length() <= 0) {
				dest.delete();
			} else {
				success = true;
			}
		} catch (IOException e) {
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return success;
	}
	
	/**
	 * An existing destination counts as success without its content being compared, and a missing
	 * or zero-length source fails before anything is touched.
	 */
	public static boolean copyIfNotExists(String srcPath, String destPath) {
		File src = new File(srcPath);
		if(!src.exists() || src.length() <= 0) {
			return false;
		}
		File dest = new File(destPath);
		if(dest.exists()) {
			return true;
		}
		return copyFile(src, dest);
	}
	
	public static void createBaseDir() {
		FileNameUtils.createDirectory(baseDir, true);
	}
	
	/**
	 * Maps a thumb path to the key built in buildFavImageKey. It is static, so entries persist for
	 * the life of the process and are shared by all callers.
	 */
	private static HashMap favImageKeys = new HashMap();
	
	/**
	 * Emoticon pictures are named by their numeric id with a ".png" extension; the emoj,
	 * sysemotion and pic builders differ only in their directory.
	 */
	public static String getEmojPath(int emotionId) {
		File dir = new File(emojDir);
		if (!dir.exists())
			dir.mkdirs();
		String picCachePath = emojDir + emotionId + ".png";
		return picCachePath;
	}
	
	public static String getSysEmotionPath(int emotionId) {
		File dir = new File(sysEmotionDir);
		if (!dir.exists())
			dir.mkdirs();
		String picCachePath = sysEmotionDir + emotionId + ".png";
		return picCachePath;
	}
	public static String getPicCachePath(int emotionId) {
		File dir = new File(picDir);
		if (!dir.exists()) {
			dir.mkdirs();
			QLog.i(TAG, 1, "getPicCachePath|create pic dir");
		}
		String picCachePath = picDir + emotionId + ".png";
		return picCachePath;
	}
	
	/**
	 * Throws FileNotFoundException for a missing path instead of returning null. The output buffer
	 * is presized to the file length cast to int, and a read error is printed, rethrown, and still
	 * closes both streams.
	 */
	public static byte[] readFileBytes(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(
				(int) file.length());
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			byte bBuffer[] = new byte[1024];
			int count = 0;
			while (-1 != (count = in.read(bBuffer, 0, bBuffer.length))) {
				out.write(bBuffer, 0, count);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			out.close();
		}
	}
	
	/**
	 * Only audioDir itself is created; a subfolder given in cacheFolder is appended to the path
	 * as-is.
	 */
	public static String getAudioPath(String cacheFolder, String songMid) {
		File dir = new File(audioDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return audioDir + cacheFolder + songMid;
	}
	
	public static String md5Hex(byte[] bytes) {
		return MD5.toMD5(bytes);
	}

	/**
	 * An existing file is kept as-is, even if its content differs from data.
	 */
	public static boolean saveBytesIfMissing(byte[] data, String path) {
		if (new File(path).exists()) {
			return true;
		}
		return FileNameUtils.writeFile(path, data, false);
	}
	
	public static URL getFavImageUrl(String thumbPath) {
		return getFavImageUrl(thumbPath, false);
	}
	
	/**
	 * With convertBuffer set and a key stored for thumbPath, the URL carries that stored key;
	 * otherwise it carries "file/" plus the path. The URL constructor throws for a protocol with
	 * no registered handler, and that exception is printed, so null is returned.
	 */
	public static URL getFavImageUrl(String thumbPath, boolean convertBuffer) {
		URL imageUrl = null;
		if (convertBuffer && favImageKeys.containsKey(thumbPath)) {
			String str = (String) favImageKeys.get(thumbPath);
			try {
				imageUrl = new URL("favimage", null, str);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			String str = "file/" + thumbPath;
			try {
				imageUrl = new URL("favimage", null, str);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return imageUrl;
	}

	public static String buildFavImageKey(String url, int sizeType, String thumbPath) {
		if (((url == null) || (!url.startsWith("http://")))
				|| (TextUtils.isEmpty(thumbPath))) {
			return null;
		}
		String imageUrl = url + (url.endsWith("/") ? "" : "/") + sizeType + "|" + thumbPath;
		favImageKeys.put(thumbPath, imageUrl);
		return imageUrl;
	}
	
	/**
	 * Same key format as buildFavImageKey; the failure case is logged and null is returned.
	 */
	public static URL newImageUrl(String url, int sizeType, String localPath) {
		URL imgUrl = null;
		String imageUrl = buildFavImageKey(url, sizeType, localPath);
		if (imageUrl != null) {
			try {
				imgUrl = new URL("favimage", null, imageUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			QLog.e(TAG, 1, "newImageURL: fail." + "sizeType=" + sizeType + ",localPath=" + localPath);
		}
		return imgUrl;
	}
	
	/**
	 * A known byte size takes precedence: above 102400 bytes counts as large, and width is then
	 * ignored. Only when size is 0 or less does a width above 640 decide. So size 50000 with width
	 * 2000 is not large, while size 0 with width 800 is.
	 */
	public static boolean isLargePic(VelneliaCommonMessage.PicInfo picInfo) {
		if (picInfo.size.get() > 0) {
			if ((picInfo.size.get() > 100 * 1024)) {//100KB
				return true;
			}
		} else if (picInfo.width.get() > 640) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when the file or key is missing or when any exception is thrown while loading;
	 * the value is turned into a string with String.valueOf.
	 */
	public static String getFromIni(String key) {
		try {
			File file = new File(qfavIniPath);
			if(file.exists()) {
				Properties properties = new Properties();
				properties.load(new FileInputStream(file));
				if(properties.containsKey(key)) {
					String value = String.valueOf(properties.get(key));
					if(QLog.isColorLevel()) {
						QLog.i("belbebex", 2, "getFromIni: " + key + " = " + value);
					}
					return value;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	public static boolean fileExists(String filePath) {
		return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
	}
	
	/**
	 * Requires an exact byte-length match, so a partially written file of the same name is
	 * rejected.
	 */
	public static boolean isFileWithSize(String filePath, long size) {
		boolean result = false;
		if(!TextUtils.isEmpty(filePath)) {
			File srcFile = new File(filePath);
			if(srcFile.exists() && size == srcFile.length()) {
				result = true;
			}
		}
		return result;
	}
	
	public static int getByteSize(String byteTxt) {
		return ByteUtil.getByteSize(byteTxt);
	}
	
	public static String formatFileName(long timeLong) {
		return FileNameUtil.formatFileName(timeLong);
	}
	
	public static String getDigest(ByteStringMicro byteStr) {
		return byteStr != null ? DigestUtil.encode(byteStr.toByteArray()) : "";
	}
	
	/**
	 * getBytes() without arguments uses the platform default charset.
	 */
	public static ByteStringMicro stringToByteString(String str) {
		return str != null ? ByteStringMicro.copyFrom(str.getBytes()) : null;
	}
	
	public static String getFileDirPath(String filePath) {
		File dir = new File(fileDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return fileDir + filePath;
	}
	
	/**
	 * sizeType 0 gives ftmpDir + md5Hex(uuid) + ".ftmp", and any other value is prefixed, as in
	 * "320_" + md5Hex(uuid) + ".ftmp". A null uuid throws NullPointerException.
	 */
	public static String getFtmpPath(String uuid, int sizeType) {
		File dir = new File(ftmpDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return sizeType == 0 ? (ftmpDir + md5Hex(uuid.getBytes()) + ".ftmp")
				: (ftmpDir + sizeType + "_" + md5Hex(uuid.getBytes()) + ".ftmp");
	}

	/**
	 * Same naming scheme as getFtmpPath but in thumbDir with ".fthumb"; getFavoritePath probes
	 * these names.
	 */
	public static String getThumbPath(String uuid, int sizeType) {
		File dir = new File(thumbDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return sizeType == 0 ? (thumbDir + md5Hex(uuid.getBytes()) + ".fthumb")
				: (thumbDir + sizeType + "_" + md5Hex(uuid.getBytes()) + ".fthumb");
	}

	/**
	 * Returns the recorded source path only when that file exists and its length equals the size
	 * in the collection summary; otherwise it returns "".
	 */
	public static String getStoredSourcePath(FavoriteData favoriteData) {
		QfavCustomData.CustomData customData = favoriteData.getCustomData();
		if ((customData != null)
				&& (customData.file_storage_paths.has())
				&& (customData.file_storage_paths.fsp_src
						.has())) {
			long fileSize = favoriteData.getCollectionSummary().file_summary.src_file_info.size.get();
			String filePath = customData.file_storage_paths.fsp_src.get();
			if (isFileWithSize(filePath, fileSize)) {
				return filePath;
			}
		}
		return "";
	}

	/**
	 * Tries sizes 640, 320, 128 and 64 in that order and stops at the first non-empty path; if
	 * none is found, the result of the 64 lookup is returned.
	 */
	public static String getThumbnailPath(FavoriteData favoriteData) {
		String thumbnailPath = null;
		thumbnailPath = getFavoritePath(favoriteData, 640);
		if (TextUtils.isEmpty(thumbnailPath)) {
			thumbnailPath = getFavoritePath(favoriteData, 320);
			if (TextUtils.isEmpty(thumbnailPath)) {
				thumbnailPath = getFavoritePath(favoriteData, 128);
				if (TextUtils.isEmpty(thumbnailPath)) {
					thumbnailPath = getFavoritePath(favoriteData, 64);
				}
			}
		}
		return thumbnailPath;
	}

	/**
	 * Only 64, 640, 128, 320 and 1024 are recognised; any other sizeType, or a field that is not
	 * set, gives "".
	 */
	public static String getStoragePath(QfavCustomData.FileStoragePaths storagePaths, int sizeType) {
		String filePath = "";
		if ((64 == sizeType)
				&& (storagePaths.fsp_64.has())) {
			filePath = storagePaths.fsp_64.get();
		} else {
			if ((640 == sizeType)
					&& (storagePaths.fsp_640.has())) {
				filePath = storagePaths.fsp_640.get();
			} else {
				if ((128 == sizeType)
						&& (storagePaths.fsp_128.has())) {
					filePath = storagePaths.fsp_128.get();
				} else {
					if ((320 == sizeType)
							&& (storagePaths.fsp_320.has())) {
						filePath = storagePaths.fsp_320.get();
					} else {
						if ((1024 == sizeType)
								&& (storagePaths.fsp_1024.has())) {
							filePath = storagePaths.fsp_1024.get();
						}
					}
				}
			}
		}
		return filePath;
	}

	public static String getExistingStoragePath(QfavCustomData.FileStoragePaths storagePaths, int sizeType) {
		String filePath = getStoragePath(storagePaths, sizeType);
		if (!fileExists(filePath)) {
			filePath = "";
		}
		return filePath;
	}

	/**
	 * sizeType 0 means the source file. Other sizes check the uuid-based thumb file first, then
	 * the stored path for that size, which must exist on disk. Calling getThumbPath creates
	 * thumbDir as a side effect.
	 */
	public static String getFavoritePath(FavoriteData favoriteData, int sizeType) {
		String filePath = "";
		if (sizeType == 0) {
			filePath = getStoredSourcePath(favoriteData);
		} else {
			String thumbPath = getThumbPath(favoriteData.mUuid, sizeType);
			if (fileExists(thumbPath)) {
				filePath = thumbPath;
			} else {
				QfavCustomData.CustomData customData = favoriteData.getCustomData();
				if ((customData != null) && (customData.file_storage_paths.has())) {
					QfavCustomData.FileStoragePaths storagePaths = (QfavCustomData.FileStoragePaths) customData.file_storage_paths.get();
					return getExistingStoragePath(storagePaths, sizeType);
				}
			}
		}
		return filePath;
	}

	/**
	 * A missing file and a missing viewer each show a toast instead of throwing.
	 * FileProvider7Helper sets the data URI and type on the intent before the activities that can
	 * handle it are queried.
	 */
	public static void openFile(Context context, String path) {
		if (!FileNameUtil.fileExists(path)) {
			QfavUtil.showToastMsg(context, 2131496460, 1);
		} else {
			String mimeType = UriUtil.getMimeType(context, path);
			Intent fileIntent = new Intent();
			fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fileIntent.setAction(Intent.ACTION_VIEW);
			FileProvider7Helper.setIntentDataAndType(context, fileIntent, mimeType, new File(path));
			fileIntent.putExtra("bDisableAnimEnter", true);
			List infoList = context.getPackageManager().queryIntentActivities(fileIntent, 65536);
			// A single match that is JumpActivity is handled as if no viewer existed.
			boolean isJumpAct = (infoList.size() == 1) && (((ResolveInfo) infoList.get(0)).activityInfo.name.equals("com.tencent.mobileqq.activity.JumpActivity"));
			if ((infoList.size() <= 0) || (isJumpAct)) {
				QfavUtil.showToastMsg(context, 2131492923, 1);
			} else {
				// startActivity can still fail between the query and the launch, so
				// ActivityNotFoundException falls back to the same toast.
				try {
					context.startActivity(fileIntent);
				} catch (ActivityNotFoundException e) {
					QfavUtil.showToastMsg(context, 2131492923, 1);
				}
			}
		}
	}

	/**
	 * Any launch failure is silently ignored, so the caller gets no signal when the player is not
	 * installed.
	 */
	public static void openMusic(Context context, String path) {
		if (!FileNameUtil.fileExists(path)) {
			QfavUtil.showToastMsg(context, 2131496460, 1);
		} else {
			Intent musicIntent = new Intent("com.tencent.qqmusic.forthird.activity.PLAYER2");
			musicIntent.putExtra("file_path", path);
			musicIntent.putExtra("from", 268435457);
			try {
				context.startActivity(musicIntent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Targets an explicit document action with the reader extras and a file URI; launch failures
	 * are ignored, as in openMusic.
	 */
	public static void openDocument(Context context, String path) {
		if (!FileNameUtil.fileExists(path)) {
			QfavUtil.showToastMsg(context, 2131496460, 1);
		} else {
			Intent docIntent = new Intent("com.tencent.QQBrowser.action.sdk.document");
			docIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			docIntent.putExtra("key_reader_sdk_id", 2);
			docIntent.putExtra("key_reader_sdk_path", path);
			docIntent.putExtra("key_reader_sdk_type", 0);
			docIntent.setData(Uri.fromFile(new File(path)));
			try {
				context.startActivity(docIntent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shows the forward screen with the file path and a short text containing the formatted size.
	 * The result comes back to the activity's onActivityResult with the request code passed here.
	 */
	public static void forwardFile(Activity activity, String path) {
		if (!FileNameUtil.fileExists(path)) {
			QfavUtil.showToastMsg(activity, 2131496460, 1);
		} else {
			long fileSize = ByteUtil.getFileSize(path);
			String text = "已选择" + ByteUtil.formatSize(fileSize) + "。";
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFromShare", true);
			bundle.putInt("forward_type", 0);
			bundle.putString("forward_filepath", path);
			bundle.putString("forward_extra", path);
			bundle.putString("forward_text", text);
			bundle.putBoolean("k_favorites", false);
			bundle.putBoolean("isFromFavorites", true);
			Intent intent = new Intent(activity, ForwardRecentActivity.class);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 103);
		}
	}

	/**
	 * Scans every installed package and matches the name case-insensitively; it returns -1 when
	 * the package is not installed.
	 */
	public static int getPackageVersionCode(String packageName) {
		int versionCode = -1;
		List<PackageInfo> packages = BaseApplication.getContext().getPackageManager().getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
				versionCode = packageInfo.versionCode;
				break;
			}
		}
		return versionCode;
	}

	/**
	 * The configured format list is matched with a substring test. Only when no config exists does
	 * the code fall back to ByteUtil's type code 1; an empty extension is always unsupported.
	 */
	public static boolean isSupportedMusic(String path) {
		boolean isSupported = false;
		String extension = FileNameUtil.getExtension(path);
		if (!TextUtils.isEmpty(extension)) {
			String musicFormats = FileConfigManager.getMusicFormatSupport();
			isSupported = musicFormats != null ? musicFormats.contains(extension) : 1 == ByteUtil.getFileType(extension);
		}
		return isSupported;
	}

	public static boolean isSupportedFile(String path) {
		String extension = FileNameUtil.getExtension(path);
		if (TextUtils.isEmpty(extension)) {
			return false;
		}
		// The extension is lowercased before the substring test, so ".PDF" matches ".pdf".
		String supportedFormats = ".rar|.zip|.7z|.doc|.docx|.ppt|.pptx|.xls|.xlsx|.txt|.pdf|.epub|.chm|.html|.htm|.xml|.mht|.url|.ini|.log|.bat|.php|.js|.lrc|.jpg|.jpeg|.png|.gif|.bmp|.webp|.torrent|.m3u8|" + ".mp4|.flv|.avi|.3gp|.3gpp|.webm|.ts|.ogv|.asf|.wmv|.rmvb|.rm|.f4v|.dat|.mov|.mpg|.mkv|.mpeg|.mpeg1|.mpeg2|.xvid|.dvd|.vcd|.vob|.divx|";
		return supportedFormats.contains(extension.toLowerCase());
	}

	public static boolean isApkFile(String path) {
		String extension = FileNameUtil.getExtension(path);
		if (TextUtils.isEmpty(extension)) {
			return false;
		}
		return extension.toLowerCase().equals(".apk");
	}

	public static boolean isMttVersionSupported() {
		return getPackageVersionCode("com.tencent.mtt") >= 541100;
	}

	/**
	 * A configured version that is not numeric throws NumberFormatException. When the app is
	 * missing, versionCode is -1, so the check fails for any non-negative configured version.
	 */
	public static boolean isQQMusicVersionOk() {
		boolean isValid = false;
		String musicVersion = FileConfigManager.getMusicSupportVersion();
		if (musicVersion != null) {
			int version = Integer.valueOf(musicVersion).intValue();
			int versionCode = getPackageVersionCode("com.tencent.qqmusic");
			isValid = version <= versionCode;
		}
		return isValid;
	}

	/**
	 * A non-numeric config value returns false at once. A null config passes mode 0 to
	 * ByteUtil.isPreviewModeSupported, so its answer decides.
	 */
	public static boolean isPreviewMode(String path) {
		int previewMode = 0;
		String pathOrExtension = FileConfigManager.getPreviewMode(path);
		if (pathOrExtension != null) {
			try {
				previewMode = Integer.parseInt(pathOrExtension);
			} catch (Exception e) {
				return previewMode != 0;
			}
		}
		previewMode = ByteUtil.isPreviewModeSupported(previewMode) ? 1 : 0;
		return previewMode != 0;
	}

	/**
	 * Only the exact strings "1" and "true" enable rotation; the match is case-sensitive.
	 */
	public static boolean isRotateScreenOn() {
		String value = FileConfigManager.getRotateScreenSwitch();
		return (value != null) && ((value.equals("1")) || (value.equals("true")));
	}

	/**
	 * Keeps maxLength / 2 characters from each end around "...", so the result can exceed
	 * maxLength. For example, "abcdefghij" with 6 gives "abc...hij", and with 5 gives "ab...ij".
	 */
	public static String ellipsize(String str, int maxLength) {
		if ((str != null) && (str.length() > maxLength)) {
			return str.substring(0, maxLength / 2) + "..." + str.substring(str.length() - maxLength / 2);
		}
		return str;
	}
}
