/*
 * Plays a favorite item's song through a bound player service and keeps a play/stop icon in up to
 * two list views matched to its state. startPlay records the request as prepared. If nothing is
 * playing, it promotes the request to playing and binds the service, and onServiceConnected then
 * registers mCallback and starts playback. Player state changes reach mCallback, are posted to
 * mHandler as MusicState messages, and redraw the icon. On stop or error, a prepared item is
 * promoted and started; otherwise the callback is unregistered and the service unbound. One
 * playing id and one prepared id are tracked, with -1 meaning none.
 */
package com.belbebex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbebex.activity.ItemViewFactory;
import com.belbebex.data.FavoriteData;
import com.tencent.mobileqq.activity.QQBrowserDelegationActivity;
import com.tencent.mobileqq.music.IQQPlayerCallback;
import com.tencent.mobileqq.music.IQQPlayerService;
import com.tencent.mobileqq.music.QQPlayerService;
import com.tencent.mobileqq.music.SongInfo;
import com.tencent.mobileqq.musicgene.MusicPlayerActivity;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.XListView;

/**
 * qfav播放器
 */
public class QfavMusicPlayer {
	/**
	 * 播放状态通知
	 */
	interface MusicState {
		/**
		 * Codes for messages from mCallback to mHandler: player state 2 maps to MUSIC_START, 4 to
		 * MUSIC_STOP, and 5 or above to MUSIC_ERROR.
		 */
		int MUSIC_START = 2000;// 开始播放
		int MUSIC_STOP = 2001;// 停止播放
		int MUSIC_ERROR = 2002;// 播放错误
	}

	/**
	 * 播放器服务
	 */
	public IQQPlayerService mBinder = null;
	/**
	 * 上下文
	 */
	private Context mContext = null;

	/**
	 * 准备播放的收藏项id
	 */
	protected long mPrepareId = -1;
	/**
	 * 准备播放的歌曲信息
	 */
	protected SongInfo mPrepareSongInfo = null;

	/**
	 * 当前播放的收藏项id
	 */
	protected long mPlayingId = -1;
	/**
	 * 当前正在播放的歌曲信息
	 */
	protected SongInfo mPlayingSongInfo = null;

	/**
	 * 列表内容Factory
	 */
	protected ItemViewFactory mListItemViewFactory = null;
	/**
	 * 搜索结果列表内容Factory
	 */
	protected ItemViewFactory mSearchItemViewFactory = null;

	/**
	 * 列表内容
	 */
	protected XListView mListView = null;
	/**
	 * 列表内容的adapter
	 */
	protected BaseAdapter mListAdapter = null;

	/**
	 * 搜索列表
	 */
	protected XListView mSearListView = null;
	/**
	 * 搜索列表的adapter
	 */
	protected BaseAdapter mSearchAdapter = null;

