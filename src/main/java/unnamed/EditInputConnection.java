/*
 * Wraps the editing web view's input connection so that delete and forward-delete key events go to
 * a separate base connection. All other key events, and every other call, go to the wrapped
 * connection as usual. The web view and the base connection are both fixed at construction.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.belbebex.edit.EditWebView;

public class EditInputConnection extends InputConnectionWrapper {

    final EditWebView editView;

    BaseInputConnection baseConnection ;

    public EditInputConnection(EditWebView target, InputConnection inputconnection, boolean flag, BaseInputConnection baseconnection) {
        super(inputconnection, flag);
        editView = target;
        baseConnection = baseconnection;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL || event.getKeyCode() == KeyEvent.KEYCODE_FORWARD_DEL) {
            return baseConnection.sendKeyEvent(event);
        }
        return super.sendKeyEvent(event);
    }

}
