// Stand-in for the host app's IPttInfoCollector: voice-record statistics reporting.
package com.tencent.mobileqq.ptt.api;

public interface IPttInfoCollector {
    void reportGcAndMemoryUse(int scene, int durationMillis);

    void setsCostUntilPrepare(long uptimeMillis);
}
