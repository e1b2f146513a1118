/*
 * Runs a tap-to-start, tap-to-stop voice recording panel that sits inside a larger audio panel. A
 * tap on the record button checks storage and permission, asks the presenter to start recording,
 * and covers the screen around the panel with masks. Recorder callbacks are passed to the
 * presenter, and UI changes are posted to uiHandler on the main thread, moving the panel between
 * idle, recording, processing and listen states. A 2-second watchdog message stops recording if no
 * audio slice arrives after start, and a broadcast receiver stops recording on an incoming video
 * chat request or a ringing phone. init must run first because it binds the views, presenter and
 * panels that the other methods use.
 */
package com.belbebex.audiopanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbebex.QfavAppInterface;
import com.belbebex.util.Util;
import com.tencent.common.config.AppSetting;
import com.tencent.mobileqq.activity.aio.AIOUtils;
import com.tencent.mobileqq.activity.aio.audiopanel.AudioPanel;
import com.tencent.mobileqq.activity.aio.audiopanel.AudioPanelCallback;
import com.tencent.mobileqq.activity.aio.audiopanel.IAudioPanelUtils;
import com.tencent.mobileqq.activity.aio.audiopanel.ListenPanel;
import com.tencent.mobileqq.activity.aio.audiopanel.VolumeChangeView;
import com.tencent.mobileqq.app.HardCodeUtil;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.ptt.IPttAudioDataManager;
import com.tencent.mobileqq.ptt.IQQRecorder;
import com.tencent.mobileqq.ptt.IQQRecorderUtils;
import com.tencent.mobileqq.ptt.api.IPttInfoCollector;
import com.tencent.mobileqq.pttlogic.api.IPttUtils;
import com.tencent.mobileqq.qmethodmonitor.monitor.PhoneInfoMonitor;
import com.tencent.mobileqq.qroute.QRoute;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.transfile.PttInfoCollector;
import com.tencent.mobileqq.utils.AudioUtil;
import com.tencent.mobileqq.utils.RecordParams;
import com.tencent.mobileqq.vas.theme.api.ThemeUtil;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

/**
 * Serves as the click listener for its own record button, as an audio panel callback, and as the
 * recorder listener whose callbacks drive the panel state.
 */
