/*
 * Static helpers for the favorites feature. They build path names for cached pictures, short
 * videos, emoticons, audio, downloaded files and file thumbnails, and create each target directory
 * on demand. They convert MD5 values between hex text and ByteStringMicro, and copy, delete and
 * read files. They also build "favimage" URLs, read optional keys from a debug ini file, and
 * decide how a stored file is opened, forwarded or previewed from values supplied by
 * QfavFileConfigMgr. Picture files are named by upper-case hex MD5: updatePicFileMd5 moves a
 * "Cache_" file to its MD5-named path once getFileMd5 yields a value. The only mutable static
 * state is sEquivalentURLs, which newImageURLString fills and newImageURL(String, boolean) reads.
 */
package com.belbebex.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.QfavCustomData;
import com.belbebex.file.QfavFileConfigMgr;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.filemanager.data.FavFileInfo;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.forward.ForwardBaseOption;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.transfile.filebrowser.MimeTypesTools;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.mobileqq.utils.HexUtil;
import com.tencent.mobileqq.utils.kapalaiadapter.FileProvider7Helper;
import com.tencent.qidian.language.LanguageUtils;
import com.tencent.qmethod.protection.monitor.InstalledAppListMonitor;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Holds only static members; every path getter returns a string, and only some of them create the
 * directory that the path points into.
 */
public final class FavoriteFileUtil {
    public static final String TAG = "belbebex.FavoriteFileUtil";
    /**
     * Every favorites cache directory below is built by appending a subdirectory name to this
     * root, and clearAllCachedFiles works on this root.
     */
    public static final String FAVORITE_ROOT = AppConstants.sDCARD_COLLECTION;
    public static final String FAVORITE_PIC_DIR = FAVORITE_ROOT
            + "pic/";
    public static final String FAVORITE_SYSEMOTION_DIR = FAVORITE_ROOT
            + "sysemotion/";
    public static final String FAVORITE_EMOJ_DIR = FAVORITE_ROOT
            + "emoj/";
    public static final String FAVORITE_AUDIO_DIR = FAVORITE_ROOT
            + "audio/";
    public static final String FAVORITE_SHORT_VIDEO_DIR = FAVORITE_ROOT + "short_video/";
    /**
     * Read afresh by getFromIni on every lookup; while this file is absent, every lookup returns
     * null.
     */
    public static final String FAVORITE_DEBUG_INI = FAVORITE_ROOT + "qfav.ini";

    /**
     * These three download locations come from separate constants. getFileDownloadTmpPath,
     * getFileThumbSavePath and getFileDownloadPath each create their directory when it is missing.
     */
    public static final String FAVORITE_FILE_TMP_DIR = AppConstants.SDCARD_FILE_SAVE_TMP_PATH;
    public static final String FAVORITE_FILE_THUMB_DIR = AppConstants.SDCARD_FILE_SAVE_THUMB_PATH;
    public static final String FAVORITE_FILE_DIR = AppConstants.SDCARD_FILE_SAVE_PATH;

    /**
     * Extensions are stored without a leading dot.
     */
    public static final String PTT_AMR_EXT = "amr";
    public static final String PTT_AAC_EXT = "aac";

    static {
        // Runs once at class load, so the pic directory normally exists before getPicFilePath,
        // which never creates directories, is used.
        File mDirectory = new File(FAVORITE_PIC_DIR);
        if (!mDirectory.exists()) {
            mDirectory.mkdirs();
            QLog.i(TAG, 1, "getPicFilePath|create pic dir");
        }
    }

