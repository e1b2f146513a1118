/*
 * Presents one item through an ItemLoader built from the loader activity. Each onCreate variant
 * binds the loader's view as content and starts it. onDestroy releases the loader and drops it,
 * and the other methods forward to it, so they must be called before onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class ItemPresenterView extends ViewControllerBase
{
	protected Object tag = null;
	protected ItemLoader helper = null;
	
	public ItemPresenterView(Activity host, Activity loader) {
		super(host);
		
		helper = new ItemLoader(loader);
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

	private void reload() {
		setContent(helper.bindView(view));
		helper.start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		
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
