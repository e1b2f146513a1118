/*
 * Hosts a DownloadController in an activity view. The constructor creates the controller, and the
 * setters, loadUrl and isReady forward to it. Each onCreate variant binds the controller's view as
 * the base content. onDestroy calls release, which releases the controller and nulls it, so
 * forwarding calls must come before onDestroy.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

public class ControllerView extends ViewControllerBase
{
	private DownloadController controller = null;
	
	public ControllerView(Activity host) {
		super(host);
		
		controller = new DownloadController(this, host);
	}
	
	public void setListener(StatusListener statusListener) {
		controller.setListener(statusListener);
	}

	public void addListener(FileInfoSource source) {
		controller.addListener(source);
	}

	public void addCallback(ActionBarListener callback) {
		controller.addCallback(callback);
	}

	public void loadUrl(long id, String imageUrl, String srcUrl) {
		controller.loadUrl(id, imageUrl, srcUrl);
	}

	public void release() {
		// The null check lets release run more than once, and a second call after onDestroy does
		// nothing.
		if(null != controller)
		{
			controller.release();
			controller = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		refreshView();

	}

	@Override
	public void onCreate(View v) {
		super.onCreate(v);
		
		refreshView();
	}

	private void refreshView() {
		if(Build.VERSION.SDK_INT == 16)
		{
			// API 16 only: draw this view without a hardware layer
			disableHardwareLayer();
		}
     	setContent(controller.bindView(view));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void disableHardwareLayer() {
		//setLayerType接口是android 3.0才有的
		view.setLayerType(View.LAYER_TYPE_NONE, null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	public boolean isReady() {
		return controller.isReady();
	}
}
