/*
 * Runs one favorite file download in two phases. startDownload either reuses a download URL under
 * ten minutes old or asks the favorite service for one. The service answers through onEvent, which
 * passes URL replies, progress and completion to private handlers only when the status, the
 * favorite id and the scaled flag or session id match. A single DownloadState holds status 1 while
 * the URL request is pending, 2 once a URL is built, 3 while transferring and 10 when finished,
 * cancelled or failed, and its changes are pushed to the DownloadStateListener. setFileInfo must
 * run before startDownload, because startDownload reads the fields it fills.
 */
package unnamed;

import android.os.Message;
import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.QfavCustomData;
import com.belbebex.protocal.VelneliaCommonMessage;

import cooperation.belbebex.QfavReport;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class FileDownloadWorker implements AudioPlayerManager 
{
	public final String TAG = "QfavFileDownloadWorker";
	/**
	 * That is 600,000 ms, and startDownload reuses a stored URL only while the current time is at
	 * most this far past requestTime.
	 */
	public final long timeoutMs = 10 * 60 * 1000; // url 有效期为10分钟
    private QfavAppInterface app = null;
    private DownloadState state = null;
    private DownloadStateListener listener = null;
    private FavoriteData favorite = null;
    /**
     * Identifies this worker's transfer to the service, so progress and completion events carrying
     * another session id are ignored.
     */
    private long sessionId = -1;

    public FileDownloadWorker(QfavAppInterface qfavappinterface, long sessionId, DownloadStateListener statelistener)
    {
        app = null;
        state = null;
        listener = null;
        favorite = null;
        this.sessionId = -1L;
        app = qfavappinterface;
        listener = statelistener;
        this.sessionId = sessionId;
        state = new DownloadState(this);
    }
	 
	public boolean isStatus(int checkStatus) 
    {
        return checkStatus == state.status;
    }
	
	public boolean isDownloading()
    {
        // Statuses 1, 2 and 3 cover the pending URL request, the gap before the transfer starts
        // and the transfer itself.
        return 1 == state.status || 3 == state.status || 2 == state.status;
    }

    /**
     * Copies the file summary into state and keeps favoriteData for later requests and logs, and
     * always returns true. A spec of 0 means the original file, and any other value means a scaled
     * image of spec by spec.
     */
    public boolean setFileInfo(FavoriteData favoriteData, int imgSpec, String downloadFileName)
    {
        VelneliaCommonMessage.FileSummary filesummary = (VelneliaCommonMessage.FileSummary)favoriteData.getCollectionSummary().file_summary.get();
        state.spec = imgSpec;
        state.localFileName = downloadFileName;
        state.favoriteId = favoriteData.getId();
        state.fileSize = filesummary.src_file_info.size.get();
        state.srcFileName = filesummary.src_file_info.name.get();
        // Without file_info, fileId keeps its previous value and fileName falls back to the source
        // file name.
        if(filesummary.file_info.has())
        {
            state.fileId = filesummary.file_info.fid.get();
        }
        if(filesummary.file_info.has())
        {
            state.fileName = filesummary.file_info.name.get();
        } else
        {
            state.fileName = state.srcFileName;
        }
        favorite = favoriteData;

        return true;
    }
    
    public boolean startDownload()
    {
        boolean flag = true;
        
        // A download already in status 1, 2 or 3 is only logged, and true is returned.
        if(isDownloading())
        {
        	QfavUtil.logDebug(TAG, (new StringBuilder()).append("downloadFile:favid=").append(favorite.getId()).append(",uuid=").append(favorite.mUuid).append("is in download proc.").toString());
        } 
        else if(!state.allowDownload)
        {
        	notifyListener();
        	flag = false;
        } 
        else
        {
            app.getFavoriteService().addListener(this);

            long curtime = System.currentTimeMillis(); 
            // A URL is reused only after an attempt that ended in status 10 and left a non-empty
            // URL; for example, a requestTime of 1,000,000 allows reuse through 1,600,000 ms.
            if(10 == state.status && !TextUtils.isEmpty(state.downloadUrl) && curtime <= state.requestTime + timeoutMs)
            {
                state.errorCode = 0L;
                state.errorType = 0;
                state.status = 2;
                notifyListener();
                startTransfer();
                // Status 3 is set after startTransfer returns, as in onRequestUrlComplete.
                state.status = 3;
                QfavUtil.logDebug(TAG, (new StringBuilder()).append("downloadFile:id=").append(favorite.getId()).append(",uuid=").append(favorite.mUuid).append("start download, url=").append(state.downloadUrl).toString());
                notifyListener();
            } 
            else
            {
                requestDownloadUrl();
                state.errorCode = 0L;
                state.errorType = 0;
                // requestTime marks this request, and the ten-minute check later measures from it.
                state.requestTime = curtime;
                state.status = 1;
                notifyListener();
                QfavUtil.logDebug(TAG, (new StringBuilder()).append("downloadFile:id=").append(favorite.getId()).append(",uuid=").append(favorite.mUuid).append("start request, url=").append(state.downloadUrl).toString());
            }
        }
        return flag;
    }

    public boolean cancelDownload(boolean isclearsavefile)
    {
        boolean flag = false;
        // Only status 1 (URL request) or status 3 (transfer) can be cancelled; otherwise flag
        // stays false and only the optional file deletion happens.
        if(1 == state.status)
        {
            flag = requestCancel();
        } else
        if(3 == state.status)
        {
            flag = cancelTransfer();
        }
        if(flag)
        {
            app.getFavoriteService().removeListener(this);
            state.status = 10;
            state.errorType = 3;
            state.errorCode = -80008L;
            notifyListener();
        }
        // The partial file is removed whenever asked, even if nothing was cancelled.
        if(isclearsavefile)
        {
            deleteTmpFile();
        }
        QfavUtil.logDebug(TAG, (new StringBuilder()).append("cancelDownloadFile:id=").append(favorite.getId()).append(", needdeletetmpfile=").append(String.valueOf(isclearsavefile)).toString());
        return flag;
    }

	public DownloadState getState() 
	{
		return state;
	}

    private void notifyListener()
    {
        // The listener gets the same DownloadState instance that the worker keeps changing, not a
        // copy.
        if(listener != null)
        {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onEvent(int cookie, Object objs[])
    {
        switch(cookie)
        {
        case 12: // '\f'
            // URL replies match on the favorite id and on the scaled flag (spec != 0) that
            // requestDownloadUrl sent, and the casts rely on each event's fixed argument order.
            if(1 == state.status && ((Long)objs[0]).longValue() == favorite.getId() && ((Boolean)objs[1]).booleanValue() == (state.spec != 0))
            {
                onRequestUrlComplete(((Integer)objs[2]).intValue(), ((Long)objs[3]).longValue(), (VelneliaCommonMessage.ApplyDownloadFileMsgRsp)objs[4]);
                return;
            }
            break;

        case 14: // '\016'
            // Completion and progress match on the favorite id and this worker's sessionId, and
            // only while status is 3.
            if(3 == state.status && ((Long)objs[0]).longValue() == favorite.getId() && ((Long)objs[1]).longValue() == sessionId)
            {
                onFileDownloadComplete(((Integer)objs[2]).intValue(), ((Long)objs[3]).longValue(), (String)objs[4], (String)objs[5]);
                return;
            }
            break;

        case 8: // '\b'
        	if(3 == state.status && ((Long)objs[0]).longValue() == favorite.getId() && ((Long)objs[1]).longValue() == sessionId)
            {
                onDownloadProgress(((Long)objs[2]).longValue(), ((Long)objs[3]).longValue());
                return;
            }
        	break;
        }       
    }

	@Override
	public void onMessage(int eventid, Message msg) {
		
	}

    private void onRequestUrlComplete(int resultCode, long resultData, VelneliaCommonMessage.ApplyDownloadFileMsgRsp applydownloadfilemsgrsp)
    {
        // A nonzero result or a missing response ends the attempt in status 10, with the result as
        // errorType and resultData as errorCode.
        if(resultCode != 0 || applydownloadfilemsgrsp == null)
        {
            state.status = 10;
            state.errorType = resultCode;
            state.errorCode = resultData;
        }
        else
        {
            // Download control fields are copied only when present; otherwise earlier values such
            // as allowDownload remain.
            if(applydownloadfilemsgrsp.downloadcontrol.has())
            {
                state.allowDownload = 1 == applydownloadfilemsgrsp.downloadcontrol.allow_download.get();
                state.renameFile = 1 == applydownloadfilemsgrsp.downloadcontrol.rename_file.get();
                state.dangerLevel = applydownloadfilemsgrsp.downloadcontrol.danger_level.get();
                state.riskTips = applydownloadfilemsgrsp.downloadcontrol.risk_tips.get();
            }
            String cookiename = applydownloadfilemsgrsp.cookie_name.get();
            String cookievalue = applydownloadfilemsgrsp.cookie_value.get();
            // The cookie becomes name=value only when both parts are non-empty.
            if(!TextUtils.isEmpty(cookiename) && !TextUtils.isEmpty(cookievalue))
            {
                state.cookie = (new StringBuilder()).append(cookiename).append("=").append(cookievalue).toString();
            }
            String encodeurl = UrlUtils.decodeUrl(applydownloadfilemsgrsp.encode_url.get());
            String hostname = applydownloadfilemsgrsp.host_name.get();
            int serverport = applydownloadfilemsgrsp.server_port.get();
            state.downloadUrl = buildDownloadUrl(hostname, serverport, encodeurl, state.fileName, state.spec);
            // Status 2 is announced first, and a disallowed download then ends in status 10 with
            // errorType 3, errorCode -80012 and the risk tips as errorTip.
            state.status = 2;
            notifyListener();
            if(state.allowDownload)
            {
                startTransfer();
                state.status = 3;
            } else
            {
                state.status = 10;
                state.errorType = 3;
                state.errorCode = -80012L;
                state.errorTip = state.riskTips;
            }
        }
        QfavUtil.logDebug(TAG, (new StringBuilder()).append("onRequestUrlComplete:").append(state.toString()).toString());
        notifyListener();
        QfavReport.report(app, "Net_DownloadFile", 0, resultCode, (int)resultData, 2, favorite.mUuid, String.valueOf(state.fileSize));
    }

    private void onDownloadProgress(long progresscur, long progressmax)
    {
        state.downloadedSize = progresscur;
        notifyListener();
    }

    private void onFileDownloadComplete(int resultType, long resultData, String errorInfo, String filePath)
    {
        // Every completion ends in status 10, and only resultType 0 records the saved path on the
        // favorite.
        state.status = 10;
        state.errorCode = resultData;
        state.errorTip = errorInfo;
        state.errorType = resultType;
        if(resultType == 0)
        {
            state.savePath = filePath;
            state.errorType = 0;
            // The favorite is fetched again from the service and edited there; if the service
            // returns none, nothing is saved.
            FavoriteData favorite_data = app.getFavoriteService().getFavorite(favorite.getId(), false);
            if(favorite_data != null)
            {
                boolean isNewExData = true;
            	favorite = favorite_data;
                QfavCustomData.CustomData customdata = favorite.getCustomData();
                FileExData fileExData = null;
                // With a fileId whose extra data exists, the path goes into that extra data;
                // otherwise it goes into the favorite's own custom data, which is created if
                // absent.
                if(!TextUtils.isEmpty(state.fileId))
                {
                    fileExData = favorite.getFileExData(state.fileId);
                    if(fileExData != null)
                    {
                        isNewExData = false; 
                        customdata = fileExData.getCustomData();
                    }
                }
                else
                {
                    customdata = favorite.getCustomData();
                }
                if(customdata == null)
                {
                	customdata = new QfavCustomData.CustomData();
                }
                // Specs 64, 128, 320, 640 and 1024 have their own path slots, and 0 and any other
                // value use the source slot.
                switch(state.spec)
                {
                case 64: // '@'
                    customdata.file_storage_paths.fsp_64.set(filePath);
                    break;

                case 128: // '\200'
                    customdata.file_storage_paths.fsp_128.set(filePath);
                    break;

                case 320: 
                    customdata.file_storage_paths.fsp_320.set(filePath);
                    break;
                case 640:
                    customdata.file_storage_paths.fsp_640.set(filePath);
                    break;
                case 1024:
                    customdata.file_storage_paths.fsp_1024.set(filePath);
                    break;
                default:
                    customdata.file_storage_paths.fsp_src.set(filePath);
                    break;
                }
                customdata.setHasFlag(true);
                customdata.file_storage_paths.setHasFlag(true);
                if(isNewExData || TextUtils.isEmpty(state.fileId))
                {
                    favorite.setCustomData(customdata);
                } else
                {
                    fileExData.setCustomData(customdata);
                }
                app.getFavoriteService().saveFavoriteAndNotify(favorite, true);
            }
        }
        QfavUtil.logDebug(TAG, (new StringBuilder()).append("onFileDownloadComplete:").append(state.toString()).append(",savepath=").append(state.savePath).toString());
        QfavReport.report(app, "Net_DownloadFile", 0, resultType, (int)resultData, 2, favorite.mUuid, String.valueOf(state.fileSize));
        if(state.errorType != 0)
        {
        }
        notifyListener();
    }

    private String buildDownloadUrl(String hostname, int serverport, String encodeurl, String fileName, int spec)
    {
        String url = (new StringBuilder()).append("http://").append(hostname).toString();
        // A port of 0 leaves the port out of the URL.
        if(serverport != 0)
        {
        	url = (new StringBuilder()).append(url).append(":").append(serverport).toString();
        }
        url = (new StringBuilder()).append(url).append("/ftn_handler/").append(encodeurl).toString();
        
        try
        {
        	// fname is read from state.fileName, which is the same value the caller passes. UTF-8
        	// is always available in Java, so the catch is not reached in practice.
        	url = (new StringBuilder()).append(url).append("/?fname=").append(java.net.URLEncoder.encode(state.fileName, "utf-8")).toString();
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
        	unsupportedencodingexception.printStackTrace();
        }
        if(spec != 0)
        {
        	url = (new StringBuilder()).append(url).append("&pictype=scaled&size=").append(spec).append("*").append(spec).toString();
        }

        return url;
    }
    
    /**
     * Asks for a URL for this favorite and fileId, and onEvent handles the reply under event 12,
     * matching it by favorite id and this scaled flag.
     */
    private boolean requestDownloadUrl()
    {
        FavoriteManager favoritemanager = app.getFavoriteService();
        boolean srcimg = state.spec != 0;
        return favoritemanager.uploadFavoriteFile(favorite, srcimg, state.fileId);
    }

    /**
     * Cancels the pending URL request by favorite id and the same scaled flag.
     */
    private boolean requestCancel() 
    {
        FavoriteManager favoritemanager = app.getFavoriteService();
        boolean srcimg = state.spec != 0;
        return favoritemanager.reuploadVelneliaFile(favorite.getId(), srcimg);
    }
 
    /**
     * Targets a temporary path built from uuid and spec. An existing shorter file there sets the
     * starting downloadedSize, so 4,000 of 10,000 bytes shows 4,000 at once, while a file of full
     * size or larger starts the count from 0.
     */
    private boolean startTransfer()
    {
        FavoriteManager favoritemanager = app.getFavoriteService();
        String tmpFilePath = UrlUtils.buildFilePath(favorite.mUuid, state.spec);
        state.downloadedSize = 0L;
        
        File file = new File(tmpFilePath);
        if(file.exists() && file.length() < state.fileSize)
        {
            state.downloadedSize = file.length();
        }
        String resultFiledName = state.localFileName;
        // A server-set renameFile adds a .rename suffix to the final name.
        if(state.renameFile)
        {
        	resultFiledName = (new StringBuilder()).append(resultFiledName).append(".rename").toString();
        }
        long srcFileSize = 0L;
        // Only the original file (spec 0) passes its size, and scaled images pass 0.
        if(state.spec == 0)
        {
        	srcFileSize = state.fileSize;
        }
        return favoritemanager.createFavoriteEntryWithUuid(favorite, state.fileId, sessionId, srcFileSize, state.downloadUrl, tmpFilePath, resultFiledName, true, state.cookie, null);
    }

    /**
     * Stops the running transfer identified by favorite id and sessionId.
     */
    private boolean cancelTransfer()
    {
        FavoriteManager favoritemanager = app.getFavoriteService();
        return favoritemanager.updateFavoriteGroup(favorite.getId(), sessionId);
    }

    /**
     * Deletes the temporary file at the same uuid and spec path that startTransfer uses, and a
     * missing file is just logged.
     */
    private void deleteTmpFile()
    {
        String savepath = UrlUtils.buildFilePath(favorite.mUuid, state.spec);
        File file = new File(savepath);
        if(file.exists())
        {
            file.delete();
        }
        QfavUtil.logDebug(TAG, (new StringBuilder()).append("deleteTmpFile:id=").append(favorite.getId()).append(",deletepath=").append(savepath).toString());
    }

}
