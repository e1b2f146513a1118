// Stand-in for the host app's IQQPlayerService: the music player service's binder interface.
package com.tencent.mobileqq.music;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface IQQPlayerService {
    /** Sets the caller's player type. */
    void a(int callerType) throws RemoteException;

    void a(IQQPlayerCallback callback) throws RemoteException;

    void b(IQQPlayerCallback callback) throws RemoteException;

    /** Stops playing. */
    void c() throws RemoteException;

    /** The screen the player opens from its notification. */
    void a(Intent intent) throws RemoteException;

    /** The play key of a caller's item. */
    String a(int callerType, String id) throws RemoteException;

    /** Whether the key's item is the one playing. */
    boolean a(String key) throws RemoteException;

    void a(String key, SongInfo[] songs, int startIndex) throws RemoteException;

    abstract class Stub extends Binder implements IQQPlayerService {
        /** The service interface behind a binder from bindService, or null when it is not one. */
        public static IQQPlayerService a(IBinder binder) {
            // Only a binder that itself implements the interface passes; an AIDL Stub would wrap
            // another process's binder in a proxy, here null.
            return binder instanceof IQQPlayerService ? (IQQPlayerService) binder : null;
        }
    }
}
