/*
 * Asks the shared server address cache to load when a broadcast for its address-update action
 * arrives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qphone.base.util.QLog;

class AddrUpdateReceiver extends BroadcastReceiver {
	final ServerAddrCache owner;
	
	AddrUpdateReceiver(ServerAddrCache _owner) {
		owner = _owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing type extra defaults to 0, so a broadcast without it also triggers the load.
		// The call goes through the singleton rather than the stored owner.
		int type = intent.getIntExtra("com.tencent.receiver.qfav.srvaddr.type", 0);
		if (type == 0) {
	        if (QLog.isColorLevel()) QLog.d("belbebex", 2, "qfav receiver ACTION_QFAV_SRV_ADDR_UPDATE");
	        ServerAddrCache.getInstance().loadAddrs();
		}
	}
}
