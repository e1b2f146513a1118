/*
 * Drives a press-and-hold recording panel: touches on the record button, recorder callbacks and
 * slide gestures are turned into view-state changes and calls on the IQfavAudioPresenter. A down
 * touch posts a task that runs after 150 ms unless an early release cancels it. Move and release
 * events are handled only while isLongPress is true and the presenter reports recording; they
 * compare the finger with two side indicators and report the chosen outcome through presenter.d.
 * Recorder callbacks forward data to the presenter and post UI work to a main-looper handler,
 * which the numbered inner classes carry out with this panel's state. init must run before any
 * other method, since every view, the presenter and the handler are assigned there.
 */
package com.belbebex.audiopanel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbebex.QfavAppInterface;
import com.tencent.common.config.AppSetting;
import com.tencent.mobileqq.activity.aio.AIOUtils;
import com.tencent.mobileqq.activity.aio.audiopanel.AudioPanelCallback;
import com.tencent.mobileqq.activity.aio.audiopanel.IAudioPanelPresenterCreater;
import com.tencent.mobileqq.activity.aio.audiopanel.IAudioPanelUtils;
import com.tencent.mobileqq.activity.aio.audiopanel.MoveDistIndicateView;
import com.tencent.mobileqq.activity.aio.audiopanel.PttTipSwitchView;
import com.tencent.mobileqq.activity.aio.audiopanel.VolumeChangeView;
import com.tencent.mobileqq.app.HardCodeUtil;
import com.tencent.mobileqq.config.QConfigManager;
import com.tencent.mobileqq.config.business.PttWithTextSwitchBean;
import com.tencent.mobileqq.inputstatus.InputStatusHelper;
import com.tencent.mobileqq.ptt.IPttAudioDataManager;
import com.tencent.mobileqq.ptt.IQQRecorder;
import com.tencent.mobileqq.ptt.api.IPttInfoCollector;
import com.tencent.mobileqq.pttlogic.api.IPttUtils;
import com.tencent.mobileqq.qroute.QRoute;
import com.tencent.mobileqq.shortvideo.util.ScreenUtil;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.transfile.PttInfoCollector;
import com.tencent.mobileqq.util.AccessibilityUtil;
import com.tencent.mobileqq.util.AccessibilityUtils;
import com.tencent.mobileqq.utils.RecordParams;
import com.tencent.mobileqq.vas.theme.api.ThemeUtil;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.XPanelContainer;

