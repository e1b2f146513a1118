// Stand-in for the host app's PttWithTextSwitchBean: the voice-message-with-text feature switch.
package com.tencent.mobileqq.config.business;

public class PttWithTextSwitchBean {
    /** Off: the host pushes no config here and speech recognition is not rebuilt. */
    public boolean a() {
        return false;
    }
}
