/*
 * Wraps one ColorNoteController that the constructor builds and wires from the given deps. The
 * constructor enables or disables it according to checkShowFileColorNote. The other methods
 * forward show, dismiss, update and lifecycle calls to it. Each forward is skipped when the
 * controller is null.
 */
package unnamed;

import android.app.Activity;

import com.tencent.qphone.base.util.QLog;

public class ColorNoteHelper {
    ColorNoteDeps provider;
    private ColorNoteController controller;

    public ColorNoteHelper(Activity activity, ColorNoteDeps deps){
        this.provider = deps;
        this.controller = new ColorNoteController(activity, true, false, true, true, 0);
        // The provider, style and source are read from deps once here; later changes inside deps
        // reach the controller only through updateColorNote.
        controller.setNoteProvider(this.provider.getNoteProvider());
        controller.setActivity(activity);
        controller.setStyle(this.provider.getExtraSource());

        controller.setNoteSource(this.provider.getNoteSource());

        // Runs inside the constructor, so a subclass override executes before that subclass's own
        // fields are initialized; here it returns true, so the controller is enabled.
        boolean isShow = checkShowFileColorNote();
        if (!isShow){
            controller.disable();
        } else {
            controller.enable();
        }

        if (QLog.isColorLevel()){
            QLog.i("QFavBaseColorNote", 2, "initColorNoteController: checkShowFileColorNote[" + isShow + "]");
        }
    }

    /**
     * Adds a note only when none exists yet. The method returns true only if this call added one,
     * so it returns false both when a note is already showing and when adding is refused.
     */
    public boolean tryShow(){
        boolean isShow = false;
        if (controller != null && !controller.isColorNoteExist()){
            if (controller.canAddColorNote()) {
                controller.addColorNote();
                isShow = true;
            }
            else{
                controller.onAddFailed();
            }
        }
        return isShow;
    }

    public boolean isShowing(){
        if (controller != null){
            return controller.isColorNoteExist();
        }
        return false;
    }

    public void dismiss(){
        if (controller != null && controller.isColorNoteExist()){
            controller.deleteColorNote();
        }
    }

    public void updateColorNote(){
        if (controller != null){
            // Asks the provider for a freshly built note on every call rather than reusing an
            // earlier one.
            controller.updateColorNote(provider.getNoteProvider().getColorNote());
        }
    }

    public void onShow(){
        if (controller != null) controller.onShow();
    }

    public void onPause(){
        if (controller != null) controller.onPause();
    }

    public void onStop(){
        if (controller != null) controller.onStop();
    }

    public void release(){
        if (controller != null){
            // Detaches before destroying; after release the controller field still points at the
            // destroyed controller.
            controller.detach();
            controller.destroy();
        }
    }

    public boolean checkShowFileColorNote(){
        return true;
    }
}
