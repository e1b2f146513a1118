/*
 * Requests the preview address of one favorite file and reports it through PreviewState. The
 * constructor registers with the favorite service right away, setRequest stores the favorite,
 * listener and key, and requestPreviewUrl sends the request. The reply arrives as event 13 in
 * onEvent, which fills ip, port and key and notifies the listener. cancel only unregisters from
 * the service.
 */
package unnamed;

import android.os.Message;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;

import cooperation.belbebex.QfavReport;

public class FilePreviewUrlWorker implements AudioPlayerManager {
	
	public static final String TAG = "QfavFilePreviewUrlWorker";
	private QfavAppInterface app = null;
	private PreviewState state = null;
	private PreviewListener listener = null;
	
	public FilePreviewUrlWorker(QfavAppInterface qfavappinterface)
	{
		app = null;
		state = null;
		listener = null;
		app = qfavappinterface;
        state = new PreviewState(this);
        app.getFavoriteService().addListener(this);
	}
	
	public boolean setRequest(FavoriteData favoriteData, PreviewListener previewListener, String key)
	{
		state.favorite = favoriteData;
        listener = previewListener;
        state.uuid = key;
        return true;
	}

	/**
	 * Status 5 marks a request in flight. A second call while it is 5 returns false, and a failed
	 * send restores the previous status so the call can be retried.
	 */
	public boolean requestPreviewUrl()
	{
		boolean succ = false;
        if(5 != state.status)
        {
            int prevStatus = state.status;
            state.status = 5;
            succ = app.getFavoriteService().updateFavoriteUuid(state.favorite, state.uuid);
            if(!succ)
            {
                state.status = prevStatus;
            }
        }
        return succ;
	}
	
	public PreviewState getState()
	{
		return state;
	}

	public void cancel()
	{
		app.getFavoriteService().removeListener(this);
	}
	
	@Override
	public void onEvent(int eventid, Object[] objs) {
		// Only event 13 for this favorite's id is handled, and objs holds the id, result, return
		// code and response in that order.
		if(13 == eventid && ((Long)objs[0]).longValue() == state.favorite.getId())
		{
			int result = ((Integer)objs[1]).intValue();
            long retcode = ((Long)objs[2]).longValue();
            VelneliaCommonMessage.GetFilePreviewInfoRsp getfilepreviewinforsp = (VelneliaCommonMessage.GetFilePreviewInfoRsp)objs[3];
            // Status becomes 10 whatever the outcome, so requestPreviewUrl can be called again.
            state.status = 10;
            state.result = result;
            state.retCode = retcode;
            if(result == 0 && 0L == retcode && getfilepreviewinforsp != null)
            {
                state.result = 0;
                state.port = getfilepreviewinforsp.downloadport.get();
                String ip = null;
                String key = null;
                
                // An explicit IP is preferred; otherwise the DNS name serves as the host.
                if(getfilepreviewinforsp.downloadip.has())
                {
                    ip = getfilepreviewinforsp.downloadip.get();
                } else
                {
                    ip = getfilepreviewinforsp.downloaddns.get();
                }
                state.ip = ip;
                key = getfilepreviewinforsp.downloadkey.get();
                // The key is decoded with the same UrlUtils call the download worker uses for its
                // encoded URL.
                key = UrlUtils.decodeUrl(key);
                state.key = key;
            } else
            {
            	QfavUtil.logDebug(TAG, (new StringBuilder()).append("ApplyFilePreviewUrlComplete:error->uuid=").append(state.favorite.mUuid).append(",result=").append(result).append(",retcode = ").append(retcode).append(".").toString());
            }
            notifyListener();
            
            QfavReport.report(app, "Net_PreviewFile", 0, result, (int) retcode, 3, state.favorite.mUuid, null);
		}
	}
	
	private void notifyListener()
	{
		if(listener != null) 
		{
			listener.onPreviewState(state);
		}
	}

	@Override
	public void onMessage(int eventid, Message msg) {
		
	}
}