    /**
     * The path is "Cache_" plus the hex MD5, with no extension or size; fileExt and fileSize do
     * not affect it. Example: MD5 bytes 0x0A,0xFF give "<pic dir>Cache_0AFF". A null md5 returns
     * "" without touching the disk.
     */
    public static String getPicCacheFilePath(ByteStringMicro md5, String fileExt,
            long fileSize) {
        if (md5 == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(FAVORITE_PIC_DIR);
        sb.append("Cache_");
        sb.append(md5StringFromByteString(md5));

        // The directory is recreated here when missing, because the cache file is about to be
        // written into it.
        File mDirectory = new File(FAVORITE_PIC_DIR);
        if (!mDirectory.exists()) {
            mDirectory.mkdirs();
            QLog.i(TAG, 1, "getPicCacheFilePath|create pic dir");
        }
        return sb.toString();
    }

    /**
     * A plain, case-sensitive prefix test, so only names produced by getPicCacheFilePath match; a
     * null path is never a cache path.
     */
    public static boolean isCachePicPath(String path) {
        if (path == null) {
            return false;
        }
        return path.startsWith(FAVORITE_PIC_DIR +"Cache_");
    }

    /**
     * The name is the hex MD5, an underscore and the size; fileExt is ignored. Example: MD5 0A FF
     * with size 2048 gives "<pic dir>0AFF_2048". updatePicFileMd5 always passes 0, producing a
     * "_0" suffix.
     */
    public static String getPicFilePath(ByteStringMicro md5, String fileExt,
            long fileSize) {
        if (md5 == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(FAVORITE_PIC_DIR);
        sb.append(md5StringFromByteString(md5));
        sb.append("_").append(fileSize);
        return sb.toString();
    }

    /**
     * The short-video file name is the bare hex MD5 with no extension; a null md5 gives "".
     */
    public static String getShortVideoPath(ByteStringMicro md5) {
        if (md5 == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(FAVORITE_SHORT_VIDEO_DIR);
        sb.append(md5StringFromByteString(md5));

        File mDirectory = new File(FAVORITE_SHORT_VIDEO_DIR);
        if (!mDirectory.exists()) {
            mDirectory.mkdirs();
            QLog.i(TAG, 1, "getShortVideoPath|create short_video dir");
        }
        return sb.toString();
    }

    /**
     * Reads only the image header. dimentions must hold at least two slots and is written only
     * when both sides are positive. Width goes to index 0 and height to index 1. A missing or
     * undecodable file leaves the array untouched and returns false.
     */
    public static boolean decodePicDimentions(String picFilePath, int[] dimentions) {
        // Only the bounds are decoded, no pixel data.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(picFilePath, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                dimentions[0] = options.outWidth;
                dimentions[1] = options.outHeight;
                return true;
            }
        } catch (Exception e) {
        }
        return false;

    }

    /**
     * Picks the thumbnail whose shorter side is largest; a tie keeps the earlier index. Example:
     * 200x100, 150x150 and 300x120 have shorter sides 100, 150 and 120, so index 1 wins. If no
     * shorter side is positive, or the list is empty, 0 is returned.
     */
    public static int chooseSuitableThumbnail(List<VelneliaCommonMessage.PicInfo> thumbnails) {
        // A single entry is chosen without reading its dimensions.
        if (thumbnails.size() == 1) {
            return 0;
        }
        int minLen = 0;
        int idx = 0;
        for (int i = 0; i < thumbnails.size(); i++) {
            int tmp = Math.min(thumbnails.get(i).width.get(), thumbnails
                    .get(i).height.get());
            if (minLen < tmp) {
                minLen = tmp;
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Wraps the bytes returned by FileManagerUtil.g(path) in a ByteStringMicro; returns null when
     * that call gives null.
     */
    public static ByteStringMicro getFileMd5(String path) {
        byte[] md5 = FileManagerUtil.g(path);
        if (md5 != null) {
            return ByteStringMicro.copyFrom((md5));
        }
        return null;
    }

    /**
     * Parses two hex characters per byte, in either case. Example: "0AFF" gives 0x0A, then 255,
     * which the cast stores as (byte) -1. An odd length drops the last character, and a non-hex
     * pair throws NumberFormatException.
     */
    public static ByteStringMicro md5ByteStringFromString(String md5) {
        byte[] data = new byte[md5.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int index = i * 2;
            int v = Integer.parseInt(md5.substring(index, index + 2), 16);
            data[i] = (byte) v;
        }
        return ByteStringMicro.copyFrom(data);
    }

    /**
     * Inverse of md5ByteStringFromString, always in upper case and two digits per byte. Example:
     * bytes 10 and -1 become "0A" and "FF", giving "0AFF". An empty array gives "".
     */
    public static String md5StringFromByteString(ByteStringMicro md5) {
        byte[] md5Bytes = md5.toByteArray();
        if (md5Bytes == null) {
            return "";
        }
        StringBuffer md5Builder = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // The mask is needed because Java bytes are signed: without it, -1 would print as
            // "ffffffff" instead of "ff".
            String item = Integer.toHexString(md5Bytes[i] & 0xFF);
            // toHexString drops leading zeros, so values below 16 are padded to keep every byte
            // two characters wide.
            if (item.length() == 1) {
                item = '0' + item;
            }
            md5Builder.append(item.toUpperCase());
        }
        return md5Builder.toString();
    }

    
    /**
     * Steps run in a fixed order. First, if the MD5-named file for the stored md5 already exists,
     * return true. Otherwise make sure the Cache_ file exists, restoring it when needed. Then take
     * a fresh MD5 of the cache file, move the file to the name built from it, and write md5, name
     * and size back into mItemPic. Every failure path returns false with mItemPic unchanged.
     */
    public static boolean updatePicFileMd5(FavoriteData data, int idx, VelneliaCommonMessage.PicInfo mItemPic) {
        String localPicPath = getPicFilePath(mItemPic.md5.get(),
                FileUtil.e(mItemPic.name.get()), 0);
        if (new File(localPicPath).exists()) {
            return true;
        }
        String cachePicPath = getPicCacheFilePath(mItemPic.md5.get(),
                FileUtil.e(mItemPic.name.get()), 0);
        File cacheFile = new File(cachePicPath);

        if (!cacheFile.exists()) {// 本地图丢失，需要从localPic中取数据
            QLog.i("belbebex", 1, "updatePicFileMd5: cachePic not exist  "+cachePicPath);
            if (TextUtils.isEmpty(data.mLocalPicPathList)) { 
                QLog.i("belbebex", 1, "updatePicFileMd5: LocalPicPath Info is not correct:" + data.mLocalPicPathList); 
                return false;
            }
            
            // mLocalPicPathList holds one path per picture position, separated by ";". Example:
            // "a.jpg;b.jpg" with idx 1 selects "b.jpg". split drops trailing empty entries, so an
            // index past the last non-empty path fails the length check.
            String[] picNames = data.mLocalPicPathList.split(";");
            if (picNames == null || idx >= picNames.length) {
                QLog.i("belbebex", 1, "updatePicFileMd5: LocalPicPath Info is not correct:" + data.mLocalPicPathList); 
                return false;
            }
            String filePath = picNames[idx];
            if (TextUtils.isEmpty(picNames[idx])) {
                QLog.i("belbebex", 1, "updatePicFileMd5: LocalPicPath Info is not correct!" + data.mLocalPicPathList); 
                return false;
            }
            File localPic = new File(filePath);
            if (!localPic.exists()) {
                QLog.i("belbebex", 1, "updatePicFileMd5: LocalPicPath not exist  "+filePath);
                return false;
            }
            // copyFile reports false for an empty source, so a zero-length local picture also
            // stops the update here.
            if (!copyFile(localPic, cacheFile)) {
                QLog.i("belbebex",
                        1,
                        "fastUploadPics return: copy fail from localPic "
                                + filePath + " to cachePic " + cachePicPath);
                return false;
            }
        }
        // The MD5 is taken from the cache file itself, so the final name follows this value, which
        // may differ from the md5 the item carried.
        ByteStringMicro md5 = getFileMd5(cachePicPath);
        String newPath = getPicFilePath(md5,
                FileUtil.e(mItemPic.name.get()), 0);
        File newFile = new File(newPath);
        // renameTo can fail, for example across storage volumes. The fallback copy replaces any
        // existing target and deletes the cache file only after a successful copy.
        if (!cacheFile.renameTo(newFile)) {
            QLog.i("belbebex", 1, "fastUploadPics return: renameTo fail from "
                    + cachePicPath + " to " + newPath);
            if (copyFile(cacheFile, newFile)) {
                cacheFile.delete();
            } else {
                QLog.i("belbebex", 1, "fastUploadPics return: copy fail from "
                        + cachePicPath + " to " + newPath);
                return false;
            }
        }
        // The item is updated only once the file sits at newPath. The size is read from disk and
        // narrowed to int.
        mItemPic.md5.set(md5);
        mItemPic.name.set(newFile.getName());
        mItemPic.size.set((int) newFile.length());
        return true;
    }

    /**
     * Deletes any existing target first, then streams the source across in 100 KB chunks. Returns
     * true only if the target ends up non-empty. An IOException is swallowed and gives false; both
     * streams are closed in every case.
     */
    public static boolean copyFile(File fromFile, File toFile) {
        boolean res = false;
        int byteread = 0;
        FileOutputStream fs = null;
        FileInputStream inStream = null;
        try {
            if (toFile.exists()) {
                toFile.delete();
            }
            fs = new FileOutputStream(toFile);
            inStream = new FileInputStream(fromFile);
            byte[] buffer = new byte[1024 * 100];
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
                fs.flush();
            }
            // A zero-length result counts as failure and is removed, so copying an empty source
            // returns false and leaves no target.
            if (toFile.length() <= 0) {
                res = false;
                toFile.delete();
            } else {
                res = true;
            }
        } catch (IOException e1) {
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
        }
        return res;
    }

    /**
     * Fails for a missing or empty source. An existing target counts as success without any
     * comparison of its content or length.
     */
    public static boolean copyToFavLocalFile(String fromPath, String targetPath) {
        boolean res = false;
        File fromFile = new File(fromPath);
        if (!fromFile.exists() || fromFile.length() <= 0) {
            return res;
        }
        File toFile = new File(targetPath);
        if (toFile.exists()) {
            res = true;
        } else {
            res = copyFile(fromFile, toFile);
        }
        return res;
    }

    /**
     * Recursive delete. justChild is passed unchanged to every level, so with true each
     * subdirectory is emptied but kept, and only files disappear. With false the whole tree is
     * removed bottom-up. A null or missing path is a no-op, and a directory whose listing returns
     * null is left as is.
     */
    public static void delete(String path, boolean justChild) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            delete(f.getAbsolutePath(), justChild);
        }
        if (!justChild) {
            file.delete();
        }
    }

