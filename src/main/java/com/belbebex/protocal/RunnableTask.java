/*
 * Runnable task with INIT, RUNNING and STOPPED states, a stop call and matching against request
 * Bundle parameters.
 */
package com.belbebex.protocal;

import android.os.Bundle;

public interface RunnableTask extends Runnable{
	
	//任务状态定义
	public static final int INIT = 0;
	public static final int RUNNING = 1;
	public static final int STOPPED = 2;
	
	public boolean isAtStateOf( int state);
	public void stop();
	boolean isTaskOf(Bundle params);
	
}
