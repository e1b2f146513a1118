// Stand-in for the host app's QZoneHelper: opens the host's photo-album screens, which are not rebuilt.
package cooperation.qzone;

import android.app.Activity;

public class QZoneHelper {
    public static class UserInfo {
        /** Account number. */
        public String a;
        /** Nickname. */
        public String b;

        public static UserInfo a() {
            return new UserInfo();
        }
    }

    /** Would open the album item uuid of the owner; the host's album screens are not here, so nothing opens. */
    public static void a(Activity activity, UserInfo user, String uuid, long ownerUin, int requestCode) {
    }
}