    /**
     * Because justChild is true all the way down, this removes every file under FAVORITE_ROOT,
     * including qfav.ini, while keeping the root and all its subdirectories.
     */
    public static void clearAllCachedFiles() {
        delete(FAVORITE_ROOT, true);
    }

    /**
     * The file name is the numeric type plus ".png"; for example, 5 gives "<emoj dir>5.png".
     */
    public static String getEmojCachePath(int emojType) {
        File dir = new File(FAVORITE_EMOJ_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return FAVORITE_EMOJ_DIR + emojType + ".png";
    }

    /**
     * Same scheme as getEmojCachePath, in the system-emotion directory.
     */
    public static String getSysemotionCachePath(int sysEmoji) {
        File dir = new File(FAVORITE_SYSEMOTION_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return FAVORITE_SYSEMOTION_DIR + sysEmoji + ".png";
    }

    /**
     * Index-based names such as "3.png" share the pic directory with the MD5 names but do not
     * match isCachePicPath.
     */
    public static String getPicCachePath(int fileIdx) {
        File dir = new File(FAVORITE_PIC_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
            QLog.i(TAG, 1, "getPicCachePath|create pic dir");
        }
        return FAVORITE_PIC_DIR + fileIdx + ".png";
    }

    /**
     * Loads the whole file into memory. A missing file throws FileNotFoundException before any
     * stream is opened, and a read IOException is logged and rethrown. The length is cast to int
     * only to size the initial buffer.
     */
    public static byte[] toByteArray(String filename) throws IOException {

        File f = new File(filename);
        if (!f.exists()) {
            throw new FileNotFoundException(filename);
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) f.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(f));
            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len = 0;
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Closing a ByteArrayOutputStream has no effect, so the array returned above stays
            // valid.
            bos.close();
        }
    }

