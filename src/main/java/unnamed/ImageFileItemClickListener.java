/*
 * Forwards item clicks from the image list to the image file view's event listener, passing the
 * clicked item view, its position and its id; a click is dropped while no listener is set.
 */
package unnamed;

import android.view.View;

import com.belbebex.file.view.QfavImageFileView;
import com.tencent.widget.AdapterView;

public class ImageFileItemClickListener implements AdapterView.OnItemClickListener
{
  
  final QfavImageFileView view;
  
  public ImageFileItemClickListener(QfavImageFileView paramView)
  {
    this.view = paramView;
  }

  public void onItemClick(AdapterView adapterView, View view, int position, long id)
  {
    if (this.view.eventListener != null) {
      this.view.eventListener.onItemClick(view, position, id);
    }
  }
}
