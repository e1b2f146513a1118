/*
 * Reacts to the items of an ImageViewerController's pager. Opening an item makes it the
 * controller's current favorite and then shows its completed actions, a download or retry state,
 * or the download progress. Toggling an item flips whether the pager's action bar is expanded and
 * visible.
 */
package unnamed;

import android.view.View;

import com.belbebex.data.FavoriteData;

class FileItemClickListener implements ItemListener {
    final ImageViewerController host;

    FileItemClickListener(ImageViewerController controller) {
        this.host = controller;
    }

    @Override
    public void onItemOpen(View v, int position, long id) {
        ActionBarModel model = (ActionBarModel) this.host.pager.getModel();
        model.progress = 0;
        // Stores the opened position as the adapter mode, which SelectionDownloadListener later
        // uses to find the current entry.
        this.host.adapter.setMode(position);
        FavoriteData favorite = this.host.appInterface.getFavoriteService().getFavorite(id, false);
        this.host.setFavorite(favorite);
        String path = UrlUtils.getLocalPath(favorite);
        if (!path.isEmpty()) {
            this.host.setLocalPath(path);
            this.host.showCompletedActions();
            return;
        }
        DownloadState state = this.host.appInterface.getFileManager().getState(id, 0);
        // Unlike the list controller, no state or type 0 always shows the non-retry variant,
        // without checking for a file on disk.
        if (state == null || state.type == 0) {
            this.host.onDownloadFailed(false);
        } else if (10 == state.type) {
            this.host.onDownloadFailed(true);
        } else {
            this.host.onProgress(state.current, state.total);
        }
    }

    @Override
    public void onItemToggle(View v, int position, long id) {
        ActionBarModel model = (ActionBarModel) this.host.pager.getModel();
        model.expanded = !model.expanded;
        // visible always follows expanded, so the two flip together.
        model.visible = model.expanded;
        this.host.pager.refresh();
    }
}
