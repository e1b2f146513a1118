// Stand-in for the host app's Manager: a per-account service owned by the app runtime.
package mqq.manager;

public interface Manager {
    void onDestroy();
}