    /**
     * fileExt is appended directly after uuid with no separator, so it must carry its own dot if
     * one is wanted.
     */
    public static String getAudioFilePath(String uuid, String fileExt) {
        File dir = new File(FAVORITE_AUDIO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return FAVORITE_AUDIO_DIR + uuid + fileExt;
    }
    
    /**
     * Synchronized, with a 1 ms sleep, so calls are serialized and at least a millisecond apart;
     * consecutive names therefore normally differ. With the "SS" pattern, milliseconds print with
     * at least two digits: 7 ms ends in "07", 123 ms ends in "123", so the result length varies.
     * An interrupt is logged and ignored.
     */
    private synchronized static String getDateTime() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long unixTime = System.currentTimeMillis();
        return new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date(unixTime));
        
    }

    /**
     * 录音保存文件
     */
    public static String getAudioRecordFilePath(String uuid, String audioType) {
        // The result is "<audio dir><uuid>_<timestamp>.<audioType>". Unlike getAudioFilePath,
        // audioType is given without a dot, for example "amr".
        File dir = new File(FAVORITE_AUDIO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String date = getDateTime();
        return FAVORITE_AUDIO_DIR + uuid + "_" + date + "." + audioType;
    }

    public static String getBytesMd5(byte[] bytes) {
        return MD5.toMD5(bytes);
    }

    /**
     * An existing file returns true without being rewritten or compared. Otherwise the result is
     * whatever FileUtils.a(filePath, bytes, false) reports.
     */
    public static boolean saveFile(byte[] bytes, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        if (!FileUtils.a(filePath, bytes, false)) {
            return false;
        }
        return true;
    }

    /**
     * Always takes the local "file/" form, even when an http equivalent is recorded.
     */
    public static URL newImageURL(String filePath) {
        return newImageURL(filePath, false);
    }

    /**
     * With isHttp set and a string recorded for filePath, the URL is built from that http form.
     * Otherwise it uses "file/" plus the path. Both use the "favimage" protocol. If the URL
     * constructor throws MalformedURLException, for example when no handler is registered for that
     * protocol, null is returned.
     */
    public static URL newImageURL(String filePath, boolean isHttp) {
        URL url = null;
        if (isHttp && sEquivalentURLs.containsKey(filePath)) {
            try {
                url = new URL("favimage", null, sEquivalentURLs.get(filePath));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            StringBuilder builder = new StringBuilder("file/");
            builder.append(filePath);
            String urlStr = builder.toString();
            try {
                url = new URL("favimage", null, urlStr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Maps a local file path to the last string newImageURLString built for it. Entries are only
     * added, and a later call for the same file replaces the earlier string.
     */
    private static HashMap<String, String> sEquivalentURLs = new HashMap<String, String>();

    public static String newImageURLString(String cgiUrl, int width, String localFile) {
        if (cgiUrl == null || !cgiUrl.startsWith("http://") || TextUtils.isEmpty(localFile)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(cgiUrl);
        if (!cgiUrl.endsWith("/")) {
            builder.append("/");
        }
        builder.append(width);
        builder.append("|");
        builder.append(localFile);
        String urlStr = builder.toString();
        sEquivalentURLs.put(localFile, urlStr);
        return urlStr;
    }

    /**
     * Builds the string through newImageURLString, so a successful call also records the
     * equivalent mapping. Rejected inputs are logged and give null.
     */
    public static URL newImageURL(String cgiUrl, int width, String localFile) {
        URL url = null;
        String str = newImageURLString(cgiUrl, width, localFile);
        if (str != null) {
            try {
                url = new URL("favimage", null, str);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            QLog.e(TAG, 1, "newImageURL: fail.sizeType=" + width + ",localPath="
                    + localFile);

        }
        return url;
    }

    /**
     * When the size is known (above 0), only it decides: more than 102400 bytes is raw. Example: a
     * size of 50000 gives false whatever the width. With size 0, a width above 640 counts as raw
     * instead.
     */
    public static boolean isRawImage(VelneliaCommonMessage.PicInfo item) {

        int picLen = item.size.get();
        if (picLen > 0) {
            return picLen > 1024 * 100;
        } else {
            return item.width.get() > 640;
        }
    }

    /**
     * Parses the ini file with Properties on every call. Returns null when the file or key is
     * missing, or on any exception. The value is logged only when color-level logging is on.
     */
    public static String getFromIni(String key) {
        FileInputStream stream = null;
        try {
            java.io.File f = new File(FAVORITE_DEBUG_INI);
            if (!f.exists()) {
                return null;
            }
            Properties inFile = new Properties();
            stream = new FileInputStream(f);
            inFile.load(stream);
            stream.close();
            if (!inFile.containsKey(key)) {
                return null;
            }
            String value = String.valueOf(inFile.get(key));
            if (QLog.isColorLevel()) {
                QLog.i("belbebex", 2, "getFromIni: " + key + " = " + value);
            }
            return value;
        } catch (Exception e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null or empty paths are reported as absent.
     */
    public static boolean hasFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Requires an exact length match, so a partly written file of the right name is treated as
     * missing.
     */
    public static boolean hasFile(String filePath, long fileSize) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.length() == fileSize;
    }

    public static int getFileIconResId(String fileName) {
        return FileManagerUtil.i(fileName);
    }

    public static String formatFileSize(long fileSize) {
        return FileUtil.a(fileSize);
    }

    /**
     * A null value gives ""; any other value is passed as a byte array to HexUtil.a, not formatted
     * here as in md5StringFromByteString.
     */
    public static String byteStringMicro2String(ByteStringMicro bytes) {
        if (bytes == null) {
            return "";
        }
        return HexUtil.a(bytes.toByteArray());
    }

    /**
     * Encodes with the platform default charset; a null string yields null rather than an empty
     * value.
     */
    public static ByteStringMicro string2ByteStringMicro(String str) {
        if (str == null) {
            return null;
        }
        return ByteStringMicro.copyFrom(str.getBytes());
    }

    /**
     * get file save path
     * 
     * @param fileName
     * @return
     */
    public static String getFileDownloadPath(String fileName) {
        // The name is appended as given, so the same name always maps to the same path and a later
        // download with that name targets the existing file.
        File file = new File(FAVORITE_FILE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return FAVORITE_FILE_DIR + fileName;
    }

    /**
     * get tmp file save path
     * 
     * @param fileName
     * @param driverType
     * @return
     */
    public static String getFileDownloadTmpPath(String fileName, int driverType) {
        // The tmp name is getBytesMd5 of the file name, prefixed by driverType unless it is 0.
        // Example: driverType 2 gives "2_<hash>.ftmp", so one name under different driver types
        // never collides.
        File file = new File(FAVORITE_FILE_TMP_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }

        if (driverType == 0) {
            return FAVORITE_FILE_TMP_DIR + getBytesMd5(fileName.getBytes()) + ".ftmp";
        } else {
            return FAVORITE_FILE_TMP_DIR + driverType + "_"
                    + getBytesMd5(fileName.getBytes()) + ".ftmp";
        }
    }

    /**
     * get file thumbnail save path
     * 
     * @param driverKey
     * @param thumbSize
     * @return
     */
    public static String getFileThumbSavePath(String driverKey, int thumbSize) {
        // Same naming as the tmp path: thumbSize 0 gives "<hash>.fthumb", and 320 gives
        // "320_<hash>.fthumb". findFileThumbPath passes the favorite's mUuid as driverKey.
        File file = new File(FAVORITE_FILE_THUMB_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (thumbSize == 0) {
            return FAVORITE_FILE_THUMB_DIR + getBytesMd5(driverKey.getBytes()) + ".fthumb";
        } else {
            return FAVORITE_FILE_THUMB_DIR + thumbSize + "_"
                    + getBytesMd5(driverKey.getBytes()) + ".fthumb";
        }
    }

    /**
     * Returns the recorded source path only when that file exists and its length equals the source
     * size in the collection summary. A missing record, missing file or size mismatch gives "".
     */
    public static String findFileSrcPath(FavoriteData data) {
        QfavCustomData.CustomData custom = data.getCustomData();
        if (custom != null && custom.file_storage_paths.has()
                && custom.file_storage_paths.fsp_src.has()) {
            long size = data.getCollectionSummary().file_summary.src_file_info.size.get();
            String filePath = custom.file_storage_paths.fsp_src.get();
            if (hasFile(filePath, size)) {
                return filePath;
            }
        }
        return "";
    }

    /**
     * Tries 640, 320, 128 and then 64 and keeps the first that exists on disk; 1024 and the source
     * file are never tried. Returns "" when none is found.
     */
    public static String autoFindFileThumbPath(FavoriteData data) {
        String filePath = findFileThumbPath(data, 640);
        if (TextUtils.isEmpty(filePath)) {
            filePath = findFileThumbPath(data, 320);
            if (TextUtils.isEmpty(filePath)) {
                filePath = findFileThumbPath(data, 128);
                if (TextUtils.isEmpty(filePath)) {
                    filePath = findFileThumbPath(data, 64);
                }
            }
        }
        return filePath;
    }

    /**
     * Only sizes 64, 128, 320, 640 and 1024 are recognized, each only if its field is set; any
     * other size gives "". This lookup never checks the disk.
     */
    public static String getFileThumbPath(QfavCustomData.FileStoragePaths storages, int thumbSize) {
        if (64 == thumbSize && storages.fsp_64.has()) {
            return storages.fsp_64.get();
        } else if (640 == thumbSize && storages.fsp_640.has()) {
            return storages.fsp_640.get();
        } else if (128 == thumbSize && storages.fsp_128.has()) {
            return storages.fsp_128.get();
        } else if (320 == thumbSize && storages.fsp_320.has()) {
            return storages.fsp_320.get();
        } else if (1024 == thumbSize && storages.fsp_1024.has()) {
            return storages.fsp_1024.get();
        } else {
            return "";
        }
    }

    /**
     * Adds an existence check to getFileThumbPath, so a recorded but deleted thumbnail gives "".
     */
    public static String findFileThumbPath(QfavCustomData.FileStoragePaths storages, int thumbSize) {
        String filePath = getFileThumbPath(storages, thumbSize);
        if (hasFile(filePath)) {
            return filePath;
        }
        return "";
    }

    /**
     * 
     * @param data
     * @param thumbSize
     *            0为原图
     * @return
     */
    public static String findFileThumbPath(FavoriteData data, int thumbSize) {
        // 原图取src图
        if (0 == thumbSize) {
            // Goes through findFileSrcPath, so the original is found only when its length also
            // matches the recorded size.
            return findFileSrcPath(data);
        }
        // A thumbnail saved under this favorite's mUuid takes precedence over any path recorded in
        // the custom data.
        String filePath = getFileThumbSavePath(data.mUuid, thumbSize);// 查自定义文件
        if (hasFile(filePath)) {
            return filePath;
        }
        QfavCustomData.CustomData custom = data.getCustomData();
        if (custom != null && custom.file_storage_paths.has()) {
            filePath = findFileThumbPath(custom.file_storage_paths.get(),
                    thumbSize);
            if (!TextUtils.isEmpty(filePath)) {
                return filePath;
            }
        }
        return "";

    }

    /**
     * A file favorite as the host's file picker lists it: id, name, size and the local copy's
     * path ("" while none is on disk). Null for any other favorite.
     */
    public static FavFileInfo getFavFileInfo(Context context, FavoriteData data) {
        VelneliaCommonMessage.CollectionSummary summary = data.getCollectionSummary();
        if (3 != data.mType || summary == null) {
            return null;
        }
        FavFileInfo info = new FavFileInfo();
        info.favId = data.getId();
        info.fileName = summary.file_summary.src_file_info.name.get();
        info.fileSize = summary.file_summary.src_file_info.size.get();
        // Besides a missing copy, a local file whose length differs from the summary size also
        // leaves the path "".
        info.filePath = findFileSrcPath(data);
        return info;
    }

    /**
     * If FileUtil.a(filePath) returns false, a toast is shown and nothing opens. Otherwise an
     * ACTION_VIEW intent with the file's MIME type is passed to FileProvider7Helper.a, and the
     * handlers are queried before launching. No handler, a rejected sole handler, or a failed
     * launch all show the same toast.
     */
    public static void openFileWithOtherApp(Context context, String filePath) {
        if (!FileUtil.a(filePath)) {
            QfavUtil.a(context, 2131692139, Toast.LENGTH_LONG);
            return;
        }
        String mimeType = MimeTypesTools.getMimeType(context, filePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        FileProvider7Helper.a(context, intent, mimeType, new File(filePath));

        intent.putExtra("bDisableAnimEnter", true);
        List<ResolveInfo> resInfos = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean needReject = false;
        // When the only match is this app's JumpActivity, it is treated as having no handler, so
        // the view request is not sent back into the app itself.
        if (resInfos.size() == 1) {
            String name = resInfos.get(0).activityInfo.name;
            if (name.equals("com.tencent.mobileqq.activity.JumpActivity")) {
                needReject = true;
            }
        }
        if (resInfos.size() > 0 && !needReject) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                QfavUtil.a(context, 2131693101, Toast.LENGTH_LONG);
            }
        } else {
            QfavUtil.a(context, 2131693101, Toast.LENGTH_LONG);
        }
    }

    /**
     * setPackage limits resolution to this app's own package. Any launch exception is swallowed
     * without a toast, unlike openFileWithOtherApp.
     */
    public static void openFileByQQMusic(Context context, String filePath) {
        if (!FileUtil.a(filePath)) {
            QfavUtil.a(context, 2131692139, Toast.LENGTH_LONG);
            return;
        }
        Intent intent = new Intent("com.tencent.qqmusic.forthird.activity.PLAYER2");
        intent.setPackage(context.getPackageName());
        intent.putExtra("file_path", filePath);
        intent.putExtra("from", 0x10000001);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
    
    /**
     * Passes the path both as extras and as a file Uri; setFlags replaces any existing flags with
     * FLAG_ACTIVITY_NEW_TASK. Launch exceptions are swallowed silently.
     */
    public static void openFileByQQBrowser(Context context, String filePath) {
        if (!FileUtil.a(filePath)) {
            QfavUtil.a(context, 2131692139, Toast.LENGTH_LONG);
            return;
        }
        Intent intent = new Intent("com.tencent.QQBrowser.action.sdk.document");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_reader_sdk_id", 2);
        intent.putExtra("key_reader_sdk_path", filePath);
        intent.putExtra("key_reader_sdk_type", 0);
        intent.setData(Uri.fromFile(new File(filePath)));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * After the same FileUtil.a check and toast, this builds a summary string from a resource and
     * the file name helpers. The path is packed twice, as forward_filepath and forward_extra,
     * alongside the share and favorites flags, and everything goes to ForwardBaseOption.a with
     * 0x67.
     */
    @SuppressWarnings("deprecation")
    public static void forwardFile(Activity activity, String localPath) {
        if (!FileUtil.a(localPath)) {
            QfavUtil.a(activity, 2131692139, Toast.LENGTH_LONG);
            return;
        }
        String summary = LanguageUtils.getRString(2131697122,
                new Object[] { FileManagerUtil.k(FileManagerUtil.a(localPath)) });
        Bundle forwardbundle = new Bundle();
        forwardbundle.putBoolean("isFromShare", true);
        forwardbundle.putInt("forward_type", 0);
        forwardbundle.putString("forward_filepath", localPath);
        forwardbundle.putString("forward_extra", localPath);
        forwardbundle.putString("forward_text", summary);
        forwardbundle.putBoolean("k_favorites", false);
        forwardbundle.putBoolean("isFromFavorites", true);
        Intent localIntent = new Intent();
        localIntent.putExtras(forwardbundle);

        ForwardBaseOption.a(activity, localIntent, 0x67);
    }

    /**
     * Scans the package list from InstalledAppListMonitor.a for a case-insensitive name match and
     * returns its versionCode, or -1 when the package is not listed.
     */
    public static int getPackageVersionCode(String packageName) {
        List<PackageInfo> appsList = (List<PackageInfo>) (List) InstalledAppListMonitor.a(
                ((Context) BaseApplication.getContext()).getPackageManager(), 0);
        for (PackageInfo info : appsList) {
            if (info.packageName.equalsIgnoreCase(packageName)) {
                return info.versionCode;
            }
        }
        return -1;
    }

    /**
     * Returns false for every path.
     */
    public static boolean isQQBrowserFile(String filePath) {
        return false;
    }

    /**
     * With a configured format string, the test is plain substring containment, so a format that
     * appears inside a longer entry also matches. Without configuration, FileManagerUtil.d(format)
     * must return 1.
     */
    public static boolean isQQMusicFile(String filePath) {
        String format = FileUtil.e(filePath);
        if (TextUtils.isEmpty(format)) {
            return false;
        }
        String support = QfavFileConfigMgr.getQQMusicSupportFormat();
        if (support != null) {
            return support.contains(format);
        }
        int kind = FileManagerUtil.d(format);
        if (1 == kind) {
            return true;
        }
        return false;
    }
    
    /**
     * True only when the extension from FileUtil.e, lower-cased, equals ".apk", dot included.
     */
    public static boolean isApkFile(String filePath) {
        String format = FileUtil.e(filePath);
        if (TextUtils.isEmpty(format)) {
            return false;
        }
        return format.toLowerCase().equals(".apk");
    }

    /**
     * An absent package reports -1, which is below the fixed minimum 561300, so the result is
     * false.
     */
    public static boolean isCurrentQQBrowserSupport() {
        int minVersion = 561300;
        int currVersion = getPackageVersionCode("com.tencent.mtt");
        return currVersion >= minVersion;
    }

    /**
     * A missing configured minimum gives false. A non-numeric value makes Integer.valueOf throw
     * NumberFormatException, and an absent package (-1) fails the comparison.
     */
    public static boolean isCurrentQQMusicSupport() {
        String minVersion = QfavFileConfigMgr.getQQMusicSupportVersion();
        if (minVersion == null) {
            return false;
        }
        int minVersionCode = Integer.valueOf(minVersion);
        int currVersion = getPackageVersionCode("com.tencent.qqmusic");
        return currVersion >= minVersionCode;
    }
    

    /**
     * The configured limit is in megabytes, multiplied by 1048576. Example: "20" allows up to
     * 20971520 bytes, so a 25 MB file is refused. With no configured value the limit is 0, so only
     * sizes of 0 or less pass.
     */
    public static boolean isCanPreview(String filePath, long fileSize) {
        String type = QfavFileConfigMgr.getOnlinePreviewMaxSize(filePath);
        int size = 0;
        if (type != null) {
            size = Integer.parseInt(type) * 1048576;
        }
        if (fileSize > size) {
            return false;
        }
        return true;
    }

    /**
     * Four checks must all pass. The switch must be empty, "1" or "true". The general preview
     * limit must hold, and the file must not be a zip preview. Finally, a second size limit
     * applies, chosen between the values named for 3G and Wi-Fi by FileManagerUtil.b(). Both
     * limits use megabytes, and a missing value means 0.
     */
    public static boolean isCanAutoPreview(String filePath, long fileSize) {
        String mode = QfavFileConfigMgr.getOnlinePreviewSwitch();
        boolean autoPreview = TextUtils.isEmpty(mode) || mode.equals("1") || mode.equals("true");
        if (!autoPreview) {
            return false;
        }
        if (!isCanPreview(filePath, fileSize)) {
            return false;
        }
        if (FavoriteFileUtil.isZipPreviewFile(filePath)) {
            return false;
        }

        String type;
        if (FileManagerUtil.b()) {
            type = QfavFileConfigMgr.getAutoOnlinePreviewMaxSizeFor3G();
        } else {
            type = QfavFileConfigMgr.getAutoOnlinePreviewMaxSizeForWifi();
        }
        int size = 0;
        if (type != null) {
            size = Integer.parseInt(type) * 1048576;
        }
        if (fileSize > size) {
            return false;
        }
        return true;
    }

    /**
     * A missing mode counts as 0 and is still passed to FileManagerUtil.e. An unparsable mode
     * returns false without that call.
     */
    public static boolean isZipPreviewFile(String filePath) {
        String type = QfavFileConfigMgr.getOnlinePreviewMode(filePath);
        int mode = 0;
        if (type != null) {
            try {
                mode = Integer.parseInt(type);
            } catch (Exception e) {
                return false;
            }
        }
        return FileManagerUtil.e(mode);
    }

    /**
     * Only "1" or "true" enables it; a null or empty value means off, unlike the auto-preview
     * switch, where empty means on.
     */
    public static boolean isPreviewSupportUnspecifiedOrien() {
        String mode = QfavFileConfigMgr.getOnlinePreviewOrienSwitch();
        if (mode != null && (mode.equals("1") || mode.equals("true"))) {
            return true;
        }
        return false;
    }

    /**
     * 文件名称超过一定的长度(如12)以后显示为形如 A0000...9999.doc
     */
    public static String middleEllipsizeString(String text, int maxLen) {
        // Keeps maxLen/2 characters from each end around "...". Example: maxLen 12 with
        // "ABCDEFGHIJKLMN.doc" gives "ABCDEF...MN.doc", 15 characters. The result can therefore
        // exceed maxLen by the three dots, and an odd maxLen keeps one character fewer. Null or
        // short text is returned unchanged.
        StringBuffer sb = new StringBuffer();
        if (text != null && text.length() > maxLen) {
            int len = maxLen / 2;
            sb.append(text.substring(0, len)).append("...");
            sb.append(text.substring(text.length() - len));
            return sb.toString();
        }
        return text;
    }

}
