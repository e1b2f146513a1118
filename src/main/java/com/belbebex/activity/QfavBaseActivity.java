/*
 * Base screen for plugin activities: it builds the content view with or without a title bar, and
 * on immersive devices it pads that view below a translucent status bar. init() finds the left,
 * center and right title views once, and the title, button and progress helpers depend on those
 * fields. Outgoing intents get the current title as the next screen's back text, a redirect
 * through QfavJumpActivity or a retargeted package, and a slide transition. finish() plays the
 * matching reverse transition.
 */
package com.belbebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbebex.QfavAppInterface;
import com.belbebex.R;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.qidian.language.LanguageUtils;
import com.tencent.widget.immersive.ImmersiveUtils;
import com.tencent.widget.immersive.SystemBarCompact;

import cooperation.plugin.PluginBaseActivity;
import cooperation.qqfav.widget.QfavJumpActivity;

public class QfavBaseActivity extends PluginBaseActivity {

    /**
     * Looked up only in init(), and it only gets its layer type set.
     */
    protected ViewGroup mTitleBar;

    /**
     * Staying non-null after the first init() is what stops the title views from being wired
     * again.
     */
    protected TextView leftView;
    protected TextView rightViewText;

    protected TextView rightHighLView;

    protected ImageView rightViewImg;
    protected TextView centerView;

    protected float mDensity;

    public QfavAppInterface app;

    /**
     * Both the title back button and the system back key go through onBackEvent(), so a subclass
     * that overrides it changes both.
     */
    protected View.OnClickListener onBackListeger = new View.OnClickListener() {
        public void onClick(android.view.View view) {
            onBackEvent();
        }
    };

    /**
     * Read from the outgoing intent to choose the enter animation, and from this activity's own
     * intent in finish() to choose the exit animation.
     */
    public static final String ANIM_ACTIVITY_BOTTOM_IN_OUT = "bCategoryAnim";

    public static Activity sActivityForPrompt;

    /**
     * Static, so the policies are installed at most once per process.
     */
    private static boolean  mStrictModeOn = false ;

    /**
     * When true on an outgoing intent, the flag is removed and the intent goes to QfavJumpActivity
     * instead of being started directly.
     */
    public static final String JUMP = "bJUMP";

    public static final String DISABLE_ANIM_ENTER = "bDisableAnimEnter";
    public static final String DISABLE_ANIM_EXIT = "bDisableAnimExit";

    public SystemBarCompact mSystemBarComp=null;

