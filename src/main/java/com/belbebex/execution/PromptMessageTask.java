/*
 * Takes the message when it is built and shows it later against ModelCenter's context, so it needs
 * no activity of its own.
 */
package com.belbebex.execution;

import com.belbebex.communication.ModelCenter;
import com.tencent.mobileqq.widget.QQToast;

/**
 * Shows the server's prompt message as a toast; posted to the main thread.
 */
class PromptMessageTask implements Runnable
{
	private final String promptMsg;

	PromptMessageTask(String promptMsg)
	{
		this.promptMsg = promptMsg;
	}

	@Override
	public void run()
	{
		QQToast.makeText(ModelCenter.getInstance().getContext(), promptMsg, 0).show();
	}
}
