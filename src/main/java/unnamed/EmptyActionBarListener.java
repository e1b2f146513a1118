/*
 * Gives each of its ActionBarListener callbacks an empty body, so an instance can be passed
 * wherever a listener is required without reacting to any start, stop, selection or state event.
 */
package unnamed;

public class EmptyActionBarListener implements ActionBarListener {
    public void onStart() {
    }

    public void onStop() {
    }

    public void onLoadingChanged(boolean loading) {
    }

    public void onEditModeChanged(boolean editMode) {
    }

    public void onTabSelected(int index) {
    }

    public void onClear() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onEnabledChanged(boolean enable) {
    }

    public void onRefresh() {
    }

    public void onPageSelected(int position) {
    }

    public void onFinish() {
    }
}
