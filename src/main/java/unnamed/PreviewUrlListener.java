/*
 * Forwards preview address updates from the URL workers to FilePreviewManager, but only for the
 * favorite whose preview was last started.
 */
package unnamed;

//预览地址更新回调类
class PreviewUrlListener implements PreviewListener {
	final FilePreviewManager manager;

	PreviewUrlListener(FilePreviewManager manager) {
		this.manager = manager;
	}

	@Override
	public void onPreviewUrlUpdate(PreviewState state) {
		FavoriteUtil.logDebug(FilePreviewManager.TAG,
				"onPreviewUrlUpdate:" + state.toString());
		if (state.favorite.getId() == this.manager.previewFavId) {
			this.manager.updatePreviewActivity(state);
		}
	}
}
