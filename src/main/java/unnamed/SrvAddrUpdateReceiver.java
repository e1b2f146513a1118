/*
 * Reloads the singleton address manager's lists when a broadcast carries address type 0 or no
 * type. Broadcasts with any other type are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbebex.QfavSrvAddrManager;
import com.tencent.qphone.base.util.QLog;

public class SrvAddrUpdateReceiver extends BroadcastReceiver {
	final QfavSrvAddrManager manager;

	public SrvAddrUpdateReceiver(QfavSrvAddrManager paramQfavSrvAddrManager) {
		this.manager = paramQfavSrvAddrManager;
	}

	public void onReceive(Context context, Intent intent) {
		// A missing extra defaults to 0, so it counts as an update.
		if (intent.getIntExtra("com.tencent.receiver.qfav.srvaddr.type", 0) == 0) {
			if (QLog.isColorLevel())
				QLog.d("belbebex", 2,
						"qfav receiver ACTION_QFAV_SRV_ADDR_UPDATE");
			// The reload goes through getInstance(), not the manager stored in the field.
			QfavSrvAddrManager.reloadAddressLists(QfavSrvAddrManager.getInstance());
		}
	}
}
