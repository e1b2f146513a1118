/*
 * Acts as the per-account runtime of the favorites process: it lazily builds and hands out the
 * service, file, network, music and database helpers, forwards account lookups such as nicknames,
 * group names and avatars to one QfavAccountManager, and owns process shutdown. onCreate must run
 * first, because it creates the account manager, registers both broadcast receivers and builds the
 * main-thread handler that the exit calls use. Logout and app-exit broadcasts, or
 * exitProcess(true), destroy the runtime and kill the process at once. A verified process-exit
 * broadcast, or exitProcess(false), instead polls readyToExit on a growing delay and kills the
 * process only once FavoriteService reports no background work. The network engines are static, so
 * every instance in the process shares them.
 */
package com.belbebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.MQLruCache;
import android.text.format.Time;

import com.belbebex.data.QfavEntityManagerFactory;
import com.belbebex.file.QfavFileManager;
import com.belbebex.file.QfavFilePreviewManager;
import com.belbebex.ipc.QQRemoteProxyForQfav;
import com.tencent.common.app.AppInterface;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.app.MemoryManager;
import com.tencent.mobileqq.persistence.EntityManager;
import com.tencent.mobileqq.persistence.EntityManagerFactory;
import com.tencent.mobileqq.startup.step.Step;
import com.tencent.mobileqq.transfile.INetEngine;
import com.tencent.mobileqq.transfile.OldHttpEngine;
import com.tencent.mobileqq.utils.httputils.HttpCommunicator;
import com.tencent.mobileqq.utils.httputils.IHttpCommunicatorFlowCount;
import com.tencent.qidian.language.LanguageUtils;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.MD5;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

/**
 * 代表一个收藏管理账号，代表单个收藏管理对象；
 * QQ 中的AppInterface，直接和前台 UI 交互的对象；
 * AppRuntime 的抽象实现
 */
public class QfavAppInterface extends AppInterface implements IHttpCommunicatorFlowCount
{
	private static final String TAG = QfavAppInterface.class.getSimpleName();
	
    /** 延迟检查退出间隔基数  */
    private static final int DELAY_CHECK_INTERVAL_BASE = 1000;
    
    /** 延迟检查退出间隔最大值  */
    private static final int DELAY_CHECK_INTERVAL_MAX = 64000;
    
    /** 处理退出延迟消息标志  */
    private static final int MSG_EXITING_DELAY_CHECK = 1;
    
    /** 延迟检查退出处理广播 */
    private static final String ACTION_PROCESS_EXIT = "com.tencent.process.exit";

    /**
     * 该标志为申请网络引擎轻量级
     */
    public static final int NET_ENGINE_LITE = 0;

    /**
     * 该标志为申请网络引擎重量级
     */
    public static final int NET_ENGINE_HEAVY = 1;
    
	// QQ 网络引擎，轻量级
    private static OldHttpEngine liteNetEngine = null;

    // QQ 网络引擎，重量级
    private static OldHttpEngine heavyNetEngine = null;
	
    // 创建 EntityManagerFactory 工厂对象实例
    private EntityManagerFactory emFactory;
    /**
     * Created in onCreate and then used without a null check by onDestroy and by every account
     * lookup below, so those calls need onCreate to have run.
     */
    private QfavAccountManager mAccountManager;
    /**
     * Created lazily by getFavoriteService. While it is null, readyToExit treats the process as
     * idle and onDestroy skips it.
     */
    private FavoriteService mService = null;
    private QfavMusicPlayer mMusicPlayer = null;
    /**
     * Built in onCreate on the main looper, so delayed exit checks run on the main thread.
     * exitProcess and abortDelayExiting dereference it, so they need onCreate first.
     */
    private Handler mExitingHandler = null;
    /**
     * Counts the delayed exit checks since onCreate and sets the length of the next wait.
     * abortDelayExiting leaves it unchanged, so a later delayed exit resumes with the longer
     * waits.
     */
    private int mExitDelayCheckTimes = 0;
    private QQRemoteProxyForQfav mQQRemoteProxyForQfav = null;
    private QfavFileManager mQfavFileManager = null;
    private QfavFilePreviewManager mQfavFilePreviewManager = null;
    private QfavNetManager mQfavNetManager = null;
    

