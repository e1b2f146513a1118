/*
 * Runs on the supplied Looper and turns numbered messages into FavoriteManager calls. The manager
 * is held only weakly, so every message is dropped once it has been collected. A search-complete
 * message either starts another search round or removes the stored search, then hands the results
 * to the callback registered in ConfigManager under the same search id. Other codes cast msg.obj
 * to the type that code expects and pass it to manager notifications, the uploader, a ResponseTask
 * callback, a FavoriteTask or a BundleResultReceiver.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

// 处理事件的handler
public class FavoriteMessageHandler extends Handler {
    /**
     * Raw WeakReference, so each read needs a cast to FavoriteManager.
     */
    private WeakReference outerRef;

    FavoriteMessageHandler(Looper looper, FavoriteManager outer) {
        super(looper);

        outerRef = new WeakReference(outer);
    }

    @Override
    public void handleMessage(Message msg) {
        // arg1 of 0 means success; only the status-change case uses this flag.
        boolean bSuc = msg.arg1 == 0;
        super.handleMessage(msg);
        FavoriteManager serivce =(FavoriteManager) outerRef.get();
        if(serivce == null)
            return;
        switch (msg.what) {
            // The pending-search counter is decremented before the lookups, so it drops even when
            // no params or callback are found for the id.
            case 1: // 搜索完成
                if (outerRef.get() != null) {
                    --((FavoriteManager) outerRef.get()).searchCount;
                }
                // The id keys both the params Bundle and the callback in ConfigManager; if either
                // is gone, no result is delivered.
                long search_id = msg.getData().getLong("search_params_id"); //获取这个搜索的Id
                Bundle bd = ConfigManager.getInstance().getSearchParams(search_id);// 获取这个搜索的配置
                SearchCallBackImp callback = ConfigManager.getInstance().getSearchCallback(search_id);
                if(callback != null && bd != null) {
                    FavoriteUtil.logAlways("belbebex.FavoriteService", "SearchComplete|" + msg.getData().toString());
                    int request_cnt = msg.getData().getInt("search_params_req_cnt");
                    int rsp_cnt = msg.getData().getInt("search_params_rsp_cnt");
                    boolean bIteratorQueryLocalDb = msg.getData().getBoolean("search_params_iterator_querylocaldb");
                    boolean remoteEnd = msg.getData().getBoolean("search_params_remote_end");
                    //request_cnt > rsp_cnt 这个条件成立就会继续迭代搜索
                    if(!bIteratorQueryLocalDb && rsp_cnt < request_cnt && !remoteEnd) {
                        serivce.continueSearch(search_id);
                        bd.putInt("search_params_req_cnt", request_cnt - rsp_cnt);
                        bd.putBoolean("search_params_end", false);
                    }else {
                        // bd was fetched before removal, so the callback below still receives the
                        // finished search's params.
                        ConfigManager.getInstance().removeSearch(search_id);
                    }
                    // When is_global_search is set the registered callback must be a
                    // GlobalSearchCallback, otherwise the cast throws ClassCastException.
                    boolean isSearchGlobal = bd.getBoolean("is_global_search");
                    if(isSearchGlobal){
                        //全局搜索
                         ((GlobalSearchCallback)callback).onGlobalSearchResult((List<FavoriteData>)msg.obj, bd);
                    }else{
                        //非全局搜索
                         callback.onSearchResult((List<FavoriteData>)msg.obj, bd);
                    }

                }
                break;
            case 3: // 收藏内容加载完成
                // Content and summary loads always report success as true and pass arg1 through as
                // the result code.
                serivce.notifyContentLoaded(true, msg.arg1, (VelneliaCommonMessage.CollectionContent)msg.obj);
                break;
            case 5: // 状态变化
                serivce.notifyStatusChange(bSuc, (FavoriteData)msg.obj);
                break;
            case 6: // 分组信息加载完成
            	serivce.notifySummaryLoaded(true, msg.arg1, (VelneliaCommonMessage.Collection)msg.obj);
                break;
            case 7:
                // A ResponseTask carries a finished request's outcome; a task with no callback is
                // dropped silently.
                ResponseTask content = (ResponseTask)msg.obj;
                if(content.callback != null) {
                    content.callback.onResult(content.success, content.resultCode, content.resultMessage, content.resultData);
                }
                break;
            case 8:
                List<FavoriteData> datas = (List<FavoriteData>)msg.obj;
                if(datas != null) {
                    // A non-null list of favourites is handed to the manager's uploader from this
                    // thread.
                    serivce.uploader.upload(datas);
                }
                break;
            case 9:
                Set<String> deletedSet = (Set<String>)msg.obj;
                if (deletedSet != null) {
                    serivce.notifyDeleteSet(deletedSet);
                }
                break;
            // Codes 10 and 11 run the caller's completion object on this handler's Looper with the
            // message's data Bundle.
            case 10:
                ((FavoriteTask) msg.obj).onComplete(msg.getData());
                break;
            case 11:
                ((BundleResultReceiver) msg.obj).onReceiveResult(msg.getData());
                break;
            case 12:
                // Codes 12 and 13 pass the whole Message on for the manager to unpack.
                serivce.dispatchEvent25(msg);
                break;
            case 13:
                serivce.dispatchEvent26(msg);
                break;
            default:
                break;
        }
    }
}
