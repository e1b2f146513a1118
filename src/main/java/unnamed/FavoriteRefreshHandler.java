/*
 * Handles remote command 1 by asking the favorites service to refresh.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.QfavAppInterface;
import com.tencent.common.app.BaseApplicationImpl;

import mqq.app.AppRuntime;

public class FavoriteRefreshHandler
        implements RemoteCommandHandler
{
    @Override
    public boolean handle(int commandId, Bundle params)
    {
        // The request is handled only when the application runtime is a QfavAppInterface; any
        // other command or runtime returns false without doing anything.
        if (commandId == 1)
        {
            AppRuntime appRuntime = BaseApplicationImpl.getApplication().getRuntime();
            if ((appRuntime instanceof QfavAppInterface)) {
                ((QfavAppInterface)appRuntime).getFavoriteService().refresh();
                return true;
            }
        }

        return false;
    }
}
