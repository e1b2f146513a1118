// Stand-in for the host app's IQQPlayerCallback: the music player service's callback binder.
package com.tencent.mobileqq.music;

import android.os.Binder;
import android.os.RemoteException;

public interface IQQPlayerCallback {
    void onPlaySongChanged(SongInfo info) throws RemoteException;

    void onPlayStateChanged(int state) throws RemoteException;

    /**
     * Unlike an AIDL Stub, no onTransact: remote calls reach no method.
     */
    abstract class Stub extends Binder implements IQQPlayerCallback {
    }
}
