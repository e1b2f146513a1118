/*
 * Singleton that watches video-chat state. register adds this object as a model-center listener
 * for event 1 and registers VideoChatReceiver for the start and stop broadcasts; that receiver
 * turns them into event 1, which onEvent logs. isVideoChatting asks the plugin interface directly,
 * loading it on demand and waiting briefly if it is not yet ready.
 */
package unnamed;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.belbebex.communication.ModelCenter;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;

/**
 *处理音视频相关事件的类
 */
public class VideoChatMonitor implements EventListener {
    private static VideoChatMonitor instance;
    private Application application;
    private int[] eventIds;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    PluginInterface pluginInterface;
    /**
     * getPluginInterface waits on this object's monitor while the plugin loads.
     */
    final PluginInterfaceHelper.OnPluginInterfaceLoadedListener pluginLoadedListener = new PluginLoadedListener(this);

    public static synchronized VideoChatMonitor getInstance(){
        if (instance == null){
            instance = new VideoChatMonitor();
        }
        return instance;
    }

    private VideoChatMonitor(){
        this.application = BaseApplicationImpl.getApplication();
        this.receiver = new VideoChatReceiver(this);
        filter = new IntentFilter();
        // These two actions match the ones VideoChatReceiver checks, so the receiver sees only
        // start and stop broadcasts.
        filter.addAction("tencent.av.v2q.StartVideoChat");
        filter.addAction("tencent.av.v2q.StopVideoChat");

        // event 1: audio state change
        eventIds = new int[]{1};
    }

    @Override
    public void onEvent(int event, Object target, Object... args){
        if (event == 1) {
            FavLogUtil.createLog(null, 4, "AUDIO_CHANGE, " + args[0]);
        }
    }

    public void register(){
        ModelCenter.getInstance().registerListener(this, eventIds);
        application.registerReceiver(receiver, filter);
    }

    public void unregister(){
        ModelCenter.getInstance().unregisterListener(this);
        // Android's unregisterReceiver throws IllegalArgumentException if the receiver is not
        // registered, so register must come first.
        application.unregisterReceiver(receiver);
    }

    public PluginInterface getPluginInterface(){
        // Requests the plugin when the cached interface is missing or invalid. If it is still not
        // valid, it waits up to 1000 ms on the listener's monitor. The field is then returned as
        // it stands, so callers can receive null or an invalid interface. An interrupt is printed
        // and the method continues.
        if (pluginInterface == null || !pluginInterface.isValid()){
            PluginInterfaceHelper.getPluginInterface(application, pluginLoadedListener);
            if (pluginInterface == null || !pluginInterface.isValid()){
                synchronized (pluginLoadedListener){
                    try {
                        pluginLoadedListener.wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return pluginInterface;
    }

    /**
     * Sends remote command 5 through the plugin. The result is false when no plugin is available,
     * the reply is null, or the reply lacks the flag, since Bundle.getBoolean defaults to false.
     */
    public boolean isVideoChatting(){
        PluginInterface pif = this.getPluginInterface();
        boolean isVideoChat = false;
        if (pif != null) {
            Bundle param = new Bundle();
            param.putInt("com.tencent.belbebex.favoritesremotecommand.id", 5);
            Bundle result = pif.transfer("com.tencent.belbebex.favoritesremotecommand", param);
            if (result != null) {
                isVideoChat = result.getBoolean("isVideoChatting");
            }
        }
        return isVideoChat;
    }
}
