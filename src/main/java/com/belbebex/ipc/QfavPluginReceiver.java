/*
 * Reacts to plugin broadcasts by reading the integer extra nOperation, which defaults to -1 when
 * absent. Operation 5 makes the runtime's favorite service re-upload everything, and every other
 * value is ignored.
 */
package com.belbebex.ipc;

import android.content.Context;
import android.content.Intent;

import com.belbebex.QfavAppInterface;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pluginsdk.PluginBroadcastReceiver;

public class QfavPluginReceiver extends PluginBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		QfavAppInterface app = (QfavAppInterface) BaseApplicationImpl.getApplication().getRuntime();

		int operation = intent.getIntExtra("nOperation", -1);
		switch (operation) {
			case 5:
				app.getFavoriteService().reuploadAll();
				break;
			default:
				break;
		}
	}
}