    /**
     * Disk and network access on the thread is logged. From API 11, network access on it also
     * kills the process, and any VM-policy violation kills the process after logging. Leaked
     * registrations are checked only from API 16.
     */
    private static void strictModeStart() {
        if (Build.VERSION.SDK_INT < 9) {
            return;
        }
        if (mStrictModeOn) {
            return;
        }
        StrictMode.ThreadPolicy.Builder tpBuilder = new StrictMode.ThreadPolicy.Builder();
        tpBuilder.detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog();
        if (Build.VERSION.SDK_INT >= 11) {
            tpBuilder.detectCustomSlowCalls().penaltyDeathOnNetwork();
        }
        StrictMode.setThreadPolicy(tpBuilder.build());
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
        vmPolicyBuilder.penaltyLog().penaltyDeath();

        if (Build.VERSION.SDK_INT >= 16) {
            vmPolicyBuilder.detectLeakedRegistrationObjects();
        }
        StrictMode.setVmPolicy(vmPolicyBuilder.build());
        mStrictModeOn = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the runtime is not a QfavAppInterface;
        // startActivityForResult later reads the account from app.
        app = (QfavAppInterface) this.getAppRuntime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mNeedStatusTrans is inherited. A new SystemBarCompact is built on every resume while
        // both conditions hold.
        if (mNeedStatusTrans) {
            if (ImmersiveUtils.isSupporImmersive() == 1) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                int color = getResources().getColor(R.color.status_bar_color);
                mSystemBarComp = new SystemBarCompact(this, true, color);
                mSystemBarComp.init();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setContentView(int layoutResId) {
        // Layout IDs always take the no-title path; only the View overloads can add a title bar.
        setContentViewNoTitle(layoutResId);
    }

    public void setContentView(View contentView, boolean withTitleBar) {
        mDensity = getResources().getDisplayMetrics().density;
        if (withTitleBar) {
            if (mNeedStatusTrans) {
                if (ImmersiveUtils.isSupporImmersive() == 1) {
                    // The content is placed below ly_title_bar inside this root, and the top
                    // padding keeps the title clear of the translucent status bar.
                    RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.immersive_base_title, null).findViewById(R.id.root);
                    titleRoot = rl;
                    if (ImmersiveUtils.isSupporImmersive() == 1) {
                        if (Build.VERSION.SDK_INT >= 14) {
                            rl.setFitsSystemWindows(true);
                        }
                        rl.setPadding(0, ImmersiveUtils.getStatusBarHeight(this), 0, 0);
                    }
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.BELOW, R.id.ly_title_bar);
                    rl.addView(contentView, lp);
                    super.setContentView(rl);
                } else {
                    // The window feature must be requested before super.setContentView, or Android
                    // throws; the custom title layout can only be set after the content.
                    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
                    super.setContentView(contentView);
                    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2131427610);
                }
            } else {
                requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
                super.setContentView(contentView);
                getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2131427610);
            }
            // The title-less View path skips init(), so the title fields stay null and setTitle
            // and the button helpers have nothing to act on.
            init(getIntent());
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.setContentView(contentView);
        }
    }

    @Override
    public void setContentView(View contentView) {
        setContentView(contentView, true);
    }

    private RelativeLayout titleRoot;

    public void setContentViewNoTitle(int layoutResID) {
        mDensity = getResources().getDisplayMetrics().density;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // init() runs even though no title is requested, so this layout must contain leftViewText,
        // because onCreateLeftView dereferences it.
        View oriV = LayoutInflater.from(this).inflate(layoutResID, null, false);
        if (mNeedStatusTrans) {
            if (ImmersiveUtils.isSupporImmersive() == 1) {
                if (Build.VERSION.SDK_INT >= 14) {
                    oriV.setFitsSystemWindows(true);
                }
                oriV.setPadding(0, ImmersiveUtils.getStatusBarHeight(this), 0, 0);
            }
        }
        super.setContentView(oriV);
        init(getIntent());
    }

    private void init(Intent intent) {
        FrameLayout contentContainer = (FrameLayout) findViewById(android.R.id.content);
        // The foreground is reapplied on every init() call, even when the title views are already
        // wired.
        contentContainer.setForeground(getResources().getDrawable(R.drawable.qq_activity_foreground));
        // Later setContentView calls keep the first views, so the title fields can point to views
        // that are no longer shown.
        if (leftView == null) {
            mTitleBar = (ViewGroup) findViewById(R.id.ly_title_bar);
            setLayerType(mTitleBar);
            onCreateLeftView();
            onCreateCenterView();
            onCreateRightView();
            setLeftViewName(intent);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // With no centerView, the window title is not changed either.
        if (centerView != null && centerView instanceof TextView) {
            centerView.setText(title);
            super.setTitle(title);
        }
    }

    public void setTitle(CharSequence title, String winTitle) {
        if (centerView != null && centerView instanceof TextView) {
            centerView.setText(title);
            super.setTitle(winTitle);
        }
    }

    public String getTextTitle() {
        String result = null;
        if (centerView != null && centerView instanceof TextView) {
            CharSequence charSeq = centerView.getText();
            if (charSeq != null) {
                result = charSeq.toString();
            }
        }
        return result;
    }

    @Override
    public void setTitle(int titleId) {
        String title = LanguageUtils.getRString(titleId);
        setTitle(title);
    }

    protected View onCreateLeftView() {
        leftView = (TextView) findViewById(R.id.leftViewText);
        leftView.setOnClickListener(onBackListeger);
        setLayerType(leftView);
        return leftView;
    }

    public String setLastActivityName() {
        String lastActivityName = getResources().getString(R.string.back);
        // Falls back to the back string when the title is null or empty. For example, a center
        // title of "Notes" gives the next screen a back button labeled "Notes".
        if (centerView != null && centerView.getText() != null && centerView.getText().length() != 0) {
            lastActivityName = centerView.getText().toString();
        }
        return lastActivityName;
    }

    protected void setLeftViewName(Intent intent) {
        // An intent with no extras leaves the layout's own text; extras without the key give the
        // back string.
        if (leftView != null && leftView instanceof TextView && intent != null && intent.getExtras() != null) {
            leftView.setText(intent.getExtras().getString("leftViewText") == null ? getResources().getString(R.string.back) : intent
                    .getExtras().getString("leftViewText"));
        }
    }

    public void onBackPressed() {
        // The default onBackEvent finishes and returns true, so super is reached only when a
        // subclass returns false; if super throws, finish() runs instead.
        if (!onBackEvent()) {
            try {
                super.onBackPressed();
            } catch (Throwable e) {
                finish();
            }
        }
    }

    public boolean onBackEvent() {
        finish();
        return true;
    }

    protected View onCreateCenterView() {
        centerView = (TextView) findViewById(R.id.ivTitleName);
        return centerView;
    }

    protected View onCreateRightView() {
        rightViewText = (TextView) findViewById(R.id.tvRight);
        rightViewImg = (ImageView) findViewById(R.id.ivTitleBtnRightImage);
        setLayerType(rightViewText);
        setLayerType(rightViewImg);
        return rightViewText;
    }

    protected void setLeftButton(int viewID, View.OnClickListener listener) {
        // After this, leftView points to the second view, so later title code uses it. A null
        // listener keeps the usual back behavior.
        leftView.setVisibility(View.GONE);
        leftView = (TextView) findViewById(R.id.leftViewText2);
        setLayerType(leftView);
        leftView.setVisibility(View.VISIBLE);
        leftView.setText(viewID);
        if (listener == null) {
            leftView.setOnClickListener(onBackListeger);
        } else {
            leftView.setOnClickListener(listener);
        }
    }

    protected void setRightButton(int viewID, View.OnClickListener listener) {
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setText(LanguageUtils.getRString(viewID));
        rightViewText.setEnabled(true);
        // A null listener leaves any earlier listener on the view.
        if (listener != null) {
            rightViewText.setOnClickListener(listener);
        }
    }

    public static void setLayerType(View view) {
        if (view == null) {
            return;
        }
        // Above API 10 the view draws with a software layer; null views are skipped.
        if (Build.VERSION.SDK_INT > 10) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    protected Animatable mAnimatedDrawale = null;

    protected boolean mCanStartAnimation = false;

    protected boolean mDelayTitleProgress = false;

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Set on any focus change, including loss of focus, so a deferred progress start runs on
        // the first one.
        mCanStartAnimation = true;
        if (mDelayTitleProgress) {
            startTitleProgress();
            mDelayTitleProgress = false;
        }
    }

    public void startTitleProgress() {
        // Before the first focus change, the request is only recorded. Once the drawable exists,
        // repeated calls do nothing, and centerView must be non-null.
        if (!mCanStartAnimation) {
            mDelayTitleProgress = true;
            return;
        }
        if (mAnimatedDrawale == null) {
            mAnimatedDrawale = (Animatable) getResources().getDrawable(R.drawable.title_loading_progress);
            centerView.setCompoundDrawablePadding(10);
            centerView.setCompoundDrawablesWithIntrinsicBounds((Drawable) mAnimatedDrawale, null, null, null);
            mAnimatedDrawale.start();
        }
    }

    public void stopTitleProgress() {
        // Clearing the pending flag keeps a deferred start from running after a stop.
        mDelayTitleProgress = false;
        if (mAnimatedDrawale != null) {
            mAnimatedDrawale.stop();
            mAnimatedDrawale = null;
            centerView.setCompoundDrawablePadding(0);
            centerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode) {

        // A null intent is dropped silently, with no transition.
        if (intent == null) {
            return;
        }
        // The caller's intent is changed in place, so these extras stay on it after the call.
        if (!intent.hasExtra("leftViewText")) {
            intent.putExtra("leftViewText", setLastActivityName());
        }

        if (intent.getBooleanExtra(JUMP, false)) {
            intent.removeExtra(JUMP);
            // This branch never calls super.startActivityForResult, so requestCode is not used;
            // the transition below still applies.
            QfavJumpActivity.a(this, intent);
        } else if (intent.getComponent() != null) {
            final String clsName = intent.getComponent().getClassName();
            String target = intent.getComponent().getPackageName();

            // Classes outside com.belbebex are retargeted to the host package and carry the account;
            // com.belbebex classes are always bound to the com.belbebex package.
            if (!clsName.startsWith("com.belbebex")) {
                final String hostName = BaseApplicationImpl.getApplication().getPackageName();
                // For example, a component in another package is rebound to the host package under
                // the same class name.
                if (!hostName.equals(target)) {
                    intent.setClassName(hostName, clsName);
                }

                intent.putExtra("pluginsdk_selfuin", app.getAccount());
                intent.putExtra("PARAM_PLUGIN_INTERNAL_ACTIVITIES_ONLY", false);
            } else {
                if (!"com.belbebex".equals(target)) {
                    intent.setClassName("com.belbebex", clsName);
                }
            }

            // The clear-top flag is copied into an extra so the target can read it.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                intent.putExtra("cleartop", true);
            }

            super.startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }

        // enterAnim
        if (!intent.getBooleanExtra(DISABLE_ANIM_ENTER, false)) {
            if (!intent.getBooleanExtra(ANIM_ACTIVITY_BOTTOM_IN_OUT, false)) {
                super.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                super.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
            }

        } else {
            super.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish(). onBackEvent and the catch in
        // onBackPressed both go through here, so back navigation uses these animations.
        super.finish();
        // exitAnim
        if (!getIntent().getBooleanExtra(DISABLE_ANIM_EXIT, false)) {
            if (!getIntent().getBooleanExtra(ANIM_ACTIVITY_BOTTOM_IN_OUT, false)) {
                super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else {
                super.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
            }
        } else {
            super.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onConfig(BasePluginActivity.PluginConfig config) {
        // Set before super so the base class sees night mode as disabled.
        config.enableNight = false;
        super.onConfig(config);
    }
}
