/*
 * Turns each MSF network-transition callback into a QfavNetManager.notifyNetChanged call with a
 * numeric from/to pair. The info strings passed to the callbacks are ignored, and every transition
 * is forwarded at once on the calling thread.
 */
package unnamed;

import com.belbebex.QfavNetManager;
import com.tencent.mobileqq.msf.sdk.handler.INetInfoHandler;

// Network states: -1 none, 0 mobile, 1 wifi
public class NetStateHandler implements INetInfoHandler {
	/**
	 * Manager that receives every state change.
	 */
	final QfavNetManager manager;

	public NetStateHandler(QfavNetManager manager) {
		this.manager = manager;
	}

	@Override
	public void onNetWifi2None() {
		QfavNetManager.notifyNetChanged(manager, 1, -1);
	}

	@Override
	public void onNetWifi2Mobile(String info) {
		QfavNetManager.notifyNetChanged(manager, 1, 0);
	}

	@Override
	public void onNetNone2Wifi(String info) {
		QfavNetManager.notifyNetChanged(manager, -1, 1);
	}

	@Override
	public void onNetNone2Mobile(String info) {
		QfavNetManager.notifyNetChanged(manager, -1, 0);
	}

	/**
	 * Mobile to Wi-Fi becomes (0, 1), the reverse of onNetWifi2Mobile's (1, 0).
	 */
	@Override
	public void onNetMobile2Wifi(String info) {
		QfavNetManager.notifyNetChanged(manager, 0, 1);
	}

	@Override
	public void onNetMobile2None() {
		QfavNetManager.notifyNetChanged(manager, 0, -1);
	}
}