    public QfavAppInterface(BaseApplicationImpl application, String str)
    {
        super(application, str);
    }

    /**
     * 初始化图片缓存、账号管理对象和广播接收器
     */
    @Override
    public void onCreate(Bundle bundle)
    {
    	super.onCreate(bundle);
    	// 创建图片缓存
        if (null == BaseApplicationImpl.sImageCache)
        {
            // The shared image cache is process-wide, so only a runtime that finds it null builds
            // it, after first running a startup step from Step.AmStepFactory.
            Step.AmStepFactory.createStep(11, BaseApplicationImpl.sDirector, null).step();
            // The cache size is one eighth of what MemoryManager.getAvailClassSize reports,
            // narrowed to int. For example, a report of 64,000,000 gives 8,000,000, and the same
            // value is stored in sImageCacheSize.
            long totalMem = MemoryManager.getAvailClassSize() / 8L;
            int cacheSize = (int) totalMem;
            BaseApplicationImpl.sImageCache = new MQLruCache(cacheSize);
            BaseApplicationImpl.sImageCacheSize = cacheSize;
        }
        
        // Bound to the account known at creation; the nickname, name, skey and avatar lookups
        // below all forward to it.
        this.mAccountManager = new QfavAccountManager(getAccount(), BaseApplicationImpl.getContext());
        
        QLog.d("belbebex", 1, TAG + ".onCreate: creating FavoriteService");
        
        // 注册账号切换广播接收器
        this.registerAccountReceiver();
        
        // 注册进程退出广播接收器
        this.registerProcessExitReceiver();
        
        // 注册收藏服务地址查询
        QfavSrvAddrManager.getInstance().registerQfavReceiver();
        
        // 延迟检查次数
        mExitDelayCheckTimes = 0;
        
        // 进程退出处理
        mExitingHandler = new Handler(Looper.getMainLooper())
        {
        	@Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                	// 如果收藏业务没有进行下载和上传才退出
                    case MSG_EXITING_DELAY_CHECK:
                        // Each check either ends the process or schedules the next one, so only
                        // one chain of checks runs, because the only other entry into it,
                        // exitProcess, starts it only when no check is pending.
                        if (readyToExit())
                        {
                            // onDestroy runs before the kill so that the managers are torn down
                            // and the receivers unregistered first.
                            QfavAppInterface.this.onDestroy();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                        else
                        {
                        	sendDelayMessage();
                        }
                        break;
                    default:
                		break;
                }
            }
        };
    }

    /**
     * 销毁时释放账号、收藏服务对象并注销广播接收器
     */
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	// All steps share one try, so an exception from any step skips the remaining steps and is
    	// discarded.
    	try
    	{
    		// 销毁账号基础信息管理对象
    		mAccountManager.onDestroy();
            
            // 销毁收藏服务对象
    		if (mService != null)
            {
    			mService.onDestroy();
            }
    		
    		// 注销账号切换广播接收器
    		this.app.unregisterReceiver(accountReceiver);
    		
    		// 取消注册进程退出广播接收器
    		this.app.unregisterReceiver(qqExitBroadcastReceiver);
    		
    		// 取消注册收藏服务地址查询
    		QfavSrvAddrManager.getInstance().unregisterQfavReceiver();
    	}
    	catch (Exception e) { }
    }
    
    /**
     * 获取收藏服务对象
     *
     * @return
     */
    public FavoriteService getFavoriteService()
    {
        // Created on first call without locking. Once it exists, readyToExit starts asking it
        // whether background work is running.
        if (mService == null)
        {
            mService = new FavoriteService(this);
        }
        return mService;
    }
    
    public QfavMusicPlayer getMusicPlayer()
    {
        if (mMusicPlayer == null)
        {
        	// Built with the application context on first call; onDestroy does not release it.
        	mMusicPlayer = new QfavMusicPlayer(BaseApplicationImpl.getContext());
        }
        return mMusicPlayer;
    }

    public QQRemoteProxyForQfav getQQRemoteProxy()
    {
        if (mQQRemoteProxyForQfav == null)
        {
            // Double-checked creation that locks on the class object, so the lock is shared with
            // any other code synchronizing on that class; the three getters below follow the same
            // pattern.
            synchronized (QQRemoteProxyForQfav.class)
            {
                if (mQQRemoteProxyForQfav == null)
                {
                	mQQRemoteProxyForQfav = new QQRemoteProxyForQfav(BaseApplication.getContext());
                }
            }
        }
        return mQQRemoteProxyForQfav;
    }
    
    /**
     * 获取文件管理对象
     *
     * @return
     */
    public QfavFileManager getFileManager()
    {
        if (mQfavFileManager == null)
        {
            synchronized (QfavFileManager.class)
            {
                if (mQfavFileManager == null)
                {
                	mQfavFileManager = new QfavFileManager(this);
                }
            }
        }
        return mQfavFileManager;
    }
    
    /**
     * 获取文件预览管理对象
     *
     * @return
     */
    public QfavFilePreviewManager getFilePreviewManager()
    {
        if (mQfavFilePreviewManager == null)
        {
            synchronized (QfavFilePreviewManager.class)
            {
                if (mQfavFilePreviewManager == null)
                {
                	mQfavFilePreviewManager = new QfavFilePreviewManager(this);
                }
            }
        }
        return mQfavFilePreviewManager;
    }

    /**
     * 获取网络管理实例对象
     *
     * @return
     */
    public QfavNetManager getNetManager()
    {
        if (mQfavNetManager == null)
        {
            synchronized (QfavNetManager.class)
            {
                if (mQfavNetManager == null)
                {
                	mQfavNetManager = new QfavNetManager(this);
                }
            }
        }
        return mQfavNetManager;
    }
    
	/**
	 * 获取当前登录的 EntityManagerFactory 对象,以供收藏管理对象调用；
	 */
	public EntityManagerFactory getEntityManagerFactory()
	{
		String account = getAccount();
		// Fails with IllegalStateException when no account is set, before taking the lock.
		if (account == null)
		{
			throw new IllegalStateException("Can not create a entity factory, the account is null.");
		}
		
		// Locking on this makes concurrent first calls build a single factory. It is bound to the
		// account read at first creation and nothing here resets it, so later calls return it even
		// after switchAccount.
		synchronized (this)
		{
			if (emFactory == null)
			{
				// 创建 EntityManagerFactory 对象
				QfavEntityManagerFactory factory = new QfavEntityManagerFactory(account);
				// emFactory is assigned only after verifyAuthentication returns, so if that call
				// throws, the field stays null and the next call tries again.
				factory.verifyAuthentication();
				emFactory = factory;
			}
		}
		return emFactory;
	}
	
	/**
	 * 忽略传入的账号，返回当前登录账号的 EntityManagerFactory 对象;
	 */
    public EntityManagerFactory getEntityManagerFactory(final String account) {
        return getEntityManagerFactory();
    }
    
    /**
     * 获取 BaseApplication 实例;
     */
    public BaseApplication getApp()
    {
        return this.app;
    }
    
    /**当前登录账号*/
    @Override
	public String getCurrentAccountUin() 
	{
		return this.getAccount();
	}
	
    /**
     * 新创建一个 EntityManager，务必在销毁前调用该 EntityManager 的 close()方法。
     */
    public EntityManager createEntityManager()
    {
        // Inherits the IllegalStateException of getEntityManagerFactory when no account is set.
        return getEntityManagerFactory().createEntityManager();
    }
    
    /**
     * 当前用户是否已经成功登录的标志（当前登录用户）
     */
	public boolean isAccLoginSuccess() 
	{
		return this.isLogin();
	}
	
	/**
	 * 获取给点 uin 的账号的昵称
	 * @param unin
	 * @return
	 */
	public String getAccountNickName(String unin)
	{
		// Like the lookups that follow, this passes its arguments unchanged to mAccountManager and
		// returns its result.
		return this.mAccountManager.getAccountNickName(unin);
	}
	
	/**
	 * 获取当前账号的呢称
	 * @return
	 */
	public String getCurrentNickname()
	{
		return this.mAccountManager.getCurrentNickname();
	}
	
	/**
     * 得到skey
     *
     * @return
     */
	public String getSKey()
	{
		return mAccountManager.getSKey();
	}
	
	/**
	 * 获取群成员昵称
	 */
	public String getTroopMemberName (String groupUin,String memberUin)
	{
		return mAccountManager.getTroopMemberName(groupUin, memberUin);
	}
	
	/**
	 * 获取讨论组成员昵称
	 */
	public  String getDiscussMemberName(String discussUin, String memberUin)
	{
		return mAccountManager.getDiscussMemberName(discussUin, memberUin);
	}
	
	/**
	 * 获取指定好友的备注或者昵称
	 * @param memberUin
	 * @return
	 */
    public String getBuddyName(String memberUin)
    {
        return mAccountManager.getBuddyName(memberUin);
    }
    
    /**
     * 根据uin，gid，讨论组id 获取临时id
     */
    public String getFakeUin(String mainAccountUin, long teamId)
    {
    	return mAccountManager.getFakeUin(mainAccountUin, teamId);
    }
    
    /**
     * 获取讨论组的名字
     */
    public String getDiscussName(String teamUin)
    {
    	return mAccountManager.getDiscussName(teamUin);
    }
    
    /**
     * 获取群的名字
     */
    public String getTroopName(String teamUin)
    {
    	return mAccountManager.getTroopName(teamUin);
    }
    
	/**
	 * 获取好友或者备注的头像的 bmp 对象
	 */
    public Bitmap getFaceBitmap(String userAccount)
    {
        return mAccountManager.getFaceBitmap(userAccount);
    }

    /**
     * 返回网络引擎实例对象<br>
     * <p>NET_ENGINE_LITE:轻量级，NET_ENGINE_HEAVY：重量级，其他取值返回 null
     */
    public INetEngine getNetEngine(int setting)
    {
        INetEngine engine = null;

        // The first call with a given setting builds a static engine that every instance in the
        // process then shares, without locking. Both engines are built the same way, on an
        // HttpCommunicator given this, which implements IHttpCommunicatorFlowCount.
        if (NET_ENGINE_LITE == setting)
        {
        	// 没有实例，创建实例
            if (liteNetEngine == null)
            {
                HttpCommunicator communicator = new HttpCommunicator(this, 128);
                communicator.a();
                liteNetEngine = new OldHttpEngine(communicator, true);
            }
            engine = liteNetEngine;
        }
        else if (NET_ENGINE_HEAVY == setting)
        {
            if (heavyNetEngine == null)
            {
                HttpCommunicator communicator = new HttpCommunicator(this, 128);
                communicator.a();
                heavyNetEngine = new OldHttpEngine(communicator, true);
            }
            engine = heavyNetEngine;
        }
        return engine;
    }

    /**
     * 获取当前音频输出模式状态
     *
     * @see android.content.SharedPreferences#edit()
     */
    public boolean getLoudSpeakerState()
    {
        // Multi-process mode on API levels above 10 lets this process read values that other
        // processes wrote to the same preferences file.
        SharedPreferences sp = BaseApplicationImpl.getApplication().getSharedPreferences("mobileQQ",
            Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        // The key is a resource string followed by the current account, so each account keeps its
        // own value; with nothing stored, the result is true.
        boolean state = sp.getBoolean(LanguageUtils.getRString(2131694175) + getCurrentAccountUin(),
            true);
        return state;
    }

    /**
     * 设置当前音频输出模式
     *
     * @see android.content.SharedPreferences#edit()
     */
    public void setLoudSpeakerState(boolean state)
    {
        SharedPreferences sp = BaseApplicationImpl.getApplication().getSharedPreferences("mobileQQ",
            Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Uses the same key as getLoudSpeakerState, and commit writes synchronously before
        // returning.
        editor.putBoolean(LanguageUtils.getRString(2131694175) + getCurrentAccountUin(), state);
        editor.commit();
    }
    
    /**
     * 流量统计<br>
     */
	public void countFlow(boolean flag, int i, int iOption, int networkType, long lWriteBytes)
	{
		// Attributes the traffic to the current account and passes every other argument through
		// unchanged.
		sendAppDataIncerment(getAccount(), flag, i, iOption, networkType, lWriteBytes);
	}
	
	/**
     * 终止退出进程操作
     */
    public void abortDelayExiting()
    {
    	// Dropping the pending check ends the chain, since only the handler reschedules it;
    	// mExitDelayCheckTimes keeps its count.
    	mExitingHandler.removeMessages(MSG_EXITING_DELAY_CHECK);
    }
    
    /**
     * 退出进程
     *
     * @param immediatelyExit 是否立刻退出（不等待下载或上传操作完成）
     */
    public void exitProcess(boolean immediatelyExit)
    {
    	// readyToExit is evaluated here only for the log line; it has no effect on the choice
    	// below.
    	QLog.i("belbebex", 1, "exitProcess(" + immediatelyExit + ") called, readyToExit is " + readyToExit());
    	
    	// 立刻退出
        if (immediatelyExit)
        {
        	mExitingHandler.removeMessages(MSG_EXITING_DELAY_CHECK);
            onDestroy();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // 延迟退出处理
        else
        {
            // A chain that is already pending keeps its timing, so repeated delayed-exit requests
            // do not stack extra checks or raise the count.
            if (!mExitingHandler.hasMessages(MSG_EXITING_DELAY_CHECK))
            {
            	sendDelayMessage();
            }
        }
    }
    
    private void sendDelayMessage()
    {
    	// The delay grows linearly with the check count and is capped: checks 1, 2 and 3 wait
    	// 1000, 2000 and 3000 ms, check 64 waits 64000 ms, and every later check also waits 64000
    	// ms.
    	mExitDelayCheckTimes++;
        long delayMillis = mExitDelayCheckTimes * DELAY_CHECK_INTERVAL_BASE;
        if (delayMillis > DELAY_CHECK_INTERVAL_MAX)
        {
        	delayMillis = DELAY_CHECK_INTERVAL_MAX;
        }
        mExitingHandler.sendEmptyMessageDelayed(MSG_EXITING_DELAY_CHECK, delayMillis);
        QLog.d("belbebex", 1, "continue waiting to exit:check times=" + mExitDelayCheckTimes + "delay millis=" + delayMillis);
    }
	
    /**
     * 返回应用 id
     */
    public int getAppid()
    {
        return 30244;
    }
    
    /**
     * 注册账号切换广播
     */
    private void registerAccountReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mqq.intent.action.ACCOUNT_CHANGED");
        intentFilter.addAction("mqq.intent.action.LOGOUT");
        // The exit action carries this app's package name, so only exit broadcasts meant for this
        // app match. Both registrations accept only senders holding the named permission.
        intentFilter.addAction("mqq.intent.action.EXIT_" + this.app.getPackageName());
        this.app.registerReceiver(accountReceiver, intentFilter, "com.qidianpre.permission", null);
    }

    /**
     * 账号切换广播接收器
     */
    private BroadcastReceiver accountReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any other action falls through with no effect.
            if (intent != null && intent.getAction() != null)
            {
            	// 账号切换广播
                if ("mqq.intent.action.ACCOUNT_CHANGED".equals(intent.getAction()))
                {
                    // The account extra becomes a SimpleAccount flagged as logged in, which is
                    // passed to switchAccount with a null second argument.
                    String account = intent.getStringExtra("account");
                    SimpleAccount simpleAccount = new SimpleAccount();
                    simpleAccount.setUin(account);
                    simpleAccount.setAttribute("_isLogined", "true");
                    QLog.i("belbebex", 1, "switching account");
                    /**
                     * 账号切换
                     */
                    QfavAppInterface.this.switchAccount(simpleAccount, null);
                }
                // 注销登录广播
                else if ("mqq.intent.action.LOGOUT".equals(intent.getAction())
                    || ("mqq.intent.action.EXIT_" + QfavAppInterface.this.app.getPackageName()).equals(intent.getAction()))
                {
                    // Logout and this app's exit both end the process at once, without consulting
                    // readyToExit.
                    QLog.i("belbebex", 1, "receive broacast action=" + intent.getAction());
                    
                    /**
                     * 退出收藏进程，立刻退出
                     */
                    QfavAppInterface.this.exitProcess(true);
                }
            }
        }
    };
    
    /**
     * 注册进程退出广播
     */
    private void registerProcessExitReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PROCESS_EXIT);
        this.app.registerReceiver(qqExitBroadcastReceiver, intentFilter, "com.qidianpre.permission", null);
    }
    
    /**
     * 进程退出广播接收器
     */
    private BroadcastReceiver qqExitBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && ACTION_PROCESS_EXIT.equals(intent.getAction()))
            {
                ArrayList<String> procList = intent.getExtras().getStringArrayList("procNameList");
                String verify = intent.getExtras().getString("verify");
                // Acts only when the verify code matches the hash for the current or the previous
                // minute and the process list is empty or names this process. The exit then waits
                // for background work instead of killing the process at once.
                if (isLegalBroadcast(verify, procList) && isContainsProc(procList))
                {
                    QLog.i("belbebex", 1, "exiting, action=" + intent.getAction());
                    exitProcess(false);
                }
            }
        }
    };

    /**
     * 根据本地时间及消息来源应用计算消息校验码
     */
    private String getLocalVerify(ArrayList<String> procList, boolean isPreviousMinute)
    {
        // The hashed string is the action followed by the year, the 1-based month, the day of the
        // month, the hour, the minute and the list text, with numbers appended unpadded, so hour 9
        // and minute 5 append 95.
        Time localtime = new Time();
        localtime.setToNow();
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(ACTION_PROCESS_EXIT);
        localStringBuilder.append(localtime.year);
        localStringBuilder.append(localtime.month + 1);// Time.MONTH 类型为
                                                            // int ，取值范围从
                                                            // 0-11
        localStringBuilder.append(localtime.monthDay);
        localStringBuilder.append(localtime.hour);
        if (isPreviousMinute)
        {
            localStringBuilder.append(localtime.minute - 1);
        }
        else
        {
            localStringBuilder.append(localtime.minute);
        }
        // procList.toString gives the bracketed, comma-separated form such as [a, b], so list
        // order matters; a null list contributes the word null.
        localStringBuilder.append(procList == null ? "null" : procList.toString());
        // The code is MD5 of the first digest concatenated with the same string, so a sender must
        // build an identical string within the same local minute or the one before.
        String localVerify = MD5.toMD5(localStringBuilder.toString());
        return MD5.toMD5(localVerify + localStringBuilder.toString());
    }

    private boolean isLegalBroadcast(String broadCastVerify, ArrayList<String> procList)
    {
        // A null or empty code is rejected before any hashing.
        if (broadCastVerify == null || broadCastVerify.length() == 0)
        {
            return false;
        }
        // Also trying the previous minute accepts a broadcast built just before the local clock
        // moved on to the next minute.
        return broadCastVerify.equals(getLocalVerify(procList, false))
            || broadCastVerify.equals(getLocalVerify(procList, true));
    }

    /********************* 是否包含当前进程 *********************/
    private boolean isContainsProc(ArrayList<String> procList)
    {
        // A null or empty list counts as addressed to every process.
        if (procList == null || procList.size() == 0)
        {
            return true;
        }
        // Otherwise the list must contain this process's exact name.
        return procList.contains(getApplication().getCurrentProcessName());
    }
    
    /**
     * 判断收藏业务是否在下载或上传
     */
    private boolean readyToExit()
    {
    	// The process counts as idle when the service was never created or reports that it is not
    	// busy in the background.
    	if (mService == null || !mService.isBusyInBackground())
    	{
    		return true;
    	}
    	return false;
    }
}
