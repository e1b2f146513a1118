/*
 * Shows a file favorite in the list: title, thumbnail, a subtitle with size and time, a sync
 * status icon and an accessibility description. setData registers the update listener for event
 * 1001 on the item's context, so later file updates call setStatusIcon on the main thread.
 * buildDetailIntent opens the file browser. For file types 0 and 1 shown in the favorites list, it
 * also passes the ids of list items of the same type.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.BaseAdapter;

import com.belbebex.QfavAppInterface;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.communication.ModelCenter;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.activity.QfavFileBrowserActivity;
import com.belbebex.protocal.VelneliaCommonMessage$FileInfo;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

import mqq.app.BaseActivity;

public class FileItemViewHolder extends BaseItemViewHolder {
  public static String TAG = "FileItemViewHolder";
  
  /**
   * One listener per holder, created together with it and registered on each bound item's context
   * in setData.
   */
  private EventListener fileUpdateListener = new FileItemUpdateListener(this);
  
  public FileItemViewHolder(BaseActivity activity, ItemViewFactory factory) {
    super(activity, factory);
  }
  
  @Override
  protected View inflateView() {
    return super.inflateView();
  }
  
  @Override
  protected Intent buildDetailIntent() {
    String srcPath = "";
    // Any exception while reading the source file name is logged, and the method returns a null
    // intent.
    try {
      srcPath = FileNameUtil.normalize(favoriteData.getCollectionSummary().file_summary.src_file_info.name.get());
    } catch (Exception e) {
      QLog.i(TAG, 1, "FileItemViewHolder.prepareIntent error:" + e.toString() + ".");
      return null;
    }

    Intent intent = new Intent(activity, QfavFileBrowserActivity.class);
    super.fillIntentExtras(intent);
    int fileType = FileTypeUtils.getFileType(srcPath);
    // Collects, in adapter order, the ids of items whose mType is 3 and whose normalized source
    // name has the same file type. For example, three such items with one match give a one-element
    // array.
    if (((fileType == 0) || (1 == fileType)) && (activity instanceof FavoritesListActivity)) {
      BaseAdapter adapter = ((FavoritesListActivity)activity).getAdapterFor(presenter.isSelectEnabled());
      List ids = new ArrayList();
      for (int i = 0, n = adapter.getCount(); i < n; ++i) {
        FavoriteData data = (FavoriteData)adapter.getItem(i);
        if ((data != null) && (3 == data.mType)) {
          String srcPath2 = FileNameUtil.normalize(data.getCollectionSummary().file_summary.src_file_info.name.get());
          int fileType2 = FileTypeUtils.getFileType(srcPath2);
          if (fileType == fileType2) {
            ids.add(Long.valueOf(data.getId()));
          }
        }
      }
      
      int count = ids.size();
      // The lsIDs extra is added only when at least one item matched.
      if (count > 0) {
        long[] lsIDs = new long[count];
        for (int j = 0; j < count; ++j) {
          lsIDs[j] = ((Long)ids.get(j)).longValue();
        }

        intent.putExtra("lsIDs", lsIDs);
      }
    }

    // Thumbnail bounds go into a nested bundle only when a thumbnail view exists and bounds are
    // found.
    if (thumbnail != null) {
      Rect bound = ThumbnailUtils.getThumbBounds(thumbnail, srcPath);
      if (bound != null) {
        Bundle params = new Bundle();
        params.putParcelable("file_browser_params_thumb_bound", bound);
        intent.putExtra("file_browser_extra_params", params);
      }
    }
    return intent;
  }
  
  @Override
  public void setStatusIcon() {
    super.setStatusIcon();
    // The sync icon is handled only for bid 0 or 236; other values keep what the base class set.
    int broadcastType = favoriteData.getCollectionSummary().file_summary.src_file_info.bid.get();
    if ((broadcastType == 0) || (broadcastType == 236)) {
      FavoriteItemContext itemContext = FavoriteItemContext.getOrCreate(((FavContextNode) ModelCenter.getInstance()).getContext(), Long.valueOf(favoriteData.getId()));
      // Syncing shows a started animated drawable with no click handler. Synced hides the icon.
      // Any other status shows an icon whose clicks this holder handles.
      if (itemContext.getStatus() == ItemSyncStatus.SYNCING) {
        statusIcon.setVisibility(View.VISIBLE);
        Drawable drawable = activity.getResources().getDrawable(2130839140);
        statusIcon.setImageDrawable(drawable);
        ((Animatable)drawable).start();
        statusIcon.setOnClickListener(null);
      } else if (itemContext.getStatus() == ItemSyncStatus.SYNCED) {
        statusIcon.setVisibility(View.GONE);
        statusIcon.setOnClickListener(null);
      } else {
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(2130839396);
        statusIcon.setOnClickListener(this);
      }
    } 
  }
  
  @Override
  protected void setContentDescription(FavoriteData data) {
    // The text is author, time, then the title. The title's last dot is dropped when it is neither
    // the first nor the last character, so "report.pdf" becomes "reportpdf". The source text
    // follows a String title, and appears again on a new line after 来自 when the source view is
    // visible.
    StringBuilder descBuilder = new StringBuilder(getAuthorId(data));
    descBuilder.append(" ").append(getTimeText()).append(", ");
    CharSequence titleSequence = titleView.getText();
    if (titleSequence instanceof String) {
      String titleText = (String)titleSequence; 
      int index = titleText.lastIndexOf(".");
      if ((index > 0) && (index < (titleText.length() - 1))) {
        descBuilder.append(titleText.substring(0, index)).append(titleText.substring(index + 1));
      } else {
        descBuilder.append(titleText);
      }
      descBuilder.append(" ").append(sourceView.getText());
    }
    
    if ((sourceView != null) && (sourceView.getVisibility() == View.VISIBLE)) {
      descBuilder.append("\n来自 ").append(sourceView.getText());
    }
    itemView.setContentDescription(descBuilder);
  }
  
  @Override
  protected void setData(FavoriteData data) {
    super.setData(data);
    // Registering for event 1001 on this favorite's context lets later updates refresh the status
    // icon.
    FavoriteItemContext itemContext = FavoriteItemContext.getOrCreate(((FavContextNode) ModelCenter.getInstance()).getContext(), Long.valueOf(favoriteData.getId()));
    itemContext.registerListener(fileUpdateListener, new int[] { 1001 });
    VelneliaCommonMessage$FileInfo src_file_info = data.getCollectionSummary().file_summary.src_file_info;
    String srcFileName = src_file_info.name.get();
    String normalizeName = FileNameUtil.normalize(srcFileName);
    String sourcePath = FavoriteFileUtil.getSourceFilePath(favoriteData);
    
    int fileType = FileTypeUtils.getFileType(normalizeName);
    int defaultThumbnail = FavoriteFileUtil.getMediaType(normalizeName);
    boolean hasSourcePath = !TextUtils.isEmpty(sourcePath);
    // When a source file path exists, its file name replaces the summary name in the title.
    if (hasSourcePath) {
      srcFileName = FileTypeUtils.getFileName(sourcePath);
    } 
    
    // The title is cut to 30 characters when the status is 0, and to 20 otherwise.
    if (favoriteData.mStatus == 0) {
      titleView.setText(FavoriteFileUtil.ellipsize(srcFileName, 30));
    } else {
      titleView.setText(FavoriteFileUtil.ellipsize(srcFileName, 20));
    }

    String thumbPath = "";
    // Type 0 uses the best cached thumbnail, and requests a 64 download when none exists and the
    // status is 0. Type 5 uses the source file only if that path's own type is also 5. Type 2 uses
    // the best thumbnail. Any other case falls back to the type's default icon.
    if (fileType == 0) {
      thumbPath = FavoriteFileUtil.getBestThumbPath(favoriteData);
      if ((favoriteData.mStatus == 0) && (TextUtils.isEmpty(thumbPath))) {
        String path = FavoriteFileUtil.getThumbFilePath(favoriteData.mUuid, 64);
        QfavAppInterface app = (QfavAppInterface) activity.getAppRuntime();
        app.getFileManager().downloadThumb(favoriteData, 64, path);
      } 
    } else if ((hasSourcePath) && (5 == fileType)) {
      int realType = FileTypeUtils.getFileType(FileNameUtil.normalize(sourcePath));
      if (5 == realType) {
        thumbPath = sourcePath;
      }
    } else if (2 == fileType) {
      thumbPath = FavoriteFileUtil.getBestThumbPath(favoriteData);
    }
    
    if (TextUtils.isEmpty(thumbPath)) {
      thumbnail.setImageResource(defaultThumbnail);
    } else {
      loadThumbnail(thumbPath, 280, defaultThumbnail, defaultThumbnail);
    }

    // When the formatted size is empty, the subtitle text is empty; otherwise it is the size
    // followed by the time.
    CharSequence sizeText = Formatter.formatFileSize(activity, src_file_info.size.get());
    StringBuilder builder = new StringBuilder();
    if (!TextUtils.isEmpty(sizeText)) {
      builder.append(sizeText).append(" ").append(getTimeText());
    }
    setSubtitle(data, "",  true, builder.toString());
  }

}
