// Stand-in for the host app's favourites utilities: toasts, picture size and camera checks, a red-dot flag, message records from IPC values.
package cooperation.belbebex;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

public class QfavUtil {
    /** Largest picture accepted when the caller gives no limit. */
    public static final long MAX_PIC_SIZE = 20L * 1024 * 1024;
    private static final String PREFS = "qfav_setting";
    private static final String KEY_FADE_ICON_CLICKED = "fade_icon_clicked";

    /** Shows text as a toast; type (0 info, 1 error, 2 success) picks the host's icon, which a plain toast lacks. */
    public static void a(Context context, String text, int type) {
        if (context != null && text != null) {
            Toast.makeText(context, text, type == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public static void a(Context context, int resId, int type) {
        if (context != null) {
            a(context, context.getString(resId), type);
        }
    }

    public static void showToast(Context context, int resId, int type) {
        a(context, resId, type);
    }

    public static void showToastText(Context context, String text, int type) {
        a(context, text, type);
    }

    /** True when the picture file is larger than maxSize (MAX_PIC_SIZE when maxSize is not positive). */
    public static boolean a(String path, long maxSize) {
        long limit = maxSize > 0 ? maxSize : MAX_PIC_SIZE;
        return path != null && new File(path).length() > limit;
    }

    /** True when the device has a camera to take a photo with. */
    public static boolean a(Activity activity) {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the user has already opened the new action (its red dot is gone). */
    public static boolean a() {
        return prefs().getBoolean(KEY_FADE_ICON_CLICKED, false);
    }

    public static void a(boolean clicked) {
        prefs().edit().putBoolean(KEY_FADE_ICON_CLICKED, clicked).apply();
    }

    public static boolean isFadeIconDisabled() {
        return a();
    }

    public static void setFadeIconClicked(boolean clicked) {
        a(clicked);
    }

    /** Picture type of a message from its session kind: 4 group, 5 discussion, 3 one-to-one chat. */
    public static int b(int istroop) {
        return istroop == 1 ? 4 : istroop == 3000 ? 5 : 3;
    }

    /** A record of class className with its public fields set from values (keys are field names). */
    public static Object a(ContentValues values, String className) throws ReflectiveOperationException {
        Object entity = Class.forName(className).getDeclaredConstructor().newInstance();
        for (Map.Entry<String, Object> e : values.valueSet()) {
            Field f;
            try {
                f = entity.getClass().getField(e.getKey());
            } catch (NoSuchFieldException ignored) {
                continue;
            }
            Object v = e.getValue();
            Class<?> t = f.getType();
            if (v instanceof Number && t.isPrimitive() && t != boolean.class) {
                Number n = (Number) v;
                v = t == int.class ? (Object) n.intValue() : t == long.class ? (Object) n.longValue()
                        : t == short.class ? (Object) n.shortValue() : t == byte.class ? (Object) n.byteValue()
                        : t == float.class ? (Object) n.floatValue() : (Object) n.doubleValue();
            } else if (v instanceof Number && t == boolean.class) {
                v = ((Number) v).intValue() != 0;
            }
            if (v != null || !t.isPrimitive()) {
                f.set(entity, v);
            }
        }
        return entity;
    }
}
