// Stand-in for the host app's favourites helper: the host's "saved to favourites" prompt, not rebuilt.
package cooperation.belbebex;

import android.app.Activity;
import android.os.Bundle;

public class QfavHelper {
    /** Would show the host's prompt over activity after a favourite is saved; nothing is shown here. */
    public static void a(Activity activity, String tip, boolean saved, Bundle extras, boolean fromPlugin) {
    }
}
