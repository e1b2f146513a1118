/*
 * Holds one file entry's fid, list index, upload state and two protobuf payloads that are kept
 * only as serialized bytes, with JSON round-tripping and matching helpers. The getters parse the
 * stored bytes into a new message on each call, and the setters re-serialize the whole message. So
 * an edit to a returned message is lost until it is passed back to a setter. toString writes fid,
 * state, index and the Base64 of each byte array as JSON, and fromString reads them back the same
 * way; flags and tag are left out. The comparison methods let callers find an entry by fid, file
 * info, hash or local file.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import com.belbebex.data.QfavCustomData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaCommonMessage.FileInfo;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

public class FileExData {
	private static final String TAG = "FileExData";
	private static final String FID_KEY = "fid";
	private static final String CUSTOM_DATA_KEY = "customdata";
	private static final String INFO_KEY = "info";
	private static final String STATE_KEY = "state";
	private static final String INDEX_KEY = "index";
	
	public static final int STATE_NONE = 0;
	public static final int STATE_WAITING = 2;
	public static final int STATE_DONE = 4;
	
	/**
	 * -1 is the value that clear and fromString fall back to when no index is known.
	 */
	public int index = -1;
	public String fid;
	/**
	 * Only the two byte arrays are stored, serialized and compared; getCustomData and getFileInfo
	 * rebuild the message forms from them on demand.
	 */
	private byte[] customDataBytes;
	private QfavCustomData.CustomData customDataCache;
	private byte[] fileInfoBytes;
	private FileInfo fileInfoCache;
	
	public int state = STATE_NONE;
	
	/**
	 * Neither flags nor tag is part of the JSON form, so both are lost through listToString and
	 * stringToList.
	 */
	public int flags = 0;
	
	private Object tag;
	
	public FileExData() {
		
	}
	
	public FileExData(int index, String fid, byte[] fileInfoBytes, byte[] customData) {
		this.index = index;
		this.fid = fid;
		this.customDataBytes = customData;
		this.customDataCache = null;
		this.fileInfoBytes = fileInfoBytes;
		this.fileInfoCache = null;
	}

    /**
     * True only when the custom data parses, has a source path and a file exists at that path on
     * disk; the disk check runs last.
     */
    public boolean hasLocalFile() {
        QfavCustomData.CustomData tmpData = this.getCustomData();
        return tmpData != null && tmpData.file_storage_paths.has()
                && tmpData.file_storage_paths.fsp_src.has()
                && new File(tmpData.file_storage_paths.fsp_src.get()).exists();
    }

    /**
     * Matches ignoring case; when this entry's fid is null or empty it matches nothing, not even
     * another entry with an empty fid.
     */
    public boolean isSameFid(FileExData other) {
        return other != null && !TextUtils.isEmpty(this.fid) && this.fid.equalsIgnoreCase(other.fid);
    }
    
	/** 转为json串的形式
	 */
	@Override
	public String toString(){
		// Returns null if building the JSON throws. A null fid is written as an empty string, and
		// each byte array is written only when present, so fromString finds no key for an absent
		// one.
		String result = null;
		try{
			JSONObject json = new JSONObject();
			String v = TextUtils.isEmpty(this.fid) ? "" : this.fid;
			json.put(FID_KEY, v);
			
	    	if(this.customDataBytes != null){
	    		// fromString decodes with the same Base64.DEFAULT flag, so the two methods stay
	    		// consistent.
	    		v = Base64.encodeToString(this.customDataBytes, Base64.DEFAULT);
	    		json.put(CUSTOM_DATA_KEY, v);
	    	}
	    	
	    	if(this.fileInfoBytes != null){
	    		v = Base64.encodeToString(this.fileInfoBytes, Base64.DEFAULT);
	    		json.put(INFO_KEY, v);
	    	}
	    	
	    	json.put(STATE_KEY, this.state);
	    	json.put(INDEX_KEY, this.index);
			
			result = json.toString();
		}catch(Exception e){
    		e.printStackTrace();
    		QLog.e(TAG, 2, "isEqual exception:" + e);
    	}
		return result;
	}
	
	/** 根据toString得到的json串恢复
	 * 
	 * @param str
	 */
	public void fromString(String str){
		// Clearing first means a null or empty string, or JSON that fails to parse, leaves the
		// cleared state rather than the old values.
		this.clear();
		if(TextUtils.isEmpty(str)) {
			return;
		}
		try{
			JSONObject json = new JSONObject(str);
			// optString gives an empty string for a missing key, so the fid ends up empty rather
			// than null.
			this.fid = json.optString(FID_KEY);
			String temp = json.optString(CUSTOM_DATA_KEY);
			if(!TextUtils.isEmpty(temp)){
				this.customDataBytes = Base64.decode(temp, Base64.DEFAULT);
				
			}else{
				this.customDataBytes = null;
			}
			this.customDataCache = null;
			
			temp = json.optString(INFO_KEY);
			if(!TextUtils.isEmpty(temp)){
				this.fileInfoBytes = Base64.decode(temp, Base64.DEFAULT);
			}else{
				this.fileInfoBytes = null;
			}
			this.fileInfoCache = null;
			
			// A missing or non-numeric state or index falls back to STATE_NONE and -1, the same
			// values clear uses.
			this.state = json.optInt(STATE_KEY, FileExData.STATE_NONE);
			this.index = json.optInt(INDEX_KEY, -1);
			
		}catch(Exception e){
			e.printStackTrace();
			QLog.e(TAG, 2, "fromString exception:" + str);
		}
	}
	
	public void clear() {
		this.fid = null;
		this.customDataBytes = null;
		this.customDataCache = null;
		this.fileInfoBytes = null;
		this.fileInfoCache = null;
		this.state = STATE_NONE;
		this.index = -1;
	}
	
	/** 设置收藏的fid
	 * 
	 * @param fid
	 */
	public void setFid(String fid){
		// Null or empty fids are ignored. Stored file info, when present, gets the same fid;
		// getFileInfo returns a freshly parsed copy, so setFileInfo must write it back or the
		// change is lost.
		if(!TextUtils.isEmpty(fid)){
			this.fid = fid;
			FileInfo tmpInfo = this.getFileInfo();
			if(tmpInfo != null){
				tmpInfo.fid.set(this.fid);
				this.setFileInfo(tmpInfo);
			}
		}
	}
	
	/** 获取可序列化的自定义数据
	 */
	public QfavCustomData.CustomData getCustomData(){
		QfavCustomData.CustomData result = null;
		// Parses a new message on every call and returns null both when no bytes are stored and
		// when parsing fails.
		if(this.customDataBytes != null){
			//recreate from bytes
			QfavCustomData.CustomData data = new QfavCustomData.CustomData();
			try{
				data.mergeFrom(this.customDataBytes);
				result = data;
			}catch(Exception e){
				e.printStackTrace();
				QLog.e(TAG, 2, "getCustomData exception:" + e);
			}
		}
		return result;
	}
	
	/** 设置可序列化的自定义数据
	 * 
	 * @param data
	 */
	public void setCustomData(QfavCustomData.CustomData data){
		// A null argument leaves the existing bytes in place; only clear() empties them.
		if(data != null){
			this.customDataBytes = data.toByteArray();
		}
	}
	
	/** 获取当前收藏fid的信息
	 */
	public FileInfo getFileInfo(){
		FileInfo fileInfo = null;
		// Same rebuild-per-call pattern as getCustomData, with null for no bytes or a parse
		// failure.
		if(this.fileInfoBytes != null){
			//recreate from bytes
			FileInfo data = new FileInfo();
			try{
				data.mergeFrom(this.fileInfoBytes);
				fileInfo = data;
			}catch(Exception e){
				e.printStackTrace();
				QLog.e(TAG, 2, "getFileInfo exception:" + e);
			}
		}
		return fileInfo;
	}
	
	public void setFileInfo(FileInfo fileInfo){
		// Stores a snapshot, so later changes to fileInfo are not seen until it is set again.
		if(fileInfo != null){
			this.fileInfoBytes = fileInfo.toByteArray();
		}
	}
	
	public boolean isSameFileInfo(FileInfo input) {
	    boolean isEqual = false;
        if (input != null) {
            FileInfo tmpThis = this.getFileInfo();
            if (tmpThis != null) {
                try {
                    // First requires both messages to have the same fields present among these
                    // nine; after that only md5, src and name are compared by value.
                    boolean nullEqualFlag = tmpThis.src.has() == input.src.has() && tmpThis.uid.has() == input.uid.has()
                            && tmpThis.bid.has() == input.bid.has() && tmpThis.fid.has() == input.fid.has()
                            && tmpThis.name.has() == input.name.has() && tmpThis.size.has() == input.size.has()
                            && tmpThis.md5.has() == input.md5.has() && tmpThis.sha1.has() == input.sha1.has()
                            && tmpThis.category.has() == input.category.has();

                    if (nullEqualFlag) {
                        // Example: two infos with equal md5, src and name but sizes 10 and 20
                        // return true, while one with a name and one without returns false at the
                        // presence check.
                        nullEqualFlag = tmpThis.md5.get().equals(input.md5.get());
                        if (nullEqualFlag) {
                            nullEqualFlag = tmpThis.src.get() == input.src.get();
                            if (nullEqualFlag) {
                                nullEqualFlag = tmpThis.name.get().equals(input.name.get());
                            }
                        }
                        isEqual = nullEqualFlag;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    QLog.e(TAG, 2, "isEqual exception:" + e);
                }
            }
        }
        return isEqual;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }

    public boolean hasSameFid(VelneliaCommonMessage.FileInfo info) {
        // Same case-insensitive, non-empty rule as isSameFid, checked against the fid field of a
        // protocol FileInfo.
        return info != null && !TextUtils.isEmpty(this.fid) && this.fid.equalsIgnoreCase(info.fid.get());
    }

    /**
     * @param sha1
     */
    public boolean matchesSha1(byte[] sha1) {
        FileInfo vInfo = this.getFileInfo();
        // Byte-for-byte comparison against the stored sha1; false when the argument is null or no
        // file info is stored.
        return sha1 != null && vInfo != null && Arrays.equals(sha1, vInfo.sha1.get().toByteArray());
    }

    public boolean matchesMd5(String md5) {
        boolean result = false;
        if (!TextUtils.isEmpty(md5)) {
            FileInfo vInfo = this.getFileInfo();
            // The stored md5 goes through UrlUtils.b before the case-insensitive compare; empty
            // input never matches.
            result = (vInfo != null) && md5.equalsIgnoreCase(UrlUtils.b(vInfo.md5.get()));
        }
        return result;
    }

    /** 本地文件大小是否与文件信息中的大小一致
     */
    public boolean isSizeMatched() {
        boolean result = false;
        QfavCustomData.CustomData data = this.getCustomData();
        FileInfo vInfo = this.getFileInfo();
        // Needs both the custom data's source path and the file info; the path and the recorded
        // size are then handed to UrlUtils.a for the answer.
        if (data != null && vInfo != null && data.file_storage_paths.has()
                && data.file_storage_paths.fsp_src.has()) {
            long fileSize = vInfo.size.get();
            result = UrlUtils.a(data.file_storage_paths.fsp_src.get(), fileSize);
        }
        return result;
    }
}
