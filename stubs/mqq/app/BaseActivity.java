// Stand-in for the host app's base screen: a plain Activity that knows its app runtime and resume state.
package mqq.app;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.image.URLDrawable;

public class BaseActivity extends Activity {
    static {
        // the host sets up its image loader (and the plug-in's image URL protocol) before any screen opens
        URLDrawable.registerProtocol();
    }

    protected boolean mNeedStatusTrans = true;
    private boolean mIsResume;

    public AppRuntime getAppRuntime() {
        return BaseApplicationImpl.getApplication().getRuntime();
    }

    public boolean isResume() {
        return mIsResume;
    }

    public int getTitleBarHeight() {
        return (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResume = true;
    }

    @Override
    protected void onPause() {
        mIsResume = false;
        super.onPause();
    }
}
