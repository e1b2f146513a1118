// Stand-in for the host app's QConfigManager: server-pushed feature configs by id.
package com.tencent.mobileqq.config;

import com.tencent.mobileqq.config.business.PttWithTextSwitchBean;

public class QConfigManager {
    private static final QConfigManager INSTANCE = new QConfigManager();

    public static QConfigManager b() {
        return INSTANCE;
    }

    /** No config is pushed in this host: each id gets its default bean (442: voice-to-text switch). */
    public Object b(int id) {
        return id == 442 ? new PttWithTextSwitchBean() : null;
    }
}
