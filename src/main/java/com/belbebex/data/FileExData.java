/*
 * Keeps the extra data for one favorited file: a file id, an index, a state and two serialized
 * message blobs, one parsed as QfavCustomData.CustomData (storage paths, reupload strategy) and
 * one as VelneliaCommonMessage.FileInfo (fid, size and other attributes). The blobs stay as bytes.
 * Each getter parses a fresh object from them and each setter re-serializes one, so edits to a
 * returned object take effect only once it is passed back to the matching setter, as setFid does.
 * toString and parseFromString convert to and from a JSON object with Base64-encoded blobs, and
 * hasLocalFile and isFileComplete check the stored source path on disk.
 */
package com.belbebex.data;

import android.text.TextUtils;
import android.util.Base64;

import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;

import org.json.JSONObject;

/**
 * 文件扩展字段
 */
public class  FileExData
{
    /**
     * Written to the JSON form; -1 means unset, and both reset and parseFromString fall back to
     * -1.
     */
    public int index = -1;

    public String fid;
    /**
     * This byte array, not any object returned by getCustomData, is the stored custom data.
     */
    private byte[] customDataBytes;
    private QfavCustomData.CustomData customDataCache;
    private byte[] infoBytes;
    private VelneliaCommonMessage.FileInfo fileInfoCache;

    public int state = 0;
    /**
     * tag and sortOrder are not written by toString, so they are lost in a round trip through
     * parseFromString.
     */
    private Object tag;
    public int sortOrder;


    public FileExData()
    {
    }

    /**
     * cloudInfodata becomes the FileInfo bytes and localExddata the custom data bytes; nothing is
     * parsed here, so bad bytes only show up later as null from the getters.
     */
    public FileExData(int index, String fid, byte[] cloudInfodata, byte[] localExddata)
    {
        this.index = index;
        this.fid = fid;
        this.customDataBytes = localExddata;
        this.customDataCache = null;
        this.infoBytes = cloudInfodata;
        this.fileInfoCache = null;
    }

    /**
     * True only when the custom data parses, holds a source storage path and a file exists there;
     * unlike isFileComplete, the size is not checked.
     */
    public boolean hasLocalFile()
    {
        QfavCustomData.CustomData customData = getCustomData();
        if (customData == null)
        {
            return false;
        }

        if (!customData.file_storage_paths.has())
        {
            return false;
        }

        if (!customData.file_storage_paths.fsp_src.has())
        {
            return false;
        }

        String localpath = customData.file_storage_paths.fsp_src.get();
        File file = new File(localpath);
        return file.exists();
    }

    @Override
    public String toString()
    {
        // Example: fid "abc", state 1, index 0 and both byte arrays null give an object with fid
        // "abc", state 1, index 0 and no customdata or info keys; a null fid is written as "".
        // Returns null if building the JSON fails.
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("fid", TextUtils.isEmpty(fid) ? "" : fid);

            if (customDataBytes != null)
            {
                obj.put("customdata", Base64.encodeToString(customDataBytes, Base64.DEFAULT));
            }

            if (infoBytes != null)
            {
                obj.put("info", Base64.encodeToString(infoBytes, Base64.DEFAULT));
            }

            obj.put("state", state);
            obj.put("index", index);

            return obj.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
            QLog.e("FileExData", 2, "isEqual exception:" + e);
        }

