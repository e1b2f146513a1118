/*
 * Handles command 1 by asking the runtime's favorite service to re-upload all favorites. It
 * reports the command as handled only when the id is 1 and the runtime is a QfavAppInterface, and
 * returns false in every other case.
 */
package com.belbebex.ipc.handler;

import android.os.Bundle;

import com.belbebex.QfavAppInterface;
import com.belbebex.ipc.QfavRemoteProxyDispatcher;
import com.tencent.common.app.BaseApplicationImpl;

import mqq.app.AppRuntime;

/**
 * Wifi重新上传处理类
 * 
 */
public class WifiReuploadHandler implements QfavRemoteProxyDispatcher.IRemoteCommandHandler {

	@Override
	public boolean handleRemoteCommand(int commandId, Bundle data) {
		boolean isHandled = false;

		if (commandId == 1) {
			AppRuntime appRuntime = BaseApplicationImpl.getApplication().getRuntime();
			if (appRuntime instanceof QfavAppInterface) {
				QfavAppInterface appInterface = (QfavAppInterface) appRuntime;
				appInterface.getFavoriteService().reuploadAll();
				isHandled = true;
			}
		}

		return isHandled;
	}

}
