/*
 * Forwards connectivity changes from the messaging SDK to ModelCenter as event 0, so listeners
 * learn the new network type as soon as it changes. Each callback dispatches a one-element array
 * holding only the destination type; the source state is not reported.
 */
package com.belbebex.communication;

import com.tencent.mobileqq.msf.sdk.handler.INetInfoHandler;

/**
 * Turns each connection change into event 0 carrying the new type: 5 for mobile, 6 for wifi, 0 for
 * none, matching NetworkComm.getNetworkType.
 */
class NetInfoHandler implements INetInfoHandler {
    final NetworkComm outer;

    NetInfoHandler(NetworkComm outer){
        this.outer = outer;
    }

    /**
     * The string argument is ignored, so only the destination type decides the value.
     */
    public void onNetNone2Mobile(String paramString) {
        ModelCenter.getInstance().dispatchEvent(0, new Object[]{Integer.valueOf(5)});
    }

    public void onNetWifi2Mobile(String paramString) {
        ModelCenter.getInstance().dispatchEvent(0, new Object[]{Integer.valueOf(5)});
    }

    public void onNetNone2Wifi(String paramString) {
        ModelCenter.getInstance().dispatchEvent(0, new Object[]{Integer.valueOf(6)});
    }

    public void onNetMobile2Wifi(String paramString) {
        ModelCenter.getInstance().dispatchEvent(0, new Object[]{Integer.valueOf(6)});
    }

    /**
     * Transitions to no network take no argument and always report 0.
     */
    public void onNetMobile2None() {
        ModelCenter.getInstance().dispatchEvent(0, new Object[]{Integer.valueOf(0)});
    }

    public void onNetWifi2None() {
        ModelCenter.getInstance().dispatchEvent(0, new Object[]{Integer.valueOf(0)});
    }
}
