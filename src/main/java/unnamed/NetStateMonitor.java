/*
 * Lazily created singleton caching the current network type. The first getNetType call registers a
 * connection-change receiver and probes the connection directly. After register, model-center
 * event 0 overwrites the cached value with the value it carries. unregister removes both the event
 * listener and the connection handler.
 */
package unnamed;

import android.app.Application;

import com.belbebex.communication.ModelCenter;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.msf.sdk.AppNetConnInfo;

/**
 *处理网络事件的类
 */
public class NetStateMonitor implements EventListener {
    private static NetStateMonitor instance;
    /**
     * -1 marks the type as not yet probed; getNetType probes only while it holds.
     */
    private int netType = -1;
    private Application application;
    private NetInfoHandler netInfoHandler;
    private int[] eventIds;

    public static synchronized NetStateMonitor getInstance(){
        if (instance == null){
            instance = new NetStateMonitor();
        }
        return instance;
    }

    private NetStateMonitor(){
        netInfoHandler = new NetInfoHandler(this);
        application = BaseApplicationImpl.getApplication();
        // event 0: network type change
        eventIds = new int[]{0};
    }

    @Override
    public void onEvent(int event, Object target, Object... args){
        if (event == 0) {
            FavLogUtil.createLog(null, 4, "NET_TYPE_CHANGE, " + args[0]);
            // The first argument must be an Integer, or the cast throws ClassCastException.
            netType = ((Integer) args[0]);
        }
    }

    // 0: no network, 5: mobile, 6: wifi
    public int getNetType(){
        // If none of the three probes is true, netType stays -1, so the next call registers the
        // receiver and probes again.
        if (netType == -1) {
            AppNetConnInfo.registerConnectionChangeReceiver(application.getApplicationContext(), netInfoHandler);
            if(!AppNetConnInfo.isNetSupport()){
                netType = 0;
            }else if(AppNetConnInfo.isWifiConn()){
                netType = 6;
            }else if(AppNetConnInfo.isMobileConn()) {
                netType = 5;
            }
        }
        return netType;
    }

    public void register(){
        ModelCenter.getInstance().registerListener(this, eventIds);
    }

    public void unregister(){
        ModelCenter.getInstance().unregisterListener(this);
        // Also removes the handler that getNetType registered.
        AppNetConnInfo.unregisterNetInfoHandler(netInfoHandler);
    }
}
