// Stand-in for the host app's favourites reporter: usage, result and traffic reports, not rebuilt (they go nowhere).
package cooperation.belbebex;

import mqq.app.AppRuntime;

public class QfavReport {
    public static void a(AppRuntime app, String action, int fromType, int result, int detail) {
    }

    public static void a(AppRuntime app, String action, int fromType, int result, int detail, int extra,
                         String detailStr, String extraStr) {
    }

    /** A new favourite of the given kind was added. */
    public static void a(AppRuntime app, int kind) {
    }

    /** Traffic of one request or response. */
    public static void a(AppRuntime app, boolean send, long bytes) {
    }

    /** A delete from the given place. */
    public static void b(AppRuntime app, int from) {
    }

    public static void report(AppRuntime app, String action, int fromType, int result, int detail) {
    }

    public static void reportEvent(AppRuntime app, String action, int fromType, int result, int detail) {
    }

    public static void addFlowCount(AppRuntime app, boolean send, long bytes) {
    }

    public static void reportTraffic(Object context, boolean send, long bytes) {
    }
}
