/*
 * Sends debug, info, warn and error calls to one lazily created shared Logger tagged "FavLog", and
 * each method returns that Logger.
 */
package unnamed;

import cooperation.qqfav.util.Logger;

public final class FavLog {

    private static Logger logger;

    /**
     * Synchronized so that concurrent first calls still create only one Logger; every later call
     * gets the same instance.
     */
    private static synchronized Logger getLogger() {
        if (logger == null) {
            logger = new Logger();
            logger.setTag("FavLog");
            logger.setTraceElementOffset(4);
        }
        return logger;
    }

    public static Logger debug(String tag, int logFilter, String format) {
        return getLogger().d(tag, logFilter, format);
    }

    public static Logger info(String tag, int logFilter, String format) {
        return getLogger().i(tag, logFilter, format);
    }

    public static Logger warn(String tag, int logFilter, String format) {
        return getLogger().w(tag, logFilter, format);
    }

    public static Logger error(String tag, int logFilter, String format) {
        return getLogger().e(tag, logFilter, format);
    }
}
