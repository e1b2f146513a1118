/*
 * Routes log, trace and report calls through one lazily created LogWriter shared by all callers,
 * returning whatever the matching LogWriter call returns.
 */
package unnamed;

public final class FavLogUtil {
	private static LogWriter logger;

	/**
	 * Synchronized so that concurrent first calls build and configure only one writer.
	 */
	private static synchronized LogWriter getLogger() {
		if (logger == null){
			logger = new LogWriter();
			logger.setTag("FavLog");
			logger.setLevel(4);
		}
		return logger;
	}

	public static LogWriter createLog(String tag,int logType,String info){
		return getLogger().log(tag, logType, info);
	}

	public static LogWriter createTrace(String tag,int logType,String info){
		return getLogger().trace(tag, logType, info);
	}

	public static LogWriter createReport(String tag, int logType, String info) {
		return getLogger().report(tag, logType, info);
	}
}
