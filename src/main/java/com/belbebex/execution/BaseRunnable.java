/*
 * Runs a subclass's doWork inside run, logging begin, end and elapsed milliseconds at develop
 * level, and ignores a second run on the same object while one is in progress. The started flag is
 * the guard: it is checked and set under lock, and cleared after doWork returns or throws, so the
 * same object can be run again later.
 */
package com.belbebex.execution;

import com.tencent.qphone.base.util.QLog;

/**
 * 封装了耗时操作的前、后日志，防止任务被重复启动。
 */
public abstract class BaseRunnable implements Runnable {

	private static int runningCount = 0;

	public String logTag;
	private String taskName;
	private boolean started;
	final Object lock = new Object();
	
	public BaseRunnable() {
		taskName = getClass().getSimpleName();
	}
	
	public String getTaskName() {
		return taskName;
	}
	
	/**
	 * 请在此处写同步代码，如网络请求、加解密
	 */
	public abstract void doWork();
	
	@Override
	public final void run() {
		synchronized (lock) {
			// 防止重复启动
			if(started) {
				return;
			}
			started = true;
		}

		runningCount++;
		// Builds the prefix for every log line of this run, e.g. "Runnable(3)
		// FileFtnUploadTask_12345", where 3 is the count after this run's increment.
		String taskInfo = "Runnable(" + runningCount + ") " + taskName + "_" + hashCode();
		if(QLog.isDevelopLevel()){
			QLog.d(logTag, 4, taskInfo + " begin.");
		}
		long start = System.currentTimeMillis();
		// Any Throwable from doWork is logged and swallowed, so the timing log and the reset of
		// started and runningCount below still run.
		try{
			doWork();
		}catch (Throwable t){
			if(QLog.isColorLevel()){
				QLog.e(logTag, 2, taskInfo + " has exception: " + t.toString());
			}
			t.printStackTrace();
		}
		long cost = System.currentTimeMillis() - start;
		if(QLog.isDevelopLevel()){
			QLog.d(logTag, 4, taskInfo + " end. cost = " + cost);
		}
		started = false;
		runningCount--;

	}
}