	/**
	 * 服务链接
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With the binder cleared, stopPlay, isPlaying and startPlay skip their remote calls
			// until the service connects again.
			mBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBinder = IQQPlayerService.Stub.a(service);
			// When no binder is obtained, nothing starts, and the row is redrawn through
			// isPlaying, which then reports false and so shows the play image.
			if (mBinder != null) {
				try {
					// Registering mCallback before startPlayViaBinder lets the state changes
					// caused by the start reach mHandler; an exception skips the rest of this
					// block and is only printed.
					mBinder.a(100);

					// 注册播放监听
					mBinder.a(mCallback);

					// 启动播放
					startPlayViaBinder();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 刷新默认图标
				refreshMusicState(mPlayingId);
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {// 将回调切至UI线程
			// Messages are dropped while no item is playing, so callbacks arriving after the
			// playing state was reset do nothing.
			if (mPlayingId == -1) {
				return;
			}
			switch (msg.what) {
			case MusicState.MUSIC_START:
				refreshMusicState(mPlayingId);
				break;
			case MusicState.MUSIC_STOP:
				// The icon is refreshed before mPlayingId is cleared because refreshMusicState
				// finds the row by this id.
				refreshMusicState(mPlayingId);
				mPlayingId = -1;
				mPlayingSongInfo = null;
				// Example: with 7 playing, startPlay(9) leaves 9 prepared; this message redraws 7,
				// makes 9 the playing item and starts it on the service that is already bound.
				if (mPrepareId != -1) {
					try {
						mPlayingId = mPrepareId;
						mPlayingSongInfo = mPrepareSongInfo;

						mPrepareId = -1;
						mPrepareSongInfo = null;

						// 开始播放
						if (mBinder != null)
							startPlayViaBinder();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					// 注销播放监听并解绑服务
					if (mBinder != null) {
						try {
							mBinder.b(mCallback);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// With nothing left to play the connection is released, and the next startPlay
					// binds again because mPlayingId is -1.
					mContext.unbindService(mConnection);
				}
				break;
			case MusicState.MUSIC_ERROR:
				// Handled exactly like MUSIC_STOP: redraw, clear, then start the prepared item or
				// unregister and unbind.
				refreshMusicState(mPlayingId);
				mPlayingId = -1;
				mPlayingSongInfo = null;
				if (mPrepareId != -1) {
					try {
						mPlayingId = mPrepareId;
						mPlayingSongInfo = mPrepareSongInfo;

						mPrepareId = -1;
						mPrepareSongInfo = null;

						// 开始播放
						if (mBinder != null)
							startPlayViaBinder();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					// 注销播放监听并解绑服务
					if (mBinder != null) {
						try {
							mBinder.b(mCallback);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mContext.unbindService(mConnection);
				}
				break;
			}
		}
	};

	/**
	 * 播放器的回调
	 */
	protected IQQPlayerCallback.Stub mCallback = new IQQPlayerCallback.Stub() {

		@Override
		public void onPlaySongChanged(SongInfo info) throws RemoteException {
			// empty
		}

		@Override
		public void onPlayStateChanged(int state) throws RemoteException {
			// 其余状态不处理
			if (state == 4) {
				// Only the states 2, 4 and 5 or above are forwarded as messages; arg1 carries the
				// raw state, which handleMessage does not read.
				Message msg = mHandler.obtainMessage(MusicState.MUSIC_STOP);
				msg.arg1 = state;
				mHandler.sendMessage(msg);
			} else if (state == 2) {
				Message msg = mHandler.obtainMessage(MusicState.MUSIC_START);
				msg.arg1 = state;
				mHandler.sendMessage(msg);
			} else if (state >= 5) {
				Message msg = mHandler.obtainMessage(MusicState.MUSIC_ERROR);
				msg.arg1 = state;
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * constructor
	 * 
	 * @param context
	 */
	public QfavMusicPlayer(Context context) {
		mContext = context;
	}

	/**
	 * 更新列表
	 * 
	 * @param listview
	 * @param adapter
	 */
	public void updateList(XListView listview, BaseAdapter adapter) {
		// These references are read by refreshMusicState, and a null listview turns refreshing off
		// for that list.
		mListView = listview;
		mListAdapter = adapter;
	}

	/**
	 * 更新搜索列表
	 * 
	 * @param listview
	 * @param adapter
	 */
	public void updateSearch(XListView listview, BaseAdapter adapter) {
		mSearListView = listview;
		mSearchAdapter = adapter;
	}

	/**
	 * 启动播放
	 * 
	 * @param id
	 * @param songInfo
	 */
	public void startPlay(long id, SongInfo songInfo) {
		// A request for the item already playing changes nothing.
		if (id == mPlayingId) {// 已经在播放此音频
			return;
		}

		// A newer request overwrites any earlier prepared one, so only the latest waits for the
		// current song to end.
		mPrepareId = id;
		mPrepareSongInfo = songInfo;
		if (mPlayingId != -1) {// 已经有音频在播放
			// 先停止当前音频，收到停止回调后再播放准备的音频
			if (mBinder != null) {
				try {
					mBinder.c();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The prepared item starts later, when mHandler gets MUSIC_STOP or MUSIC_ERROR for the
			// current item.
			return;
		} else {
			// With nothing playing, the request becomes the playing item at once, and playback
			// begins in onServiceConnected.
			mPlayingId = mPrepareId;
			mPlayingSongInfo = mPrepareSongInfo;
			mPrepareId = -1;
			mPrepareSongInfo = null;
			Intent intent = new Intent(mContext, QQPlayerService.class);
			// If binding fails there is no binder, so isPlaying is false and the row shows the
			// play image.
			if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
				refreshMusicState(mPlayingId);
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlay() {
		// mPlayingId is left as is here; only mHandler clears it when a stop or error message
		// arrives. Exceptions are ignored.
		if (mBinder != null) {
			try {
				mBinder.c();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 是否正在播放此音频
	 * 
	 * @param id
	 * @return
	 */
	public boolean isPlaying(long id) {// 是否正在播放此id的音频
		// Builds the service key with the same a(2, id) call that startPlayViaBinder uses and
		// returns the service's answer for it; an unbound service or any exception gives false.
		if (mBinder != null) {
			try {
				String keyId = mBinder.a(2, String.valueOf(id));
				if (mBinder.a(keyId)) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * 刷新音频播放状态
	 * 
	 * @param id
	 */
	public void refreshMusicState(long id) {
		// Each list is refreshed only once it has been set through updateList or updateSearch.
		if (mListView != null) {
			refreshMusicState(mListView, mListAdapter, id);
		}

		if (mSearListView != null) {
			refreshMusicState(mSearListView, mSearchAdapter, id);
		}
	}

	/**
	 * 刷新列表，停止播放之后显示播放按钮，播放音频时显示停止按钮
	 * 
	 * @param listview
	 * @param adapter
	 * @param id
	 */
	public void refreshMusicState(XListView listview, BaseAdapter adapter, long id) {
		final int length = listview.getLastVisiblePosition();
		for (int position = listview.getFirstVisiblePosition(); position <= length; position++) {
			if (position < 0) {// 下拉刷新，偏移量显示为负值
				break;
			}
			if (position < listview.getHeaderViewsCount()) {
				continue;
			}
			// List positions count header rows and adapter positions do not. Example: first
			// visible 3, one header, match at position 5 reads adapter item 4 and child view 2.
			FavoriteData data = (FavoriteData) adapter.getItem(position - listview.getHeaderViewsCount());
			if (data != null && data.getId() == id) {
				View convertView = listview.getChildAt(position - listview.getFirstVisiblePosition());
				ImageView icon = (ImageView) convertView.findViewById(R.id.music_icon);
				// The scan stops at a row without the icon view or at the first row whose id
				// matches.
				if (icon == null) {
					break;
				}

				if (isPlaying(id)) {// 播放中
					icon.setImageResource(R.drawable.qfav_music_stop);
					if (QLog.isColorLevel()) {
						QLog.i("belbebex", 2, "qfav_list_music_stop:id=" + id);
					}
				} else {// 未播放
					if (QLog.isColorLevel()) {
						QLog.i("belbebex", 2, "qfav_list_music_play:id=" + id);
					}
					icon.setImageResource(R.drawable.qfav_music_play);
				}

				break;
			}
		}
	}

	/**
	 * Picks the activity intent handed to the service, then passes mPlayingSongInfo as a
	 * one-element array with index 0 under the key built from mPlayingId. When the song's j is 6
	 * or 4, the delegation activity is used with f as its url extra, with "&player=mqq" appended
	 * for 6. Callers catch the RemoteException.
	 */
	private void startPlayViaBinder() throws RemoteException {
		Intent intent = new Intent(mContext, MusicPlayerActivity.class);
		if (mPlayingSongInfo != null && (mPlayingSongInfo.j == 6 || mPlayingSongInfo.j == 4)) {
			intent = new Intent(mContext, QQBrowserDelegationActivity.class);
			String url_ = mPlayingSongInfo.f;
			String url1 = null;
			if (mPlayingSongInfo.j == 6) {
				url1 = url_ + "&player=mqq";
			} else {
				url1 = url_;
			}
			intent.putExtra("url", url1);
			intent.putExtra("key_isReadModeEnabled", true);
			intent.putExtra("fromAio", true);
			intent.putExtra("param_force_internal_browser", true);
		}
		mBinder.a(intent);
		String keyId = mBinder.a(2, String.valueOf(mPlayingId));
		mBinder.a(keyId, new SongInfo[] { mPlayingSongInfo }, 0);
	}
}
