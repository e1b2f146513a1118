/*
 * Carries a from/to network state pair so that notifyNetChanged can run later on whatever thread
 * executes the task.
 */
package unnamed;

import com.belbebex.QfavNetManager;

public class NetChangeTask implements Runnable {
	final QfavNetManager manager;
	final int fromState; 
	final int toState;

	public NetChangeTask(QfavNetManager manager, int from, int to) {
		this.manager = manager;
		this.fromState = from;
		this.toState = to;
	}

	public void run() {
		QfavNetManager.notifyNetChanged(manager, this.fromState, this.toState);
	}
}
