/*
 * Presents a list through a ListHelper. Each onCreate variant binds the helper's view. onResume
 * starts the helper only when the PresenterState is active. onDestroy pauses, releases and drops
 * the helper, so forwarding calls must come before it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class ListPresenterView extends ViewControllerBase
{	
	private ListHelper helper = null;
	
	public ListPresenterView(Activity host) {
		super(host);
		
		helper = new ListHelper(host);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		reload();
	}

	@Override
	public void onCreate(View v) {
		super.onCreate(v);

		reload();
	}

	@Override
	public Object getState() {
		
		// The state is created lazily on first request, so onResume has a PresenterState to read.
		if(null == state)
		{
			state = new PresenterState(this);
		}

		return state;
	}

	private void reload() {
		setContent(helper.bindView(view));
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(((PresenterState)getState()).active)
		{
			helper.start();
		}
	}
	
	@Override
	public void onDestroy() {
		
		helper.pause();
		helper.release();
		helper = null;
		
		super.onDestroy();
	}

	public void addListener(FileInfoSource source) {
		helper.addListener(source);
	}

	public void addCallback(ActionBarListener callback) {
		helper.addCallback(callback);
	}

	public void pause() {
		helper.pause();
	}

	public void resume() {
		helper.resume();
	}

	public void stop() {
		helper.stop();
	}
}
