/*
 * Requests a preview address for one favorite file from the favorite service and stores the
 * returned host, port and key in a PreviewContext handed to a Callback. The constructor registers
 * the worker as a service listener at once, and destroy unregisters it. setPreviewData must supply
 * the favorite before any event arrives, because the event handler reads its id. fetchPreviewUrl
 * sends the request, and onFavoriteEvent records the answer.
 */
package com.belbebex.file.worker;

import android.os.Message;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.data.QfavFileConstants;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.Util;

import cooperation.belbebex.QfavReport;

public class QfavFilePreviewUrlWorker implements FavoriteService.EventListener {
    public final static String TAG = "QfavFilePreviewUrlWorker";
    private QfavAppInterface mAppInterface = null;
    private PreviewContext mPreviewContext = null;
    private Callback mCallback = null;

    public QfavFilePreviewUrlWorker(QfavAppInterface appInterface)
    {
        mAppInterface = appInterface;
        mPreviewContext = new PreviewContext();
        mAppInterface.getFavoriteService().addListener(this);
    }

    public boolean setPreviewData( FavoriteData data, Callback cb)
    {
        mPreviewContext.favoriteData = data;
        mCallback = cb;
        return true;
    }

    /**
     * A call while a request is pending returns false without sending another. Otherwise the state
     * is set first, and the service's return value is passed back.
     */
    public boolean fetchPreviewUrl()
    {
        // 5: 正在获取预览url
        if(QfavFileConstants.State.REQUEST_PREVIEW != mPreviewContext.state){
            mPreviewContext.state = QfavFileConstants.State.REQUEST_PREVIEW;

            return mAppInterface.getFavoriteService().applyFilePreviewUrl(mPreviewContext.favoriteData);
        }
        return false;
    }

    public PreviewContext getContext(){
        return mPreviewContext;
    }

    public void destroy(){

        mAppInterface.getFavoriteService().removeListener(this);
    }


    @Override
    public void onFavoriteEvent(int id, Object... args) {
        switch(id){
            case FavoriteService.EventListener.EVENT_ApplyFilePreviewUrlComplete: // 申请预览地址完成
                // args: favorite id, result, error code, response. The state becomes FINISHED
                // whatever the outcome, which allows fetchPreviewUrl to run again.
                if((Long)args[0] == mPreviewContext.favoriteData.getId()) {
                    int result = (Integer)args[1];
                    long errcode = (Long)args[2];
                    VelneliaCommonMessage.GetFilePreviewInfoRsp rsp = (VelneliaCommonMessage.GetFilePreviewInfoRsp)args[3];

                    mPreviewContext.state = QfavFileConstants.State.FINISHED;
                    mPreviewContext.result = result;
                    mPreviewContext.errCode = errcode;

                    // Success needs result 0, error code 0 and a response; the IP is used as host
                    // when present, otherwise the DNS name.
                    if(result == 0 && 0 == errcode && null != rsp) {
                        mPreviewContext.result = 0;
                        mPreviewContext.port = rsp.downloadport.get();
                        mPreviewContext.host = rsp.downloadip.has()? rsp.downloadip.get(): rsp.downloaddns.get();
                        mPreviewContext.key = FavoriteFileUtil.byteStringMicro2String(rsp.downloadkey.get());
                    } else {
                        Util.colorLog(TAG,"ApplyFilePreviewUrlComplete:error->uuid="+mPreviewContext.favoriteData.mUuid+",result="+result+",retcode = "+errcode+".");
                    }

                    notifyContextUpdate();
                    QfavReport.a(mAppInterface, "Net_PreviewFile", 0, result, (int)errcode, 3, mPreviewContext.favoriteData.mUuid, null);
                }
                break;
            default:
                break;
        }
    }

    private void notifyContextUpdate(){
        if(null != mCallback){
            mCallback.onContextUpdate(mPreviewContext);
        }
    }

    @Override
    public void onFavoriteEvent(int id, Message msg) {
    }

    public static interface Callback {

        public void onContextUpdate(PreviewContext ctx);

    }

    /**
     * One instance is shared with the callback; host, port and key are written only by a
     * successful response, and toString needs favoriteData to be set.
     */
    public class PreviewContext {
        //预览状态
        public int state = 0;
        public int result = 0;
        public int port = 0;
        public long  errCode = 0;
        public String host = "";
        public String key = "";
        public String cookie = "";
        public FavoriteData favoriteData = null;

        public PreviewContext(){

        }
        public String toString() {
            return "uuid="+this.favoriteData.mUuid+",erroCode=" + errCode
                    + ",host=" + this.host+",key="+this.key
                    + ",cookie=" + this.cookie+".";
        }

    }
}