        return null;
    }

    public void parseFromString(String extrainfo_string)
    {
        // Resetting first makes an empty string yield the default state and keeps old blobs from
        // mixing with new ones; if parsing throws midway, the fields set before the failure are
        // kept.
        reset();
        if (TextUtils.isEmpty(extrainfo_string))
        {
            return;
        }

        try
        {
            JSONObject obj = new JSONObject(extrainfo_string);
            // optString gives "" rather than null when fid is absent.
            fid = obj.optString("fid");

            String tempCustomDataCache = obj.optString("customdata");
            if (!TextUtils.isEmpty(tempCustomDataCache))
            {
                customDataBytes = Base64.decode(tempCustomDataCache, Base64.DEFAULT);
            } else customDataBytes = null;
            customDataCache = null;


            String tempInfoCache = obj.optString("info");
            if (!TextUtils.isEmpty(tempInfoCache))
            {
                infoBytes = Base64.decode(tempInfoCache, Base64.DEFAULT);
            } else infoBytes = null;
            fileInfoCache = null;

            state = obj.optInt("state", 0);
            index = obj.optInt("index", -1);
        } catch (Exception e)
        {
            e.printStackTrace();
            QLog.e("FileExData", 2, "fromString exception:" + extrainfo_string);
        }
    }

    public void reset()
    {
        this.fid = null;
        customDataBytes = null;
        customDataCache = null;
        infoBytes = null;
        fileInfoCache = null;
        state = 0;
        this.index = -1;
    }

    /**
     * Empty ids are ignored. When FileInfo bytes exist, the id is also written into a freshly
     * parsed FileInfo and re-serialized, so the field and the blob agree; without those bytes only
     * the field changes.
     */
    public void setFid(String fid)
    {
        if (TextUtils.isEmpty(fid))
        {
            return;
        }

        this.fid = fid;
        VelneliaCommonMessage.FileInfo fileInfo = getFileInfo();
        if (fileInfo == null)
        {
            return;
        }
        fileInfo.fid.set(this.fid);
        setFileInfo(fileInfo);
    }

    /**
     * Null when no bytes are stored or they fail to parse.
     */
    public QfavCustomData.CustomData getCustomData()
    {
        if (customDataBytes == null)
        {
            return null;
        }

        QfavCustomData.CustomData customdata = new QfavCustomData.CustomData();

        try
        {
            customdata.mergeFrom(customDataBytes);
        } catch (Exception e)
        {
            e.printStackTrace();
            QLog.e("FileExData", 2, "getCustomData exception:" + e);
            customdata = null;
        }

        return customdata;
    }

    /**
     * Null is ignored, so only reset or parseFromString can drop stored custom data.
     */
    public void setCustomData(QfavCustomData.CustomData customdata)
    {
        if (customdata == null)
        {
            return;
        }

        customDataBytes = customdata.toByteArray();
    }

    public VelneliaCommonMessage.FileInfo getFileInfo()
    {
        if (infoBytes == null)
        {
            return null;
        }

        VelneliaCommonMessage.FileInfo fileInfo = new VelneliaCommonMessage.FileInfo();
        try
        {
            fileInfo.mergeFrom(infoBytes);
        } catch (Exception e)
        {
            e.printStackTrace();
            QLog.e("FileExData", 2, "getFileInfo exception:" + e);
            fileInfo = null;
        }

        return fileInfo;
    }

    public void setFileInfo(VelneliaCommonMessage.FileInfo fileInfo)
    {
        if (fileInfo == null)
        {
            return;
        }

        this.infoBytes = fileInfo.toByteArray();
    }

    public void setTag(Object obj)
    {
        tag = obj;
    }

    public Object getTag()
    {
        return tag;
    }

    /**
     * Compares fids ignoring case; an empty own fid never matches, even a FileInfo whose fid is
     * also empty.
     */
    public boolean matchesFileInfo(VelneliaCommonMessage.FileInfo fileInfo)
    {
        if (fileInfo == null)
        {
            return false;
        }
        if (TextUtils.isEmpty(this.fid))
        {
            return false;
        }
        return this.fid.equalsIgnoreCase(fileInfo.fid.get());
    }

    /**
     * Both blobs must parse and a source path must be present; the answer then comes from
     * FavoriteFileUtil.hasFile with that path and the FileInfo size, and any missing piece gives
     * false.
     */
    public boolean isFileComplete()
    {
        boolean complete = false;

        QfavCustomData.CustomData customData = getCustomData();
        VelneliaCommonMessage.FileInfo fileInfo = getFileInfo();

        if (customData != null && fileInfo != null)
        {
            if (customData.file_storage_paths.has() && customData.file_storage_paths.fsp_src.has())
            {
                long size = fileInfo.size.get();

                if (FavoriteFileUtil.hasFile(customData.file_storage_paths.fsp_src.get(), size))
                {
                    complete = true;
                }
            }
        }

        return complete;
    }
}
