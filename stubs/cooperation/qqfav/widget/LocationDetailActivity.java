// Stand-in for the host's map screen for a favourite location: opens and shows nothing.
package cooperation.qqfav.widget;

import android.app.Activity;

public class LocationDetailActivity extends Activity {
}
