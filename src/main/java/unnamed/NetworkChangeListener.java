/*
 * Asks the file manager to refresh only when the network leaves state 1, meaning from is 1 and
 * current is any other value; every other transition is ignored.
 */
package unnamed;

import com.belbebex.QfavNetManager.NetChangedListener;
import com.belbebex.file.QfavFileManager;

public class NetworkChangeListener implements NetChangedListener {

	final QfavFileManager manager;

	public NetworkChangeListener(QfavFileManager manager) {
		this.manager = manager;
	}

	@Override
	public void onNetChanged(int from, int current) {
		if ((1 == from) && (1 != current)) {
			QfavFileManager.requestRefresh(this.manager);
		}
	}
}
