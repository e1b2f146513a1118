/*
 * Static helpers that turn lists of FileExData into JSON and back, and search or prune such lists
 * using the matching rules FileExData defines. Each finder walks the list in order and returns the
 * first match or null, and each remover deletes at most the first match. getUploadStrategy reads
 * the reupload strategy type from an entry's custom data, and canReupload builds on it.
 */
package unnamed;

import android.text.TextUtils;

import com.belbebex.data.QfavCustomData;
import com.belbebex.data.QfavCustomData.CustomData;
import com.belbebex.data.QfavCustomData.ReuploadStrategy;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaCommonMessage.FileInfo;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class FileExDataHelper {
    private static final String TAG = "belbebex.FileExDataHelper";
    
    /** 序列化为json串
     * 
     * @param infoList
     */
    public static String listToString(List<FileExData> infoList) {
        // Returns null for a null or empty list as well as on failure. Each entry becomes its own
        // JSON object string, so the result is a JSON array of strings, not of objects.
        String result = null;
        if (infoList != null && infoList.size() != 0) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (FileExData info : infoList) {
                    jsonArray.put(info.toString());
                }
                result = jsonArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
                QLog.e(TAG, 2, "fileExDataList2String exception:" + e.toString());
            }
        }
        return result;
    }
    
    /** 从json串恢复列表
     * 
     * @param file
     */
    public static List<FileExData> stringToList(String file) {
        List<FileExData> resultList = null;
        if (!TextUtils.isEmpty(file)) {
            try {
                // Items are collected in a temporary list, so any exception returns null instead
                // of a partial list.
                List<FileExData> tempList = new ArrayList<FileExData>();
                JSONArray jArray = new JSONArray(file);
                int length = jArray.length();
                for (int index = 0; index < length; index++) {
                    String exdata = jArray.getString(index);
                    FileExData exDataItem = new FileExData();
                    // fromString catches its own parse errors, so a bad element yields a cleared
                    // entry instead of aborting the whole list.
                    exDataItem.fromString(exdata);
                    tempList.add(exDataItem);
                }
                resultList = tempList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    public static boolean containsFile(FileExData exdata, List<? extends FileExData> list) {
        if (exdata != null && list != null) {
            for (FileExData pd : list) {
                // Delegates to isSameFid, so an entry with an empty fid is never found.
                if (pd.isSameFid(exdata)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static FileExData findBySameFileInfo(FileInfo fileInfo, List<? extends FileExData> lst) {
        if (fileInfo != null && lst != null) {
            for (FileExData exdata : lst) {
                if (exdata.isSameFileInfo(fileInfo)) {
                    return exdata;
                }
            }
        }
        return null;
    }
    
    public static FileExData findByTag(
            VelneliaCommonMessage.FileInfo tag, List<FileExData> list) {
        if (tag != null && list != null) {
            for (FileExData exdata : list) {
                // Uses equals against whatever setTag stored; entries whose tag is null never
                // match.
                if (tag.equals(exdata.getTag())) {
                    return exdata;
                }
            }
        }
        return null;
    }

    public static FileExData findByFid(VelneliaCommonMessage.FileInfo info, List<? extends FileExData> lst) {
        if (info != null && lst != null) {
            for (FileExData exdata : lst) {
                if (exdata.hasSameFid(info)) {
                    return exdata;
                }
            }
        }
        return null;
    }

    public static FileExData findBySha1(byte[] sha1, List<? extends FileExData> lst) {
        if (sha1 != null && lst != null) {
            for (FileExData pd : lst) {
                if (pd.matchesSha1(sha1)) {
                    return pd;
                }
            }
        }
        return null;
    }

    public static String getLocalPath(FileExData pd) {
        String srcPath = null;
        if (pd != null) {
            CustomData tmpData = pd.getCustomData();
            // Returns null unless the custom data parses and has a source path; unlike
            // hasLocalFile, this does not check that the file exists.
            if (tmpData != null && tmpData.file_storage_paths.has()
                    && tmpData.file_storage_paths.fsp_src.has()) {
                srcPath = tmpData.file_storage_paths.fsp_src.get();
            }
        }
        return srcPath;
    }

    public static FileExData findByMd5(String md5, List<? extends FileExData> newDatas) {
        if (!TextUtils.isEmpty(md5)) {
            for (FileExData data : newDatas) {
                if (data.matchesMd5(md5)) {
                    return data;
                }
            }
        }
        return null;
    }

    public static void removeByFid(VelneliaCommonMessage.FileInfo info, List<FileExData> lst) {
        if (info != null && lst != null) {
            Iterator<FileExData> iterator = lst.iterator();
            while (iterator.hasNext()) {
                FileExData exdata = iterator.next();
                if (exdata.hasSameFid(info)) {
                    // Stops after the first removal, so later entries with the same fid stay in
                    // the list.
                    iterator.remove();
                    return;
                }
            }
        }
    }

    public static void removeSameFile(FileExData pd, List<FileExData> lst) {
        if (pd != null && lst != null) {
            Iterator<FileExData> iterator = lst.iterator();
            while (iterator.hasNext()) {
                FileExData next = iterator.next();
                if (next.isSameFid(pd)) {
                    // Same first-match-only removal as removeByFid, keyed by another entry's fid.
                    iterator.remove();
                    return;
                }
            }
        }
    }

    public static boolean canReupload(FileExData data) {
        // Any type other than 1 allows reupload, including the 0 returned when data, custom data
        // or the strategy is missing.
        return getUploadStrategy(data) != 1;
    }

    /**
     * 根据exdata的自定义数据得到Strategy的Type
     */
    public static int getUploadStrategy(FileExData data) {
        // 0 is the result whenever the strategy can't be read; the log calls run only when
        // QLog.isColorLevel() is true.
        int type = 0;
        if (data == null) {
            if (QLog.isColorLevel()) {
                FavLog.a(null, 2, "getUploadStrategy  has no exdata");
            }
        } else {
            QfavCustomData.CustomData customData = data.getCustomData();
            if (customData == null) {
                if (QLog.isColorLevel()) {
                    FavLog.a(null, 2, "getUploadStrategy  has no customdata");
                }
            } else {
                if (customData.reupload_strategy.has()) {
                    // The value from get() is cast to ReuploadStrategy before its type field is
                    // read.
                    ReuploadStrategy strategy = (ReuploadStrategy) customData.reupload_strategy.get();
                    type = strategy.type.get();
                } else {
                    if (QLog.isColorLevel()) {
                        FavLog.a(null, 2, "getUploadStrategy  has no reupload_strategy");
                    }
                }
                if (QLog.isColorLevel()) {
                    FavLog.a(null, 2, "getUploadStrategy, type:" + type);
                }
            }
        }
        return type;
    }
    
    

}
