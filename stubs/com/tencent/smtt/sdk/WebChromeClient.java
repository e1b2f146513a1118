// Stand-in for the X5 chrome client: an Android WebChromeClient passing console messages on in the X5 type.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;

/**
 * Extends Android's client here; the X5 class extends no Android client.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public boolean onConsoleMessage(final android.webkit.ConsoleMessage m) {
        return onConsoleMessage(new ConsoleMessage() {
            public String message() {
                return m.message();
            }

            public int lineNumber() {
                return m.lineNumber();
            }

            public String sourceId() {
                return m.sourceId();
            }
        });
    }
}
