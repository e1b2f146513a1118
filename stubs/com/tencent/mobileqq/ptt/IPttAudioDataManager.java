// Stand-in for the host app's IPttAudioDataManager: turns recorder amplitudes into volume levels and paces UI refreshes.
package com.tencent.mobileqq.ptt;

public interface IPttAudioDataManager {
    /** Volume level for a recorder amplitude. */
    int getVolumeLevel(int amplitude);

    /** Same as getVolumeLevel. */
    int a(int amplitude);

    /** Whether the views should be refreshed for this slice. */
    boolean shouldRefresh();
}
