/*
 * Routes a click to the model's action handler by action code. Code 1 reports an event and then
 * runs the main handler only if it accepts. Code 2 runs the alternative handler. Without a
 * handler, nothing happens.
 */
package unnamed;

import android.view.View;

class FavFileActionClickListener implements View.OnClickListener {

  final FavFileBaseModel model;
  
  final int action;
  
  FavFileActionClickListener(FavFileBaseModel model, int action) {
    this.model = model;
    this.action = action;
  }
  
  public void onClick(final View view) {
    if (model.actionHandler != null) {
      if (this.action == 1) {
        DataReporter.report(null, "dc00898", "", "", "0X800A745", "0X800A745", ThumbnailUtils.getThumbKey(model.getItemId()), 0, "", "", "", "");
        if (model.actionHandler.canHandle()) {
          model.actionHandler.handle();
          return;
        }
      } else if (action == 2) {
        model.actionHandler.handleAlternative();
      } 
    }
  }
}
