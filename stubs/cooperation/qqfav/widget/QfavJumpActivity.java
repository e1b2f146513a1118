// Stand-in for the host's jump screen that opens an intent on the plug-in's behalf: starts it directly.
package cooperation.qqfav.widget;

import android.app.Activity;
import android.content.Intent;

public class QfavJumpActivity extends Activity {
    public static void a(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
