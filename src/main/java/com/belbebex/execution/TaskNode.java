/*
 * Task tree node with a simple lifecycle and event fan-out. doWork moves state from 0 to 1, fires
 * 2000 and runs startWork; finish fires 2001 and resets state to 0. fireEvent tells the parent
 * first, then a copy of the children, then the registered listeners, and does nothing while the
 * task is idle.
 */
package com.belbebex.execution;

import com.belbebex.communication.BaseContext;
import com.tencent.qphone.base.util.QLog;

import com.belbebex.util.EventDispatcher;

import java.util.HashSet;

public abstract class TaskNode extends BaseRunnable
{
	/** 任务状态 */
	private int state;

	private EventDispatcher dispatcher;
	private HashSet<TaskNode> childNodes;
	protected TaskNode parent;
	public final BaseContext context;

	public TaskNode(BaseContext context)
	{
		this(context, null);
	}

	public TaskNode(BaseContext context, TaskNode parent)
	{
		this.context = context;
		this.parent = parent;
		this.dispatcher = new EventDispatcher();
	}

	@Override
	public final void doWork()
	{
		// Starting a task that has not finished throws, so a node runs only once at a time.
		if (state != 0)
			throw new IllegalStateException("Task_" + getTaskName() + "_"
					+ hashCode() + " is still working! state = " + state);
		state = 1;
		if (QLog.isDevelopLevel())
			QLog.d(logTag, 4, "Task " + getTaskName() + "_" + hashCode()
					+ " start.");
		fireEvent(2000);
		// If startWork already called finish, state is back to 0 and stays 0; otherwise it becomes
		// 2 and the task stays working until finish.
		startWork();
		// 完成时状态是done
		if (state == 1)
			state = 2;
	}

	public BaseContext getContext()
	{
		return context;
	}

	public abstract void startWork();

	public void onEvent(int eventType, Object... params)
	{
	}

	/**
	 * 本节点发出事件时，在父节点上调用
	 * 
	 * @param eventType
	 * @param child
	 * @param params
	 */
	protected void onChildState(int eventType, TaskNode child, Object... params)
	{
	}

	/**
	 * 节点发出事件时，在{@link #childNodes}中的各节点上调用
	 * 
	 * @param eventType
	 * @param child
	 *            发出事件的节点
	 * @param params
	 */
	protected void onChildEvent(int eventType, TaskNode child,
			Object... params)
	{
	}

	/**
	 * 添加指定事件号的监听
	 * 
	 * @param listener
	 * @param types
	 */
	public void addListener(EventDispatcher.IEventListener listener, int... types)
	{
		dispatcher.addListener(listener, types);
	}

	/**
	 * 发出事件：通知父节点、子节点以及监听者
	 * 
	 * @param eventType
	 * @param params
	 */
	public void fireEvent(int eventType, Object... params)
	{
		// Events from an idle task are dropped, so finish called before doWork fires nothing.
		if (state == 0)// 任务未运行时不发事件
			return;
		if (parent != null)
			parent.onChildState(eventType, this, params);
		HashSet<TaskNode> children = null;
		// Children are copied under the lock so their callbacks run without holding it.
		synchronized (lock)
		{
			if (childNodes != null && childNodes.size() > 0)
				children = new HashSet<TaskNode>(childNodes);
		}
		if (children != null)
		{
			for (TaskNode child : children)
				child.onChildEvent(eventType, this, params);
		}
		dispatcher.dispatchEvent(eventType, this, params);
	}

	/**
	 * 任务是否正在运行
	 * 
	 * @return
	 */
	public boolean isWorking()
	{
		return state != 0;
	}

	/**
	 * 正常结束或者出错结束的方法<br />
	 * 
	 * @see #fireEvent(int, Object...)
	 */
	public void finish()
	{
		if (state != 0)
		{
			if (QLog.isDevelopLevel())
				QLog.d(logTag, 4, "Task " + getTaskName() + "_" + hashCode()
						+ " finish. state = " + state);
			// 2001 carries the state at the moment of finishing (1 or 2). It is fired before the
			// reset so fireEvent still passes its idle check.
			fireEvent(2001, state);
			state = 0;
		}
	}
}
