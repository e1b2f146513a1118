/*
 * Builds and fills one list row for a favorited file. createItemView inflates the row layout and
 * keeps references to its views. bindData writes the name, the size and either a thumbnail or a
 * type icon. createDetailIntent prepares the intent that opens the file viewer; for two file types
 * it also carries the ids of every same-type file entry in the current list adapter.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.QfavAppInterface;
import com.belbebex.R;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.activity.QfavFileViewerActivity;
import com.belbebex.protocal.VelneliaCommonMessage$FileInfo;
import com.tencent.mobileqq.widget.ShaderAnimLayout;

import java.util.ArrayList;
import java.util.List;

import mqq.app.BaseActivity;

public class FavoriteFileListItemView extends BaseItemViewHolder {
    private TextView mNameView;
    private TextView mSizeView;

    public FavoriteFileListItemView(BaseActivity activity, ItemViewFactory host) {
        super(activity, host);
    }

    @Override
    protected View createItemView() {
        View universalItem = this.activity.getLayoutInflater().inflate(R.layout.qfav_list_item_file, null);
        if (universalItem != null) {
            this.userIcon = (ImageView) universalItem.findViewById(R.id.favorites_item_user_icon);
            this.nickView = (TextView) universalItem.findViewById(R.id.favorites_item_nick);
            this.timeView = (TextView) universalItem.findViewById(R.id.favorites_item_time);
            this.statusIcon = (ImageView) universalItem.findViewById(R.id.favorites_item_status);
            this.container = universalItem.findViewById(R.id.container);
            this.deleteArea = (ShaderAnimLayout) universalItem.findViewById(R.id.shader);
            this.delButton = (Button) universalItem.findViewById(R.id.favorites_item_delConBtn);
            this.summaryImage = (ImageView) universalItem.findViewById(R.id.favorites_item_file_thumb);
            this.mNameView = (TextView) universalItem.findViewById(R.id.favorites_item_file_name);
            this.mSizeView = (TextView) universalItem.findViewById(R.id.favorites_item_file_size);
        }
        return universalItem;
    }

    @Override
    protected Intent createDetailIntent() {
        // i is the index for the copy loop further down.
        int i = 0;
        Intent intent = new Intent(this.activity, QfavFileViewerActivity.class);
        super.putFavoriteExtras(intent);
        String name = FileNameUtil.stripPath(this.favorite.getCollectionSummary().file_summary.src_file_info.name.get());
        // The file type is derived from the stored name with its path removed, and every adapter
        // entry is compared the same way.
        int src = ByteUtil.getFileType(name);
        // For these file types, pass the ids of all list entries of the same type so the viewer can page through them.
        if ((src == 0 || 1 == src) && (this.activity instanceof FavoritesListActivity)) {
            BaseAdapter adapter = ((FavoritesListActivity) this.activity).getListAdapter(this.host.hasSelectFlag());
            List fileIds = new ArrayList();
            int count = adapter.getCount();
            for (int j = 0; j < count; j++) {
                FavoriteData favorite = (FavoriteData) adapter.getItem(j);
                // Only entries of favorite type 3 with the same file type as this row are
                // collected, in adapter order. This row's own favorite is included too if it is in
                // the adapter and passes the same checks.
                if (favorite != null && 3 == favorite.mType) {
                    if (src == ByteUtil.getFileType(FileNameUtil.stripPath(favorite.getCollectionSummary().file_summary.src_file_info.name.get()))) {
                        fileIds.add(Long.valueOf(favorite.getId()));
                    }
                }
            }
            int fileCount = fileIds.size();
            // An empty result leaves "lsIDs" unset, so the viewer gets no list to page through.
            if (fileCount > 0) {
                long[] idArray = new long[fileCount];
                while (i < fileCount) {
                    idArray[i] = ((Long) fileIds.get(i)).longValue();
                    i++;
                }
                intent.putExtra("lsIDs", idArray);
            }
        }
        return intent;
    }

    @Override
    protected void bindData(FavoriteData data) {
        super.bindData(data);
        VelneliaCommonMessage$FileInfo info = data.getCollectionSummary().file_summary.src_file_info;
        String nameWithPath = info.name.get();
        String fileName = FileNameUtil.stripPath(nameWithPath);
        // Empty when no local copy is known; in that case the displayed name stays the stored one.
        String localPath = UrlUtils.getLocalPath(this.favorite);
        int fileType = ByteUtil.getFileType(fileName);
        int iconId = UrlUtils.getTypeIcon(fileName);
        boolean hasLocal = !TextUtils.isEmpty(localPath);
        if (hasLocal) {
            fileName = ByteUtil.getFileName(localPath);
        }
        // Status 0 allows 30 characters before ellipsizing; any other status allows 20.
        if (this.favorite.mStatus == 0) {
            this.mNameView.setText(UrlUtils.ellipsize(fileName, 30));
        } else {
            this.mNameView.setText(UrlUtils.ellipsize(fileName, 20));
        }
        this.mSizeView.setText(UrlUtils.formatFileSize(info.size.get()));
        String thumbPath;
        // The thumbnail source depends on the file type. Type 0 uses the local file or else the
        // stored thumbnail path; with status 0 and neither present, it starts a size-64 thumbnail
        // download and shows the icon for now. Type 5 uses the local file only when that file is
        // itself type 5. Type 2 always uses the stored thumbnail path. Every other type shows only
        // the icon.
        if (fileType == 0) {
            if (!hasLocal) {
                localPath = UrlUtils.getThumbPath(this.favorite);
            }
            if (this.favorite.mStatus == 0 && TextUtils.isEmpty(localPath)) {
                String filePath = UrlUtils.getThumbPath(this.favorite.mUuid, 64);
                ((QfavAppInterface) this.activity.getAppRuntime()).getFileManager()
                        .startDownload(this.favorite, 64, filePath);
                thumbPath = localPath;
            } else {
                thumbPath = localPath;
            }
        } else if (hasLocal && 5 == fileType) {
            if (5 != ByteUtil.getFileType(FileNameUtil.stripPath(localPath))) {
                localPath = "";
            }
            thumbPath = localPath;
        } else if (2 == fileType) {
            localPath = UrlUtils.getThumbPath(this.favorite);
            thumbPath = localPath;
        } else {
            thumbPath = "";
        }
        if (TextUtils.isEmpty(thumbPath)) {
            this.summaryImage.setImageResource(iconId);
        } else {
            // A non-empty path is loaded through loadSummaryImage, with the type icon passed as
            // both of its last two arguments.
            loadSummaryImage(thumbPath, 280, iconId, iconId);
        }
    }
}
