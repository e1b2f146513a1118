/*
 * Adapts a DownloadController to FileInfoProvider: refresh and the path, name, URL and title
 * getters forward to the controller's current listener, while onStart and onStop do nothing.
 */
package unnamed;

class ControllerCallback implements FileInfoProvider 
{
	final DownloadController owner;
	ControllerCallback(DownloadController downloadController) {
		owner = downloadController;
	}

	public void refresh() {
		owner.listener.onRefresh();
	}

	public void onStart() {
	}

	public void onStop() {
		
	}

	public int getType() {
		return 4;
	}

	public String getPath() {
		return owner.listener.getPath();
	}

	public String getName() {
		return owner.listener.getName();
	}

	public String getUrl() {
		return owner.listener.getUrl();
	}

	public String getTitle() {
		return owner.listener.getTitle();
	}
	
}
