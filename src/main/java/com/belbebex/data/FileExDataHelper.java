/*
 * Static helpers over lists of FileExData. listToString and stringToList convert a list to and
 * from a JSON array whose elements are each item's own JSON text. findByTag and findByFid return
 * the first matching item, and getUploadStrategy reads the reupload strategy type from an item's
 * custom data, which canUpload turns into a yes or no.
 */
package com.belbebex.data;

import android.text.TextUtils;

import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavLog;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FileExDataHelper
{
    /**
     * A null or empty list gives null rather than "[]". Each element goes in as a string, so the
     * array holds escaped JSON strings, not nested objects, which is the shape stringToList reads
     * back.
     */
    public static String listToString(List<FileExData> fileExDatas)
    {
        if (fileExDatas == null || fileExDatas.size() == 0)
        {
            return null;
        }

        String result = null;
        try
        {
            JSONArray jsonArray = new JSONArray();

            for (FileExData fileexdata : fileExDatas)
            {
                jsonArray.put(fileexdata.toString());
            }

            result = jsonArray.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
            QLog.e("belbebex.FileExDataHelper", 2, "fileExDataList2String exception:" + e.toString());
        }

        return result;
    }

    /**
     * Empty input or a malformed array gives null for the whole list, but an element whose own
     * text fails to parse is still added, holding whatever parseFromString managed to set.
     */
    public static List<FileExData> stringToList(String extrainfos_string)
    {
        if (TextUtils.isEmpty(extrainfos_string))
        {
            return null;
        }

        List<FileExData> fileDatas = null;

        try
        {
            fileDatas = new ArrayList<FileExData>();
            JSONArray jsonObject = new JSONArray(extrainfos_string);
            int len = jsonObject.length();
            for (int i = 0; i < len; i++)
            {
                String extrainfo_string = jsonObject.getString(i);

                FileExData fileExData = new FileExData();
                fileExData.parseFromString(extrainfo_string);

                fileDatas.add(fileExData);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            fileDatas = null;
        }

        return fileDatas;
    }

    /**
     * Compares with equals against the object stored by setTag and returns the first hit in list
     * order.
     */
    public static FileExData findByTag(VelneliaCommonMessage.FileInfo tag, List<FileExData> fileExDatas)
    {
        if (tag == null || fileExDatas == null)
        {
            return null;
        }

        for (FileExData fileExData : fileExDatas)
        {
            if (tag.equals(fileExData.getTag()))
            {
                return fileExData;
            }
        }

        return null;
    }

    /**
     * Returns the first item whose fid equals the FileInfo fid ignoring case; items with an empty
     * fid never match.
     */
    public static FileExData findByFid(VelneliaCommonMessage.FileInfo fileInfo, List<FileExData> fileExDatas)
    {
        if (fileInfo == null || fileExDatas == null)
        {
            return null;
        }

        for (FileExData fileExData : fileExDatas)
        {
            if (fileExData.matchesFileInfo(fileInfo))
            {
                return fileExData;
            }
        }

        return null;
    }

    /**
     * Only strategy type 1 blocks upload; a type of 0 or 2, a null item or missing custom data all
     * return true.
     */
    public static boolean canUpload(FileExData fileExData)
    {
        return getUploadStrategy(fileExData) != 1;
    }

    public static int getUploadStrategy(FileExData exData)
    {
        if (exData == null)
        {
            if (QLog.isColorLevel())
            {
                FavLog.logDebug(null, 2, "getUploadStrategy  has no exdata");
            }
            return 0;
        }

        QfavCustomData.CustomData customData = exData.getCustomData();
        if (customData == null)
        {
            if (QLog.isColorLevel())
            {
                FavLog.logDebug(null, 2, "getUploadStrategy  has no customdata");
            }
            return 0;
        }

        // 0 is returned whenever the item, its custom data or its reupload_strategy is absent, so
        // callers cannot tell absence from an explicit type 0.
        int strategy = 0;
        if (customData.reupload_strategy.has())
        {
            QfavCustomData.ReuploadStrategy strategy1 = customData.reupload_strategy.get();
            strategy = strategy1.type.get();
        } else
        {
            if (QLog.isColorLevel())
            {
                FavLog.logDebug(null, 2, "getUploadStrategy  has no reupload_strategy");
            }
        }

        if (QLog.isColorLevel())
        {
            FavLog.logDebug(null, 2, "getUploadStrategy, type:" + strategy);
        }

        return strategy;
    }
}