public class QfavRecordSoundPanel
        extends RelativeLayout implements View.OnClickListener, AudioPanelCallback, IQQRecorder.OnQQRecorderListener
{
    public QfavRecordSoundPanel(Context paramContext)
    {
        super(paramContext);
    }

    /**
     * Passes 0 as the default style attribute, so no theme style is applied beyond what the XML
     * attributes give.
     */
    public QfavRecordSoundPanel(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet, 0);
    }

    // Message 1 fires when no audio slice arrived in time after the recorder started
    public android.os.Handler uiHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message paramAnonymousMessage)
        {
            // Stops with reason code 1, the code destroy also uses, while user taps and interrupts
            // use 2. It then returns the UI to idle and shows a long error toast.
            if (paramAnonymousMessage.what == 1)
            {
                presenter.stopRecord(1);
                reset();
                com.tencent.mobileqq.widget.QQToast.makeText(getContext(), getContext().getString(2131896555), 1).show();
            }
        }
    };
    /**
     * Popup that covers the area above the panel while recording. onClick creates it only when the
     * presenter's mask rect starts within the screen height, and reset dismisses and clears it.
     */
    protected android.widget.PopupWindow topMaskPopup;
    /**
     * Mask added to bottomContainer when recording starts. reset detaches it from whatever parent
     * holds it and clears the field.
     */
    protected View bottomMaskView;
    /**
     * Passed unchanged to presenter.startRecord on every start; this class never changes it.
     */
    protected boolean recordStartFlag = true;
    /**
     * Acts on two of the registered actions: a video chat request, or a phone state change where
     * the call state is 1 (TelephonyManager.CALL_STATE_RINGING). Both lead to stopOnInterrupt.
     */
    private BroadcastReceiver interruptReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("tencent.av.v2q.StartVideoChat".equals(action))
            {
                if (QLog.isColorLevel()) {
                    QLog.d("belbebex.QfavRecordSoundPanel", 2, "receive action_recv_video_request");
                }
                stopOnInterrupt();
            }
            else if ("android.intent.action.PHONE_STATE".equals(action)
                    && ((TelephonyManager)getContext().getSystemService("phone")).getCallState() == 1)
            {
                if (QLog.isColorLevel()) {
                    QLog.d("belbebex.QfavRecordSoundPanel", 2, "receive action_phone_state_changed|call_state_ringing");
                }
                stopOnInterrupt();
            }
        }
    };
    protected QfavAppInterface appInterface;
    protected IQfavAudioPresenter presenter;
    protected QfavAudioPanel audioPanel;
    protected ViewGroup panelContainer;
    protected ViewGroup bottomContainer;
    protected TextView idleTextView;
    protected ViewGroup recordingView;
    protected ViewGroup processingView;
    protected VolumeChangeView leftVolumeView;
    protected VolumeChangeView rightVolumeView;
    protected TextView timeTextView;
    protected ImageView recordButton;
    protected ViewGroup rootContainer;
    /**
     * Set true in onRecorderStart. The first slice in onRecorderSilceEnd clears it and cancels the
     * watchdog message, so later slices skip that work.
     */
    protected boolean waitingFirstSlice = true;
    protected String recordPath;
    /**
     * Duration of the latest slice, as passed to getTimeStrByMillis. It is set to 0 on start,
     * compared with 500 in onRecorderEnd, and handed to the listen panel.
     */
    protected double recordDuration;
    /**
     * Is 0 while the interrupt receiver is unregistered and 1 while it is registered. This keeps
     * the receiver from being registered twice and from being unregistered when absent, which
     * would throw IllegalArgumentException.
     */
    private int receiverState = 0;
    private boolean released = false;
    /**
     * Converts raw volume to display levels and decides through shouldRefresh when slice updates
     * may touch the UI.
     */
    protected IPttAudioDataManager audioDataManager;

    /**
     * Binds child views by id, wires the record button, applies night-theme colours and registers
     * the interrupt receiver. Every other method relies on the fields set here, so this must run
     * once after inflation and before the panel is used.
     */
    public void init(QfavAppInterface appInterface, IQfavAudioPresenter presenter, ViewGroup viewGroup, QfavAudioPanel qfavAudioPanel, ViewGroup panelContainer, ViewGroup bottomContainer)
    {
        this.appInterface = appInterface;
        this.presenter = presenter;
        rootContainer = viewGroup;
        audioPanel = qfavAudioPanel;
        this.panelContainer = panelContainer;
        this.bottomContainer = bottomContainer;
        idleTextView = ((TextView)findViewById(2131442067));
        idleTextView.setContentDescription(HardCodeUtil.getString(2131908263));
        recordingView = ((ViewGroup)findViewById(2131448150));
        processingView = ((ViewGroup)findViewById(2131436820));
        leftVolumeView = ((VolumeChangeView)findViewById(2131436822));
        rightVolumeView = ((VolumeChangeView)findViewById(2131436823));
        leftVolumeView.setColor(getResources().getColor(2131168583));
        rightVolumeView.setColor(getResources().getColor(2131168583));
        timeTextView = ((TextView)findViewById(2131446194));
        recordButton = ((ImageView)findViewById(2131446188));
        // Record button taps go to onClick, which starts or stops recording depending on
        // presenter.isRecording.
        recordButton.setOnClickListener(this);
        getContext().getResources();
        setClickable(true);
        audioDataManager = ((IPttUtils)QRoute.api(IPttUtils.class)).creatPttAudioDataManager();
        // In night theme, the idle and time texts get fixed darker colours, and the volume views
        // are given the same colour resource again.
        if (ThemeUtil.isNowThemeIsNight(appInterface, false, null))
        {
            idleTextView.setTextColor(Color.parseColor("#FF737373"));
            timeTextView.setTextColor(Color.parseColor("#FF4A4A4A"));
            leftVolumeView.setColor(getResources().getColor(2131168583));
            rightVolumeView.setColor(getResources().getColor(2131168583));
        }
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.init() is called,time is:" + System.currentTimeMillis());
        }
        Runnable localRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                registerReceivers();
            }
        };
        // When AppSetting.enableSubThread is set, registration runs on a sub-thread and may finish
        // after init returns.
        if (AppSetting.enableSubThread) {
            ThreadManager.executeOnSubThread(localRunnable, true);
        } else {
            localRunnable.run();
        }
    }

    /**
     * Puts the idle text, start icon, zero time, audio panel status 1 and a visible panel
     * container back, then removes both masks. It touches views, so recorder callbacks reach it
     * only through uiHandler posts.
     */
    public void reset()
    {
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.reset() is called");
        }
        setClickable(true);
        idleTextView.setVisibility(0);
        recordingView.setVisibility(8);
        processingView.setVisibility(8);
        recordButton.setVisibility(0);
        recordButton.setImageResource(2130847096);
        recordButton.setContentDescription(HardCodeUtil.getString(2131908265));
        timeTextView.setText(((IAudioPanelUtils)QRoute.api(IAudioPanelUtils.class)).getTimeStrByMillis(0.0D));
        audioPanel.setStatus(1);
        panelContainer.setVisibility(0);
        if (topMaskPopup != null)
        {
            if (topMaskPopup.isShowing()) {
                // dismiss can throw if the popup's window is already gone. The error is only
                // logged, and the field is cleared either way, so the next start builds a fresh
                // popup.
                try
                {
                    topMaskPopup.dismiss();
                } catch (Exception localException) {
                    if (QLog.isColorLevel()) {
                        QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.reset(),dismiss topMaskPanel caused exception,it is no matter.", localException);
                    }
                }
            }
            topMaskPopup = null;
        }
        if (bottomMaskView != null)
        {
            // The mask may already have been removed from its parent; only an attached mask is
            // detached.
            if (bottomMaskView.getParent() != null) {
                ((ViewGroup)bottomMaskView.getParent()).removeView(bottomMaskView);
            }
            bottomMaskView = null;
        }
        int i1 = bottomContainer.getChildCount();
        for (int i2 = 0; i2 < i1; i2++)
        {
            View localView = bottomContainer.getChildAt(i2);
            if (localView.getVisibility() != 8)
            {
                // A zero-length alpha animation from 1.0 to 1.0 replaces any animation running on
                // each visible child, leaving it fully opaque.
                AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 1.0F);
                localAlphaAnimation.setDuration(0L);
                localAlphaAnimation.setInterpolator(new LinearInterpolator());
                localView.startAnimation(localAlphaAnimation);
            }
        }
    }

    /**
     * Returns true and consumes the gesture while recording, so touches do not reach views behind
     * the panel; when idle it returns false after normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        super.onTouchEvent(paramMotionEvent);
        return presenter.isRecording();
    }

    public void showRecording()
    {
        idleTextView.setVisibility(8);
        recordingView.setVisibility(0);
        processingView.setVisibility(8);
        recordButton.setVisibility(0);
        // INVISIBLE (4) hides the container but keeps its layout space, unlike GONE (8) used in
        // the listen transition.
        panelContainer.setVisibility(4);
    }

    /**
     * Posted from onRecorderStart, while showRecording is posted from onRecorderPrepare. The
     * volume views are cleared so levels from an earlier recording do not linger.
     */
    public void showProcessing()
    {
        if ((leftVolumeView != null) && (rightVolumeView != null))
        {
            leftVolumeView.reset();
            rightVolumeView.reset();
        }
        idleTextView.setVisibility(8);
        recordingView.setVisibility(8);
        processingView.setVisibility(0);
        recordButton.setVisibility(0);
        panelContainer.setVisibility(4);
    }

    public void updateVolume(int paramInt)
    {
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "level = " + paramInt);
        }
        // The raw level is converted once, and the same value goes to both views so they move
        // together.
        paramInt = audioDataManager.getVolumeLevel(paramInt);
        leftVolumeView.updateVolume(paramInt);
        rightVolumeView.updateVolume(paramInt);
    }

    protected void registerReceivers()
    {
        try
        {
            // A failed registration is only logged and leaves receiverState at 0, so a later call
            // can try again.
            if (receiverState == 0)
            {
                IntentFilter filter = new IntentFilter();
                filter.addAction("tencent.av.v2q.StartVideoChat");
                filter.addAction("android.intent.action.PHONE_STATE");
                filter.addAction("vivo_smart_shot_enter");
                filter.addAction("com.huawei.hwmultidisplay.action.WINDOW_CAST_MODE");
                getContext().registerReceiver(interruptReceiver, filter);
                receiverState = 1;
            }
            else if (QLog.isColorLevel())
            {
                QLog.e("belbebex.QfavRecordSoundPanel", 2, "registerReceiver but done");
            }
        }
        catch (Exception localException)
        {
            if (QLog.isColorLevel()) {
                QLog.e("belbebex.QfavRecordSoundPanel", 2, "registerReceiver " + localException);
            }
        }
    }

    protected void unregisterReceivers()
    {
        try
        {
            // receiverState goes back to 0 only when unregisterReceiver returns normally.
            if (receiverState == 1)
            {
                getContext().unregisterReceiver(interruptReceiver);
                receiverState = 0;
            }
            else if (QLog.isColorLevel())
            {
                QLog.e("belbebex.QfavRecordSoundPanel", 2, "unRegisterReceiver but cannot");
            }
        }
        catch (Exception localException)
        {
            if (QLog.isColorLevel()) {
                QLog.e("belbebex.QfavRecordSoundPanel", 2, "unregisterReceiver:" + localException);
            }
        }
        QLog.d("belbebex.QfavRecordSoundPanel", 1, "AIOTime doOnUnRegReceivers :");
    }

    /**
     * Stops with reason 2 only when a presenter exists and reports that the recording can stop.
     * The panel stays unclickable until reset or the listen transition enables it again.
     */
    final void stopOnInterrupt()
    {
        if ((presenter != null) && (presenter.canStopRecord()))
        {
            setClickable(false);
            presenter.stopRecord(2);
        }
    }

    @Override
    public void onRecorderPrepare(final String recordPath, RecordParams.RecorderParam param)
    {
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.onRecorderPrepare() is called");
        }
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                showRecording();
                QfavRecordSoundPanel.this.recordPath = recordPath;
            }
        });
        presenter.onRecorderPrepare(recordPath, false, param);
    }

    @Override
    public int onRecorderStart()
    {
        recordDuration = 0.0D;
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.onRecorderStart() is called");
        }
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                showProcessing();
            }
        });
        // Removing any pending message first keeps one watchdog at most. A restart within 2
        // seconds pushes the deadline back instead of stacking two timers.
        uiHandler.removeMessages(1);
        uiHandler.sendEmptyMessageDelayed(1, 2000L);
        waitingFirstSlice = true;
        // Reports the time since the start tap, which onClick stored through setsCostUntilPrepare.
        PttInfoCollector.reportCostUntilPrepare(2);

        return 350;
    }

    public int onBeginReceiveData(String recordPath, RecordParams.RecorderParam param)
    {
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.onBeginReceiveData() is called");
        }

        // The recorder receives the presenter's return value unchanged.
        return presenter.onBeginReceiveData();
    }

    public void onInitSuccess()
    {
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.onInitSuccess() is called");
        }
    }

    public void onInitFailed(String recordPath, RecordParams.RecorderParam param)
    {
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.onInitFailed() is called");
        }
        // Reports failure with the first flag true, as onRecorderAbnormal does, while
        // onRecorderError passes false.
        presenter.onRecorderFailed(recordPath, true, false, param);
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                reset();
            }
        });
    }

    @Override
    public void onRecorderSilceEnd(String recordPath, byte[] audioData, int length, final int volume, final double recordDuration, RecordParams.RecorderParam param)
    {
        presenter.onRecorderSliceEnd(recordPath, audioData, length, volume, recordDuration, param);
        presenter.updateRecordTime(recordPath, (int)recordDuration, param);
        // Only the first slice cancels the watchdog, and clearing the flag keeps later slices from
        // repeating the removal.
        if (waitingFirstSlice)
        {
            waitingFirstSlice = false;
            uiHandler.removeMessages(1);
        }
        if (audioDataManager.shouldRefresh()) {
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The posted runnable uses the captured volume and duration parameters, not
                    // the fields, so it shows the values of this slice.
                    updateVolume(volume);
                    timeTextView.setText(((IAudioPanelUtils)QRoute.api(IAudioPanelUtils.class)).getTimeStrByMillis(recordDuration));
                }
            });
        }
        // Stored after the post, so onRecorderEnd later reads the duration of the last slice that
        // arrived.
        this.recordDuration = recordDuration;
    }

    @Override
    public void onRecorderNotReady(String recordPath)
    {
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.onRecorderNotReady() is called,path is:" + recordPath);
        }
    }

    public void onRecorderAbnormal(String recordPath, RecordParams.RecorderParam param)
    {
        presenter.onRecorderFailed(recordPath, true, false, param);
        // Cancels the watchdog so it cannot fire a second stop and toast after this failure path
        // has already reset the UI.
        uiHandler.removeMessages(1);
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                reset();
            }
        });
    }

    public void onRecorderVolumeStateChanged(int state)
    {
        presenter.onRecorderVolumeStateChanged(state);
    }

    public void onRecorderError(String recordPath, RecordParams.RecorderParam param, String s)
    {
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.onRecorderError() is called,path is:" + recordPath);
        }
        // The first flag is false here, unlike the init-failure and abnormal paths.
        presenter.onRecorderFailed(recordPath, false, false, param);
        uiHandler.removeMessages(1);
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                reset();
            }
        });
    }

    @Override
    public void onRecorderEnd(final String recordPath, final RecordParams.RecorderParam param, double duration)
    {
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.onRecorderEnd() is called,path is:" + recordPath);
        }
        uiHandler.removeMessages(1);
        if (recordDuration < 500.0D)
        {
            presenter.onRecordTooShort(recordPath);
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // reset runs before onRecordFinished on the UI thread, so the presenter sees
                    // the panel already idle.
                    reset();
                    presenter.onRecordFinished(recordPath, param);
                }
            });
        }
        else
        {
            ((IPttInfoCollector)QRoute.api(IPttInfoCollector.class)).reportGcAndMemoryUse(2, (int)recordDuration);
            int i1 = presenter.getFateOfRecorder();
            if (QLog.isColorLevel()) {
                QLog.d("belbebex.QfavRecordSoundPanel", 2, "fateOfRecorder is:" + i1);
            }
            if (i1 == 2) {
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The panel container and this panel become GONE and the listen panel
                        // takes their place. setClickable(true) undoes the false set by a stop
                        // request.
                        presenter.onListenStart(recordPath, param);
                        panelContainer.setVisibility(8);
                        // The listen panel is looked up in rootContainer, not inside this panel,
                        // and the cast requires the view with that id to be a QfavListenPanel.
                        QfavListenPanel panel = (QfavListenPanel)rootContainer.findViewById(2131438587);
                        panel.setVisibility(0);
                        panel.setAudioPath(recordPath, recordDuration, param);
                        panel.setJumpSource(ListenPanel.JUMP_SOURCE_QFAV);
                        audioPanel.setStatus(4);
                        setVisibility(8);
                        setClickable(true);
                    }
                });
            } else if (i1 == 1) {
                // Sending runs on the callback thread before the UI post. The finish notice then
                // passes a null param, unlike the too-short path.
                presenter.sendRecord(recordPath, 3, param);
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        presenter.onRecordFinished(recordPath, null);
                        reset();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int i1 = v.getId();
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.onClick() is called");
        }
        AIOUtils.isUserOperated = true;
        // Only the record button is handled; any other view id does nothing beyond the log and
        // flag.
        if (i1 == 2131446188)
        {
            // Start and stop taps report different click event ids, chosen before the action runs.
            boolean bool = presenter.isRecording();
            if (bool) {
                ReportController.reportClickEvent(null, "dc00898", "", "", "0X800B1B5", "0X800B1B5", 0, 0, "", "", "", "");
            } else {
                ReportController.reportClickEvent(null, "dc00898", "", "", "0X800B1B4", "0X800B1B4", 0, 0, "", "", "", "");
            }
            if (QLog.isColorLevel()) {
                QLog.d("belbebex.QfavRecordSoundPanel", 2, "isRecording is:" + bool);
            }
            if (bool)
            {
                // A stop request disables the panel until reset runs. canStopRecord can refuse,
                // and then the tap does nothing.
                if (presenter.canStopRecord())
                {
                    setClickable(false);
                    presenter.stopRecord(2);
                }
            }
            else
            {
                // Only shows the tip toast, placed below the title bar; it does not block
                // starting.
                if (Util.shouldShowRecordTip(appInterface)) {
                    int titleBarHeight = presenter.getTitleBarHeight();
                    QQToast.makeText(BaseApplication.getContext(), 2131893113, 0).show(titleBarHeight);
                }
                ((IPttInfoCollector)QRoute.api(IPttInfoCollector.class)).setsCostUntilPrepare(SystemClock.uptimeMillis());
                int titleBarHeight = presenter.getTitleBarHeight();
                RecordParams.RecorderParam param = presenter.getRecorderParam();
                // Checks run in a fixed order: external storage, internal storage for the audio
                // type, then record permission. The first failure shows its message or dialog, and
                // nothing starts.
                if (!((IQQRecorderUtils)QRoute.api(IQQRecorderUtils.class)).checkExternalStorageForRecord())
                {
                    QQToast.makeText(BaseApplication.getContext(), 2131912927, 0).show(titleBarHeight);
                }
                else if (!((IQQRecorderUtils)QRoute.api(IQQRecorderUtils.class)).checkIntenalStorageForRecord(param.audioType))
                {
                    QQToast.makeText(BaseApplication.getContext(), 2131891106, 0).show(titleBarHeight);
                }
                else if (AudioUtil.isRecordPermissionBlocked(1))
                {
                    ((IPttUtils)QRoute.api(IPttUtils.class)).showDialogAboutMeizuRecordPermission(getContext());
                }
                else
                {
                    // The stop icon and description are set before startRecord, so the button
                    // already offers stop while the recorder prepares.
                    audioPanel.setPanelMode(5);
                    recordButton.setImageResource(2130847098);
                    recordButton.setContentDescription(HardCodeUtil.getString(2131908264));
                    // This panel is the recorder listener, so every callback above comes back
                    // here.
                    presenter.startRecord(this, recordStartFlag, param);
                    presenter.setRecordState(2);
                    audioPanel.setStatus(3);
                    Rect displayFrame = new Rect();
                    getWindowVisibleDisplayFrame(displayFrame);
                    Rect bottomRect = new Rect();
                    bottomContainer.getGlobalVisibleRect(bottomRect);
                    Rect maskRect = new Rect();
                    maskRect = presenter.getTopMaskRect();
                    // The mask height comes from the bottom of the presenter's top mask rect, and
                    // its width from the visible display frame.
                    int maskBottom = maskRect.bottom;
                    // On these devices the mask height has to exclude the status bar
                    if (PhoneInfoMonitor.getModel().startsWith("Coolpad") && Build.VERSION.SDK_INT == 19
                            || PhoneInfoMonitor.getModel().startsWith("Coolpad A8") && Build.VERSION.SDK_INT == 22
                            || PhoneInfoMonitor.getModel().startsWith("Coolpad B770") && Build.VERSION.SDK_INT == 22
                            || PhoneInfoMonitor.getModel().startsWith("ivvi") && Build.VERSION.SDK_INT == 22) {
                        // For example, a mask bottom of 300 with a display frame top of 60 gives a
                        // height of 240.
                        maskBottom -= displayFrame.top;
                    }
                    // A rect whose top lies below the screen height gets no top popup, so
                    // topMaskPopup stays null and reset skips it.
                    if (maskRect.top <= getResources().getDisplayMetrics().heightPixels) {
                        topMaskPopup = AudioPanel.showTopMask(getContext(), displayFrame.width(), maskBottom, this, 0, 0, 0);
                    }
                    // The bottom mask is added in every successful start, whether or not the top
                    // popup was shown.
                    bottomMaskView = AudioPanel.addBottomMask(getContext(), bottomContainer, null);
                }
            }
        }
    }

    /**
     * Returns true when it stopped a recording, so the caller consumes the back press; false lets
     * the back press proceed as normal.
     */
    public boolean handleBackEvent()
    {
        boolean bool = presenter.isRecording();
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.onBackEvent() is called,isRecording is:" + bool);
        }
        if (bool)
        {
            presenter.stopRecord(2);
            return true;
        }
        return false;
    }

    /**
     * Stops with reason 2, the same code a user tap uses, and does not reset the UI itself.
     */
    public void pauseRecording()
    {
        boolean bool = presenter.isRecording();
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.onPause() is called,isRecording is:" + bool);
        }
        if (bool) {
            presenter.stopRecord(2);
        }
    }

    /**
     * Resets the UI first and then stops any recording with reason 1 and record state 1, the
     * watchdog's reason code. The interrupt receiver is released last.
     */
    public void destroy()
    {
        reset();
        boolean bool = presenter.isRecording();
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "RecordSoundPanel.onDestroy() is called,isRecording is:" + bool);
        }
        if (bool)
        {
            presenter.stopRecord(1);
            presenter.setRecordState(1);
        }
        releaseReceivers();
    }

    /**
     * Unregistering may run on a sub-thread, so the log below can appear before the receiver is
     * actually removed.
     */
    private void releaseReceivers()
    {
        Runnable localRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                unregisterReceivers();
            }
        };
        if (AppSetting.enableSubThread) {
            ThreadManager.executeOnSubThread(localRunnable, true);
        } else {
            localRunnable.run();
        }
        if (QLog.isColorLevel()) {
            QLog.d("belbebex.QfavRecordSoundPanel", 2, "destroyUnRegReceivers");
        }
    }
}
