/*
 * Forwards item selection from the image list to the image file view's event listener, passing the
 * selected item view, its position and its id; nothing is forwarded when no listener is set or the
 * selection is cleared.
 */
package unnamed;

import android.view.View;

import com.belbebex.file.view.QfavImageFileView;
import com.tencent.widget.AdapterView;

public class ImageFileItemSelectedListener implements AdapterView.OnItemSelectedListener
{
  
  final QfavImageFileView view;
  
  public ImageFileItemSelectedListener(QfavImageFileView paramView)
  {
    this.view = paramView;
  }
  
  public void onNothingSelected(AdapterView adapterView)
  {
  }

  public void onItemSelected(AdapterView adapterView, View view, int position, long id)
  {
    if (this.view.eventListener != null) {
      this.view.eventListener.onItemSelected(view, position, id);
    }
  }
}
