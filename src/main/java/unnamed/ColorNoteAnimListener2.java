/*
 * Color-note style callback tied to one file browser activity: when the color-note animation
 * finishes, it asks that activity to finish through its static helper.
 */
package unnamed;

import com.belbebex.file.activity.QfavFileBrowserActivity;

public class ColorNoteAnimListener2
  implements ColorNoteStyle
{
  final QfavFileBrowserActivity browser;
  
  public ColorNoteAnimListener2(QfavFileBrowserActivity paramQfavFileBrowserActivity)
  {
    this.browser = paramQfavFileBrowserActivity;
  }
  
  public void onColorNoteAnimFinish()
  {
    QfavFileBrowserActivity.finishActivity(this.browser);
  }
}
