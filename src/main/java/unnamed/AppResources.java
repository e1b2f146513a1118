/*
 * Looks up Android string resources through the application instance captured at class load, and
 * returns an empty string if the lookup throws.
 */
package unnamed;

import com.tencent.common.app.BaseApplicationImpl;

public class AppResources {

    public static BaseApplicationImpl app = BaseApplicationImpl.sApplication;

    public static String getString(int param) {
        try {
            return app.getResources().getString(param);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
