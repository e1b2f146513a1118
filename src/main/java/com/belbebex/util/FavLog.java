/*
 * Routes event, error and debug messages through one shared Logger tagged FavLog, created on first
 * use, and each method returns that Logger's result.
 */
package com.belbebex.util;

import com.tencent.open.util.Logger;

public final class FavLog {
    private static Logger logger;

    /**
     * Synchronized so concurrent first calls build a single logger.
     */
    private static synchronized Logger getLogger() {
        if (logger == null) {
            logger = new Logger();
            logger.setTag("FavLog");
            logger.setLevel(4);
        }
        return logger;
    }

    public static Logger logEvent(String type, int level, String msg) {
        return getLogger().event(type, level, msg);
    }

    public static Logger logError(String type, int level, String msg) {
        return getLogger().error(type, level, msg);
    }

    public static Logger logDebug(String type, int level, String msg) {
        return getLogger().debug(type, level, msg);
    }
}
