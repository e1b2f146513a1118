/*
 * Holds the image view and progress bar for one item of the image file adapter; both start as null
 * and are public, to be filled in by the code that creates the holder.
 */
package unnamed;

import android.widget.ProgressBar;

import com.belbebex.file.view.QfavImageFileViewAdapter;
import com.tencent.image.URLImageView;

public class ImageFileViewHolder
{
  
  final QfavImageFileViewAdapter adapter;
  public URLImageView imageView;
  
  private ImageFileViewHolder(QfavImageFileViewAdapter paramQfavImageFileViewAdapter)
  {
    this.adapter = paramQfavImageFileViewAdapter;
    
    this.imageView = null;
    this.progressBar = null;
  }
  
  /**
   * The tag is not read; this constructor only delegates to the private one.
   */
  public ImageFileViewHolder(QfavImageFileViewAdapter paramQfavImageFileViewAdapter, HolderAccessTag tag)
  {
    this(paramQfavImageFileViewAdapter);
  }
  public ProgressBar progressBar;
}