public class QfavPressToSpeakPanel
        extends RelativeLayout
        implements View.OnTouchListener, AudioPanelCallback, IQQRecorder.OnQQRecorderListener {
    static boolean sShowHint = false;
    private ViewGroup prepareLayout;
    private ViewGroup speakLayout;
    View topMaskView;
    PopupWindow topMaskPopup;
    ViewGroup rootView;
    QfavAudioPanel audioPanel;
    private ViewGroup recordingLayout;
    TextView timeText;
    private VolumeChangeView leftVolumeView;
    private VolumeChangeView rightVolumeView;
    private MoveDistIndicateView leftIndicator;
    private MoveDistIndicateView rightIndicator;
    private ImageView pressToSpeakButton;
    private PttTipSwitchView tipSwitchView;
    IQfavAudioPresenter presenter;
    IPttAudioDataManager audioDataManager;
    private Handler handler;
    private QfavAppInterface app;
    private SharedPreferences prefs;
    /**
     * Same value as the literal 80 that handleTouchEvent compares slide levels against.
     */
    private final int cancelThreshold = 80;
    /**
     * Same value as the literal 42 below which handleTouchEvent re-arms an indicator's vibration.
     */
    private final int restoreThreshold = 42;
    /**
     * -1 means not yet computed; init sets it once as the pixel span that calcLevel divides by to
     * scale a slide distance into 0–100.
     */
    private int basicDistance = -1;
    boolean isLongPress = false;
    /**
     * 0 before any move, 3 while moving with no target reached, 1 when the left level passes 80
     * and 2 when the right level passes 80; read on release.
     */
    int slideState = 0;
    /**
     * Loaded from preferences with a default of 3 and written back in handleDestroy only when
     * hintChanged is true.
     */
    int hintCount = 0;
    boolean hintChanged = false;
    private ViewGroup panelContainer;
    ViewGroup childrenContainer;
    boolean useOnce = false;
    /**
     * Screen geometry cached by updateIndicatorPositions in screen pixels; calcLevel reads all
     * five values.
     */
    private int halfScreenWidth;
    private double leftIndicatorCenterX;
    private double leftIndicatorRadius;
    private double rightIndicatorCenterX;
    private double rightIndicatorRadius;
    /**
     * Incremented each time onRecorderEnd takes the fate-0 branch.
     */
    int cancelCount = 0;
    /**
     * Allows a single vibration per press in onRecorderStart; resetFlags re-arms it on each down
     * touch.
     */
    private boolean shouldVibrate = true;
    /**
     * True means the next crossing of level 80 on this side may vibrate; cleared on vibrating and
     * set again once the level falls below 42.
     */
    private boolean leftReached = true;
    private boolean rightReached = true;
    /**
     * Bounds of an indicator level; handleTouchEvent clamps anything above maxLevel before calling
     * setLevel.
     */
    private int maxLevel = 100;
    private int minLevel = 0;
    /**
     * Latest recorded duration taken from onRecorderSilceEnd; onRecorderEnd compares it with 500
     * instead of using its own time argument.
     */
    double recordTime;

    public QfavPressToSpeakPanel(Context context) {
        super(context);
    }

    public QfavPressToSpeakPanel(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Binds collaborators and child views and must run after the layout's children exist, because
     * every findViewById here expects them. presenter is assigned before isTextSwitchEnabled runs,
     * since that method reads presenter.c().
     */
    public void init(QfavAppInterface app, IQfavAudioPresenter presenter, ViewGroup rootView, QfavAudioPanel audioPanel, ViewGroup panelContainer, ViewGroup childrenContainer) {
        this.app = app;
        this.rootView = rootView;
        this.audioPanel = audioPanel;
        this.presenter = presenter;
        audioPanel.setSpeakPanel(this);
        this.panelContainer = panelContainer;
        this.childrenContainer = childrenContainer;
        this.handler = new Handler(Looper.getMainLooper());
        this.tipSwitchView = ((PttTipSwitchView) findViewById(2131442291));
        this.prepareLayout = ((ViewGroup) findViewById(2131448150));
        this.recordingLayout = ((ViewGroup) findViewById(2131436820));
        this.leftVolumeView = ((VolumeChangeView) findViewById(2131436822));
        this.rightVolumeView = ((VolumeChangeView) findViewById(2131436823));
        this.timeText = ((TextView) findViewById(2131448046));
        this.pressToSpeakButton = ((ImageView) findViewById(2131442071));
        this.leftIndicator = ((MoveDistIndicateView) findViewById(2131432870));
        this.leftIndicator.setPresenter(((IAudioPanelPresenterCreater) QRoute.api(IAudioPanelPresenterCreater.class)).createThemeViewPresenter(this.leftIndicator));
        this.leftIndicator.setType(1);
        if (isTextSwitchEnabled()) {
            this.leftIndicator.setImageResource(2130847099);
            this.leftIndicator.setContentDescription(HardCodeUtil.a(2131904529));
        } else {
            this.leftIndicator.setImageResource(2130847077);
            this.leftIndicator.setContentDescription(HardCodeUtil.a(2131904527));
        }
        this.rightIndicator = ((MoveDistIndicateView) findViewById(2131448045));
        this.rightIndicator.setPresenter(((IAudioPanelPresenterCreater) QRoute.api(IAudioPanelPresenterCreater.class)).createThemeViewPresenter(this.rightIndicator));
        this.rightIndicator.setType(0);
        this.rightIndicator.setContentDescription(HardCodeUtil.a(2131904526));
        this.speakLayout = ((ViewGroup) findViewById(2131436819));
        this.pressToSpeakButton.setOnTouchListener(this);
        Resources resources = getContext().getResources();
        // A value of 4 is View.INVISIBLE; only then is extra top padding of AIOUtils.b(12.5F)
        // added.
        if (panelContainer.getVisibility() == 4) {
            setPadding(getPaddingLeft(), getPaddingTop() + AIOUtils.b(12.5F, resources), getPaddingRight(), getPaddingBottom());
        }
        if (ThemeUtil.isNowThemeIsNight(app, false, null)) {
            this.timeText.setTextColor(Color.parseColor("#FF4A4A4A"));
            this.leftVolumeView.setColor(getResources().getColor(2131168583));
            this.rightVolumeView.setColor(getResources().getColor(2131168583));
        }
        setupHintView();
        this.audioDataManager = ((IPttUtils) QRoute.api(IPttUtils.class)).creatPttAudioDataManager();
        // Computed once: half the visible frame's right edge minus AIOUtils.b(75). For example,
        // with rect.right 1080 and AIOUtils.b returning 225, basicDistance is 540 - 225 = 315.
        if (this.basicDistance == -1) {
            Rect rect = new Rect();
            getWindowVisibleDisplayFrame(rect);
            int entirePanelWidth = rect.right / 2;
            int listenRight = AIOUtils.b(75.0F, resources);
            this.basicDistance = (entirePanelWidth - listenRight);
            if (QLog.isColorLevel()) {
                QLog.d("AIOAudioPanel", 2, "rect is:" + rect + "entirePanelWidth is:" + entirePanelWidth + ",listenRight is:" + listenRight + ",mBasicDistance is:" + this.basicDistance);
            }
        }
        // Only under AppSetting.e is prefs assigned; handleDestroy returns before touching prefs
        // when this flag is off. Importance value 2 hides the panel and the tip view from
        // accessibility services, leaving the button with its own description and delegate.
        if (AppSetting.e) {
            this.prefs = app.getApp().getSharedPreferences("pref_ppt_hint" + app.getCurrentAccountUin(), 0);
            this.hintCount = this.prefs.getInt("key_ppt_hint", 3);
            this.hintChanged = false;
            setFocusable(false);
            ViewCompat.setImportantForAccessibility(this, 2);
            ViewCompat.setImportantForAccessibility(this.tipSwitchView, 2);
            this.pressToSpeakButton.setContentDescription(getContext().getString(2131886567));
            ViewCompat.setAccessibilityDelegate(this.pressToSpeakButton, new QfavPressToSpeakPanel$1(this));
        }
    }

    /**
     * Inflates a standalone TextView with no parent and applies the night color and accessibility
     * setting to it.
     */
    private void setupHintView() {
        TextView hintView = (TextView) LayoutInflater.from(getContext()).inflate(2131627650, null);
        if (ThemeUtil.isNowThemeIsNight(app, false, null)) {
            hintView.setTextColor(Color.parseColor("#FF737373"));
        }
        AccessibilityUtil.a(hintView, false);
    }

    public ImageView getPressToSpeakView() {
        return this.pressToSpeakButton;
    }

    /**
     * Returns to the idle layout: tip and button shown, recording views hidden, time text at zero,
     * panel container visible and audio panel status 1. Nothing is done when the hosting Activity
     * is finishing.
     */
    public void reset() {
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.reset() is called");
        }
        Context context = getContext();
        if (((context instanceof Activity)) && (((Activity) context).isFinishing())) {
            return;
        }
        this.speakLayout.setVisibility(8);
        this.tipSwitchView.setVisibility(View.VISIBLE);
        this.prepareLayout.setVisibility(8);
        this.recordingLayout.setVisibility(8);
        this.pressToSpeakButton.setVisibility(View.VISIBLE);
        this.timeText.setText(((IAudioPanelUtils) QRoute.api(IAudioPanelUtils.class)).getTimeStrByMillis(0.0D));
        this.leftVolumeView.setVisibility(8);
        this.rightVolumeView.setVisibility(8);
        this.panelContainer.setVisibility(View.VISIBLE);
        this.audioPanel.setStatus(1);
        boolean textSwitchEnabled = isTextSwitchEnabled();
        // The top mask is kept only when the text switch is on and presenter.a() returns 2, the
        // same fate value that leads onRecorderEnd into its text-switch branch.
        if (!textSwitchEnabled || this.presenter.a() != 2) {
            if (this.topMaskPopup != null) {
                if (this.topMaskPopup.isShowing()) {
                    // A failed dismiss is only logged, so the popup and view references are still
                    // dropped.
                    try {
                        this.topMaskPopup.dismiss();
                    } catch (Exception exception) {
                        if (QLog.isColorLevel()) {
                            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.reset(),dismiss topMaskPanel caused exception,it is no matter.", exception);
                        }
                    }
                }
                this.topMaskPopup = null;
            }
            if (this.topMaskView != null) {
                if (this.topMaskView.getParent() != null) {
                    ((ViewGroup) this.topMaskView.getParent()).removeView(this.topMaskView);
                }
                this.topMaskView = null;
            }
        }
        // A zero-length alpha animation from 1 to 1 is started on every child that is not GONE,
        // which replaces whatever animation the child was running and leaves it fully opaque.
        int i = 0;
        int length = this.childrenContainer.getChildCount();
        while (i < length) {
            View child = this.childrenContainer.getChildAt(i);
            if (child.getVisibility() != 8) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 1.0F);
                alphaAnimation.setDuration(0L);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                child.startAnimation(alphaAnimation);
            }
            i += 1;
        }
    }

    /**
     * Shows the prepare layout and hides the tip, recording layout and volume views.
     * panelContainer becomes INVISIBLE rather than GONE, so it keeps its layout space.
     */
    public void prepareRecord() {
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.prepareRecord() is called,time is:" + System.currentTimeMillis());
        }
        AIOUtils.q = true;
        this.speakLayout.setVisibility(8);
        this.tipSwitchView.setVisibility(8);
        this.prepareLayout.setVisibility(View.VISIBLE);
        this.recordingLayout.setVisibility(8);
        this.pressToSpeakButton.setVisibility(View.VISIBLE);
        this.leftVolumeView.setVisibility(8);
        this.rightVolumeView.setVisibility(8);
        this.panelContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches to the recording layout with both indicators at level 0, then fades and scales
     * speakLayout in from 86% to full size around its center over 150 ms; the listener is attached
     * before the animation starts.
     */
    public void startRecord() {
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, " PressToSpeakPanel.startRecord() is called, time is " + System.currentTimeMillis());
        }
        this.leftVolumeView.a();
        this.rightVolumeView.a();
        this.speakLayout.setVisibility(0);
        this.tipSwitchView.setVisibility(8);
        this.prepareLayout.setVisibility(8);
        this.recordingLayout.setVisibility(0);
        this.pressToSpeakButton.setVisibility(0);
        this.leftVolumeView.setVisibility(0);
        this.rightVolumeView.setVisibility(0);
        this.panelContainer.setVisibility(View.INVISIBLE);
        this.leftIndicator.setLevel(0);
        this.rightIndicator.setLevel(0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(150L);
        animationSet.setInterpolator(new LinearInterpolator());
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.86F, 1.0F, 0.86F, 1.0F, 1, 0.5F, 1, 0.5F);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new QfavPressToSpeakPanel$2(this));
        this.speakLayout.startAnimation(animationSet);
    }

    /**
     * The raw volume goes through audioDataManager.a and the mapped value is given to both volume
     * views.
     */
    public void updateVolume(int volume) {
        volume = this.audioDataManager.a(volume);
        this.leftVolumeView.a(volume);
        this.rightVolumeView.a(volume);
    }

    /**
     * Returns the slide progress (0 - 100) of the finger at x towards the given indicator.
     */
    private int calcLevel(int x, boolean isLeft, View indicator, double centerX, double r) {
        // Invisible indicators always report minLevel.
        int level = minLevel;
        if (indicator.getVisibility() != 0) {
            return level;
        }
        // A zero center or radius means the geometry has not been measured, for example when the
        // views had no width at the last measurement, so the positions are recomputed.
        if ((centerX == 0.0D) || (r == 0.0D)) {
            updateIndicatorPositions();
        }
        // Past the indicator's center toward the outer edge the level is maxLevel; on the far half
        // of the screen it is minLevel.
        if (isLeft) {
            if (x <= centerX) {
                return maxLevel;
            }
            if (x > halfScreenWidth) {
                return minLevel;
            }
        } else {
            if (x >= centerX) {
                return maxLevel;
            }
            if (x < halfScreenWidth) {
                return minLevel;
            }
        }
        // Distance from the center is scaled by 1.3, reduced by the radius and divided by
        // basicDistance. Example: centerX 100, r 40, basicDistance 315, x 250 gives distance 195
        // and level (int)(100 - 155 / 315 * 100) = 50. Inside the radius the result can exceed
        // 100: x 120 gives distance 26 and level 104, which is why callers clamp it.
        double distance = Math.abs(x - centerX) * 1.3D;
        level = (int) (maxLevel - (distance - r) / basicDistance * 100.0D);
        if (level < minLevel) {
            return minLevel;
        }
        return level;
    }

    @Override
    public void onRecorderPrepare(String path, RecordParams.RecorderParam param) {
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.onRecorderPrepare() is called,path is:" + path);
        }
        // UI changes are posted to the main-looper handler instead of being made inside the
        // callback.
        this.handler.post(new QfavPressToSpeakPanel$3(this));
        Object audioData = param.f;
    }

    @Override
    public int onRecorderStart() {
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.onRecorderStart() is called");
        }
        // Vibrates at most once per press; resetFlags sets shouldVibrate again on the next down
        // touch.
        if (this.shouldVibrate) {
            vibrate2();
            this.shouldVibrate = false;
        }
        this.handler.post(new QfavPressToSpeakPanel$4(this));
        PttInfoCollector.reportCostUntilPrepare(1);
        // Cleared so a duration left from a previous recording cannot affect the short-recording
        // check in onRecorderEnd.
        this.recordTime = 0.0D;
        return 250;
    }

    /**
     * The value handed back to the recorder comes from presenter.b().
     */
    public int onBeginReceiveData(String path, RecordParams.RecorderParam param) {
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.onBeginReceiveData() is called");
        }
        return this.presenter.b();
    }

    public void onInitSuccess() {
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.onInitSuccess() is called");
        }
    }

    /**
     * Reports the path to the presenter with both flags true, then posts the UI task.
     */
    public void onInitFailed(String path, RecordParams.RecorderParam param) {
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.onInitFailed() is called");
        }
        this.presenter.a(path, true, true, param);
        this.handler.post(new QfavPressToSpeakPanel$5(this));
    }

    @Override
    public void onRecorderSilceEnd(String path, byte[] buffer, int bufferIndex, int fileSize, double time, RecordParams.RecorderParam param) {
        // The slice data is forwarded first, then the time truncated to int, and a UI task is
        // posted with the file size and time.
        this.presenter.a(path, buffer, bufferIndex, fileSize, time, param);
        this.presenter.a(path, (int) time, param);
        this.handler.post(new QfavPressToSpeakPanel$6(this, fileSize, time));
        this.recordTime = time;
    }

    @Override
    public void onRecorderNotReady(String path) {
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.onRecorderNotReady() is called,path is:" + path);
        }
    }

    /**
     * Presenter report, posted UI task, then the helper obtained with key 16 is notified through
     * c() when it exists; onRecorderError and onRecorderEnd reach the same helper.
     */
    public void onRecorderAbnormal(String path, RecordParams.RecorderParam param) {
        this.presenter.a(path, true, true, param);
        this.handler.post(new QfavPressToSpeakPanel$7(this));
        InputStatusHelper inputStatusHelper = (InputStatusHelper) this.presenter.b(16);
        if (inputStatusHelper != null) {
            inputStatusHelper.c();
        }
    }

    public void onRecorderVolumeStateChanged(int state) {
        this.presenter.c(state);
    }

    /**
     * Same sequence as onRecorderAbnormal except that the second flag passed to presenter.a is
     * false.
     */
    public void onRecorderError(String path, RecordParams.RecorderParam param, String errorCode) {
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.onRecorderError() is called,path is:" + path + ",errorCode is:" + errorCode);
        }
        this.presenter.a(path, false, true, param);
        this.handler.post(new QfavPressToSpeakPanel$8(this));
        InputStatusHelper inputStatusHelper = (InputStatusHelper) this.presenter.b(16);
        if (inputStatusHelper != null) {
            inputStatusHelper.c();
        }
    }

    @Override
    public void onRecorderEnd(String path, RecordParams.RecorderParam param, double time) {
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.onRecorderEnd() is called,path is:" + path);
        }
        InputStatusHelper inputStatusHelper = (InputStatusHelper) this.presenter.b(16);
        if (inputStatusHelper != null) {
            inputStatusHelper.c();
        }
        // Below 500 the recording goes to presenter.a(path) and a posted task, and no fate is
        // read.
        if (this.recordTime < 500.0D) {
            this.presenter.a(path);
            this.handler.post(new QfavPressToSpeakPanel$9(this, path, param));
            return;
        }
        ((IPttInfoCollector) QRoute.api(IPttInfoCollector.class)).reportGcAndMemoryUse(1, (int) this.recordTime);
        // The presenter's fate value picks the branch: 2 goes to the text-switch task or a report
        // plus task, 0 counts a cancel and calls the long presenter.a overload, and any other
        // value goes to presenter.c.
        int fate = this.presenter.a();
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "time is:" + this.recordTime + ",fateOfRecorder is:" + fate);
        }
        if (fate == 2) {
            boolean textSwitchEnabled = isTextSwitchEnabled();
            if (textSwitchEnabled) {
                this.handler.post(new QfavPressToSpeakPanel$10(this, path, param, time));
            } else {
                ReportController.b(null, "dc00898", "", "", "0X800A1D6", "0X800A1D6", 1, 0, "", "", "", "");
                this.handler.post(new QfavPressToSpeakPanel$11(this, path, param));
            }
        } else if (fate == 0) {
            ReportController.b(null, "dc00898", "", "", "0X800A1D4", "0X800A1D4", 1, 0, "", "", "", "");
            this.cancelCount += 1;
            this.presenter.a(path, 1, (int) time, param, 0, true, 0);
            this.handler.post(new QfavPressToSpeakPanel$12(this, path));
        } else {
            this.presenter.c(path, 1, param);
            this.handler.post(new QfavPressToSpeakPanel$13(this, path));
        }
    }

    /**
     * Must run after layout, because getWidth and getLocationOnScreen are zero or stale before it.
     * Centers are the view's left edge plus half its width; the radius is 0.8 × width under
     * AppSetting.e and half the width otherwise. Example: width 120 at x 40 gives center 100 and
     * radius 96 or 60.
     */
    private void updateIndicatorPositions() {
        this.halfScreenWidth = (ScreenUtil.getRealWidth(getContext()) / 2);
        double result = this.leftIndicator.getWidth();
        int[] position = new int[2];
        this.leftIndicator.getLocationOnScreen(position);
        this.leftIndicatorCenterX = (result / 2.0D + position[0]);
        if (AppSetting.e) {
            result *= 0.8D;
        } else {
            result /= 2.0D;
        }
        this.leftIndicatorRadius = result;
        result = this.rightIndicator.getWidth();
        this.rightIndicator.getLocationOnScreen(position);
        this.rightIndicatorCenterX = (result / 2.0D + position[0]);
        if (AppSetting.e) {
            result *= 0.8D;
        } else {
            result /= 2.0D;
        }
        this.rightIndicatorRadius = result;
    }

    /**
     * Every event first calls audioPanel.a(). Events from the record button are consumed so the
     * rest of the gesture keeps arriving here; any other view gets false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.onTouch() is called,action is:" + action);
        }
        this.audioPanel.a();
        if (view.getId() == 2131442071) {
            // Down (0) prepares margins, flags and indicator geometry, then posts the press task
            // as a message with what = 1 so an early release can cancel it by that code.
            if (action == 0) {
                updateTopMargin();
                ReportController.b(null, "dc00898", "", "", "0X800A1D3", "0X800A1D3", 1, 0, "", "", "", "");
                this.pressToSpeakButton.setPressed(true);
                resetFlags();
                updateIndicatorPositions();
                QfavPressToSpeakPanel$14 action_down_periodic_task = new QfavPressToSpeakPanel$14(this, event);
                Message message = Message.obtain(this.handler, action_down_periodic_task);
                message.what = 1;
                this.handler.sendMessageDelayed(message, 150L);
            } else if ((action == 3) || (action == 1)) {
                this.pressToSpeakButton.setPressed(false);
                if (this.isLongPress) {
                    this.isLongPress = false;
                    if (this.presenter.e()) {
                        handleTouchEvent(event);
                    }
                } else {
                    this.handler.removeMessages(1);
                }
            } else if (action == 2) {
                if ((this.isLongPress) &&
                        (this.presenter.e())) {
                    handleTouchEvent(event);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Raw screen coordinates are used so they match the screen positions cached by
     * updateIndicatorPositions.
     */
    public boolean handleTouchEvent(MotionEvent motionEvent) {
        int motionEventAction = motionEvent.getAction();
        int curY = (int) motionEvent.getRawY();
        int curX = (int) motionEvent.getRawX();
        int state = 0;
        // The left side is checked before the right, so when both levels pass 80 in one event
        // slideState ends as 2.
        if ((motionEventAction == 0) || (motionEventAction == 2)) {
            this.slideState = 3;

            if (this.leftIndicator.getVisibility() == 0) {
                int level = calcLevel(curX, true, this.leftIndicator, this.leftIndicatorCenterX, this.leftIndicatorRadius);
                if (level > 80) {
                    /**
                     * level 0 - 100
                     * 当前手指位置的 进度值 */
                    this.slideState = 1;
                    if (this.leftReached) {
                        this.leftReached = false;
                        vibrate2();
                    }
                } else {
                    this.leftVolumeView.setVisibility(0);
                    this.rightVolumeView.setVisibility(0);
                    // Levels from 42 to 80 leave the flag as it is, which gives hysteresis: 85
                    // vibrates, 60 does not re-arm, 30 re-arms, and a later 85 vibrates again.
                    if ((level < 42) && (!this.leftReached)) {
                        this.leftReached = true;
                    }
                }
                this.leftIndicator.setLevel(level > this.maxLevel ? this.maxLevel : level);
            }

            if (this.rightIndicator.getVisibility() == 0) {
                int level = calcLevel(curX, false, this.rightIndicator, this.rightIndicatorCenterX, this.rightIndicatorRadius);
                if (level > 80) {
                    this.slideState = 2;
                    if (this.rightReached) {
                        this.rightReached = false;
                        vibrate2();
                    }
                } else {
                    this.leftVolumeView.setVisibility(0);
                    this.rightVolumeView.setVisibility(0);
                    if ((level < 42) && (!this.rightReached)) {
                        this.rightReached = true;
                    }
                }
                this.rightIndicator.setLevel(level > this.maxLevel ? this.maxLevel : level);
            }
            return true;
        } else if ((motionEventAction == 3) || (motionEventAction == 1)) {
            this.leftIndicator.setLevel(0);
            this.rightIndicator.setLevel(0);
            this.leftVolumeView.setVisibility(8);
            this.rightVolumeView.setVisibility(8);
            switch (this.slideState) {
                case 0:
                default:
                    break;
                case 1:
                    state = 2;
                    break;
                case 2:
                    ReportController.b(null, "dc00898", "", "", "0X800A1D5", "0X800A1D5", 1, 0, "", "", "", "");
                    if (AppSetting.e) {
                        AccessibilityUtils.a(this.rootView, getContext().getString(2131888001));
                    }
                    state = 1;
            }
            this.presenter.d(state);
            return true;
        }
        return true;
    }

    /**
     * Shrinks the button to 90% over 200 ms, then grows it back over 150 ms from 200 ms on, 350 ms
     * in total. AnimationSet(false) keeps each scale's own interpolator and timing.
     */
    void playPressAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.9F, 1.0F, 0.9F, 1, 0.5F, 1, 0.5F);
        scaleAnimation.setStartOffset(0L);
        scaleAnimation.setDuration(200L);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(scaleAnimation);
        scaleAnimation = new ScaleAnimation(0.9F, 1.0F, 0.9F, 1.0F, 1, 0.5F, 1, 0.5F);
        scaleAnimation.setStartOffset(200L);
        scaleAnimation.setDuration(150L);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new QfavPressToSpeakPanel$15(this));
        this.pressToSpeakButton.startAnimation(animationSet);
    }

    /**
     * While recording, state 2 goes to presenter.d, the same value a left-slide release sends, and
     * true consumes the back event.
     */
    public boolean handleBackEvent() {
        boolean isRecording = this.presenter.e();
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.onBackEvent() is called,isRecording is:" + isRecording);
        }
        if (isRecording) {
            this.presenter.d(2);
            return true;
        }
        return false;
    }

    /**
     * Same as handleBackEvent but without reporting whether anything was done.
     */
    public void handlePause() {
        boolean isRecording = this.presenter.e();
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.onPause() is called,isRecording is:" + isRecording);
        }
        if (isRecording) {
            this.presenter.d(2);
        }
    }

    /**
     * The popup is dismissed only when the Activity is not finishing, the popup is showing and
     * presenter.f() is not 36. An active recording receives d(1) and then a(1).
     */
    public void handleDestroy() {
        boolean isRecording = this.presenter.e();
        if ((getContext() != null) && (!((Activity) getContext()).isFinishing()) && (this.topMaskPopup != null) && (this.topMaskPopup.isShowing()) && (this.presenter.f() != 36)) {
            this.topMaskPopup.dismiss();
        }
        if (QLog.isColorLevel()) {
            QLog.d("AIOAudioPanel", 2, "PressToSpeakPanel.onDestroy() is called,isRecording is:" + isRecording);
        }
        if (isRecording) {
            this.presenter.d(1);
            this.presenter.a(1);
        }
        if (!(AppSetting.e)) {
            return;
        }
        // commit writes synchronously; hintCount is persisted only when hintChanged is true.
        if (this.hintChanged) {
            this.prefs.edit().putInt("key_ppt_hint", this.hintCount).commit();
        }
    }

    public void setUseOnce(boolean useOnce) {
        this.useOnce = useOnce;
    }

    /**
     * True only when config 442's bean reports enabled and the presenter's current recorder param
     * has c equal to 1.
     */
    public boolean isTextSwitchEnabled() {
        boolean flag = false;
        RecordParams.RecorderParam param = this.presenter.c();
        if (((PttWithTextSwitchBean) QConfigManager.b().b(442)).a() && param.c == 1) {
            flag = true;
        }
        return flag;
    }

    /**
     * Re-arms the start vibration and both indicators' threshold vibrations for a new press.
     */
    private void resetFlags() {
        this.shouldVibrate = true;
        this.leftReached = true;
        this.rightReached = true;
    }

    private void vibrate2() {
        ((Vibrator) this.app.getApp().getSystemService("vibrator")).vibrate(50L);
    }

    /**
     * When XPanelContainer.a equals 196 dp converted to pixels (588 at density 3), speakLayout
     * gets a 42 dp top margin; any other value gives 30 dp.
     */
    private void updateTopMargin() {
        if (XPanelContainer.a != (int) (196.0F * getContext().getResources().getDisplayMetrics().density)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.speakLayout.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dip2px(30.0F);
            this.speakLayout.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.speakLayout.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dip2px(42.0F);
            this.speakLayout.setLayoutParams(layoutParams);
        }
    }
}
