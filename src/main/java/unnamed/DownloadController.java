/*
 * Supplies a ControllerCallback as its FileInfoProvider and holds the StatusListener that this
 * callback reads. loadUrl clears the content for id 0 and otherwise loads it.
 */
package unnamed;

import android.app.Activity;

public class DownloadController extends BaseController 
{
	final ControllerView owner;
	StatusListener listener = null;
	
	public DownloadController(ControllerView controllerView, Activity host)
	{
		super(host);
		
		owner = controllerView;
	}

	@Override
	public void release() {
		super.release();
		callback = null;
		listener = null;
	}
	
	private FileInfoProvider callback = new ControllerCallback(this);

	protected FileInfoProvider getCallback() {
		return callback;
	}
	
	public void setListener(StatusListener statusListener) {
		listener = statusListener;
	}

	public void loadUrl(long favid, String imageUrl, String srcUrl) {
		// An id of 0 clears the shown content rather than loading anything.
		if(0 == favid)
		{
			clearContent();
		}
		else
		{
			loadContent(favid, imageUrl, srcUrl);
		}
	}

	@Override
	public boolean isReady() {
		return super.isReady();
	}
	
}
