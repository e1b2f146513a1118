// Stand-in for the host's "typing/recording" status notifier to the chat peer (no chat here).
package com.tencent.mobileqq.inputstatus;

public class InputStatusHelper {
    /** Tells the peer the voice input status ended. */
    public void c() {
    }
}
