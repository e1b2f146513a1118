/*
 * Handles command 1 by asking the running app's favorite service to sync. Returns true only in
 * that case, and false for other ids or when the runtime is not a QfavAppInterface.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.QfavAppInterface;
import com.tencent.common.app.BaseApplicationImpl;

import mqq.app.AppRuntime;

public class FavoriteSyncHandler implements CommandHandler {
	@Override
	public boolean handle(int commandId, Bundle bundle) {
		if (1 == commandId) {
			AppRuntime runtime = BaseApplicationImpl.getApplication().getRuntime();
			if (runtime instanceof QfavAppInterface) {
				((QfavAppInterface) runtime).getFavoriteService().sync();
				return true;
			}
		}
		return false;
	}
}
