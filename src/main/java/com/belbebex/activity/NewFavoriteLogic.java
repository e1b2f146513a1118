/*
 * Drives the pop-up grid of new-favorite actions that a favorites screen toggles with its
 * right-hand header view, and starts the action the user picks. The first click inflates the grid
 * from a view stub. After that, each click alternates between showPopup and hidePopup, which turn
 * the header view by 45 degrees and back and slide or fade the grid and its backdrop. A grid click
 * either starts its action at once or, for camera, recording and location when the runtime
 * permission is missing, asks the host proxy activity for it; grant then resumes the same action
 * by request code. Camera results come back through onNewFavorite, which uses the photo path kept
 * when the camera was launched.
 */
package com.belbebex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.belbebex.R;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.edit.QfavEditActivity;
import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.util.FavoriteFactory;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.utils.VoiceHelper;
import com.tencent.qmethod.protection.monitor.ClipboardMonitor;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavHelper;
import cooperation.belbebex.QfavPluginProxyActivity;
import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import mqq.app.AppRuntime;
import mqq.app.BaseActivity;
import mqq.app.QQPermissionCallback;

public class NewFavoriteLogic implements View.OnClickListener,
		QQPermissionCallback {
	private static final String TAG = NewFavoriteLogic.class.getSimpleName();
	
	/**
	 * Pasted text longer than this many characters is not previewed; addFromClipboard shows a
	 * fixed message in its dialog instead.
	 */
	private static final int MAX_PASTE_TEXTLENGTH = 4000;

	/**
	 * Container searched for the stub; the constructor sets it only for the two activity types it
	 * checks, so the activity must be one of them before the first click.
	 */
	View mRootView = null;
	
	/**
	 * Stays null until the first click inflates the stub; hidePopup checks for null before doing
	 * anything.
	 */
	View mNewFavoriteLayout = null;
	GridView mGridView = null;

	View mBackground = null;
	View mRightView = null;
	
	/**
	 * Parallel arrays indexed by grid position, holding each action's label, top icon and
	 * accessibility text. The label id also serves as the item id that onItemClick switches on, so
	 * all three arrays must keep the same length and order.
	 */
	final int[] mActions = {
			2131689654,
			2131689651,
			2131689650,
	};
	final int[] mActionIcons = {
			2131168449,
			2131168448,
			2131168446,
	};
	final int[] mContentDescs = {
			2131689685,
			2131689672,
			2131689659,
	};

	/**
	 * Request codes shared by permission requests and activity launches; grant switches on the
	 * literal values 1, 2 and 3, so these numbers must stay in step with it.
	 */
	public static final int REQCODE_LAUNCH_CAMERA = 1;
	public static int REQCODE_NEW_FAVORITE_PHOTOS = 2;
	public static int REQCODE_NEW_FAVORITE_LOCATION = 3; 
	
	/**
	 * Output path returned by launchCamera; onNewFavorite falls back to the stored preference when
	 * this is null.
	 */
	String mShotPhotoPath = null;

	// 展开收起动画
	Animation mSlideOut = null;
	/**
	 * The slide-out hides the layout only when it finishes, so the grid stays drawn while it plays
	 * out.
	 */
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			mNewFavoriteLayout.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};
	// 右边小箭头旋转动画
	protected RotateAnimation mRotateAniClock = null, mRotateAniClockReverse = null;

	AbsFavoriteActivity mActivity;

	/**
	 * Registers itself as the click listener of rightView, so clicks on the header button arrive
	 * at onClick; mRootView is looked up according to the activity type.
	 */
	public NewFavoriteLogic(AbsFavoriteActivity activity,View rightView) {
        if (activity instanceof FavoritesListActivity) {
            mRootView = ((FavoritesListActivity)activity).findViewById(R.id.mainContent);
        } else if (activity instanceof QfavGroupActivity) {
            mRootView = ((QfavGroupActivity)activity).findViewById(R.id.root);
        }
		mActivity = activity;
		mRightView = rightView;
		rightView.setOnClickListener(this);
	}
	/**
	 * 收藏
	 */
	public void onClick(View v) {
		// Closes the list screen's group popup first, without animation, so it does not stay open
		// under this one.
		if (mActivity instanceof FavoritesListActivity && ((FavoritesListActivity)mActivity).mGroupLogic != null) {
			((FavoritesListActivity)mActivity).mGroupLogic.hidePopup(false);
		}
		// Only the first click inflates the stub; later clicks reuse the same layout.
		if (mNewFavoriteLayout == null) {
			createViewFlipper();
		}

		if (mNewFavoriteLayout.getVisibility() != View.VISIBLE) {
			showPopup();
		} else {
			hidePopup(true);
		}
	}

	/**
	 * With animation, the slide-out's listener sets the layout GONE when it ends; without
	 * animation, the layout is hidden at once, as onItemClick does after starting an action. The
	 * arrow turns back in both cases, and nothing happens when the layout is not showing.
	 */
	public void hidePopup(boolean animation) {
		if (mNewFavoriteLayout == null)
			return;
			
		if (mNewFavoriteLayout.getVisibility() == View.VISIBLE) {
			mRightView.startAnimation(mRotateAniClockReverse);
			if(animation) {
				mGridView.startAnimation(mSlideOut);
				Animation fadeOut = AnimationUtils.loadAnimation(mActivity, 2130772077);
				mBackground.startAnimation(fadeOut);
			} else {
				mNewFavoriteLayout.setVisibility(View.GONE);
			}
		}
	}

	public void showPopup() {
		// Assumes createViewFlipper has already run, which onClick ensures. Visibility is set
		// before the slide-in starts so that the animation is drawn, and the grid scrolls back to
		// its first item on every show.
		if (mNewFavoriteLayout.getVisibility() != View.VISIBLE) {
			mRightView.startAnimation(mRotateAniClock);
			mNewFavoriteLayout.setVisibility(View.VISIBLE);

			Animation slideIn = AnimationUtils.loadAnimation(mActivity, 2130772079);
			mGridView.startAnimation(slideIn);

			Animation fadeIn = AnimationUtils.loadAnimation(mActivity,
					2130772076);
			mBackground.startAnimation(fadeIn);
			mGridView.setSelection(0);
		}
	}

	private void createViewFlipper() {
		if (mNewFavoriteLayout != null) return;
		
		// ViewStub.inflate replaces the stub and can succeed only once; the null check above keeps
		// it from running twice.
		ViewStub stub = (ViewStub) mRootView.findViewById(R.id.new_favorite_layout_stub);
		mNewFavoriteLayout = stub.inflate();
		mBackground = mNewFavoriteLayout.findViewById(R.id.layer_background);
		mGridView = (GridView) mNewFavoriteLayout.findViewById(R.id.mGridview);
		
		// Tapping the dim backdrop outside the grid closes the pop-up with animation.
		mBackground.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hidePopup(true);
			}
		});

		mSlideOut = AnimationUtils.loadAnimation(mActivity, 2130772080);
		mSlideOut.setAnimationListener(mAnimationListener);
		mGridView.setAnimation(mSlideOut);

		ActionSheetAdapter actionSheetAdapter = new ActionSheetAdapter();
		// One adapter serves as both data source and click handler, so the ids from getItemId are
		// the ones onItemClick receives.
		mGridView.setAdapter(actionSheetAdapter);
		mGridView.setOnItemClickListener(actionSheetAdapter);

		if (mRotateAniClock == null) {
			// Pivots on the view's centre: -45 degrees on show and back to 0 on hide, 400 ms each.
			mRotateAniClock = new RotateAnimation(0, -45,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mRotateAniClock.setFillAfter(true);
			mRotateAniClock.setDuration(400);
		}
		if (mRotateAniClockReverse == null) {
			mRotateAniClockReverse = new RotateAnimation(-45, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mRotateAniClockReverse.setFillAfter(true);
			mRotateAniClockReverse.setDuration(400);
		}
	}

	/**
	 * Receives the host activity's result and handles only a successful camera return, passing the
	 * photo path on to preview-and-add.
	 */
	public void onNewFavorite(int requestCode, int resultCode, Intent data) {
		if (requestCode == NewFavoriteLogic.REQCODE_LAUNCH_CAMERA
				&& resultCode == Activity.RESULT_OK) {
			if (mShotPhotoPath == null) {
				mShotPhotoPath = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("camera_photo_path", null);
			}
			AddPhotosFavActivity.previewPhotoAndAddFavorite(mActivity, mShotPhotoPath, true);
		}
	}
	
	/**
	 * Each position maps to the same index in the three parallel arrays, so getCount is their
	 * shared length.
	 */
	class ActionSheetAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

		public ActionSheetAdapter(){
		}

		public int getCount() {
			return mActions.length;
		}

		/**
		 * Items carry no object; callers use getItemId, which returns the label's string resource
		 * id.
		 */
		public Object getItem(int position) {
			return null;
		}

	
		public long getItemId(int position) {
			return mActions[position];
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			TextView textView = (TextView) convertView;
			// A passed-in view gets this position's icon, text and description again.
			if (textView == null) {
				// A new view is built only when none is recycled. Sizes are in dp: at density 2.0
				// the vertical padding is 34 px and the icon gap 16 px.
				DisplayMetrics displayMetrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(displayMetrics);
				float density = displayMetrics.density;
				textView = new TextView(mActivity);
				textView.setPadding(0, (int)(17 * density), 0, (int)(17 * density));
				textView.setCompoundDrawablePadding((int)(8 * density));
				textView.setSingleLine(true);
				textView.setSingleLine(true);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				textView.setTextColor(mActivity.getResources().getColor(2131035245));
				textView.setEnabled(true);
			}
			textView.setCompoundDrawablesWithIntrinsicBounds(0, mActionIcons[position], 0, 0);
			// The item id is the label's string resource id, so it is cast back to int to set the
			// text.
			textView.setText((int) getItemId(position));
			textView.setContentDescription(mActivity.getString(mContentDescs[position]));
			return textView;
		}

		@Override
		public boolean isEnabled(int position) {
			// Disabled items ignore clicks. The grid asks again each time, so the clipboard is
			// read at that moment rather than once.
			return clickable(position);
		}

		private boolean clickable(int position) {
			// the paste action is only usable when the clipboard has text
			if (getItemId(position) == 2131689650) {
				// Any non-null result enables the item, even an empty string; addFromClipboard
				// then ignores blank text.
				return getTextFromClipboard(null) != null;
			} else {
				return true;
			}
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			mGridView.setSelection(position);
			// Switches on the label resource id from getItemId; an id with no matching case starts
			// nothing but still closes the pop-up.
			switch ((int) id) {
			case 2131689648:
				boolean cameraGranted = true;
				// Before API 23, permissions are granted at install time, so the runtime check
				// only runs on M and later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					cameraGranted = mActivity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
				}
				QLog.d("CheckPermission", 1, "CheckPermission qfav camera is = " + cameraGranted);
				if (!cameraGranted) {
					// The request goes through the outer proxy activity, which calls back grant or
					// deny on this object with request code 1.
					QfavPluginProxyActivity host = (QfavPluginProxyActivity) (Object) mActivity.getOutActivity();
					host.requestPermissions(NewFavoriteLogic.this, NewFavoriteLogic.REQCODE_LAUNCH_CAMERA,
							new String[]{Manifest.permission.CAMERA});
				} else {
					if (QfavUtil.a(mActivity)) {
						// launchCamera returns the output path, which is kept for onNewFavorite.
						mShotPhotoPath = AddPhotosFavActivity.launchCamera(mActivity, NewFavoriteLogic.REQCODE_LAUNCH_CAMERA);
					}
				}
				break;
			case 2131689651:
				AddPhotosFavActivity.selectPhotosAndAddFavorite(mActivity);
				break;
			case 2131689652: {
				boolean audioGranted = true;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					audioGranted = mActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
				}
				QLog.d("CheckPermission", 1, "CheckPermission qfav audio is = " + audioGranted);
				if (!audioGranted) {
					QfavPluginProxyActivity host = (QfavPluginProxyActivity) (Object) mActivity.getOutActivity();
					// Request code 2 brings grant back to addAudio.
					host.requestPermissions(NewFavoriteLogic.this, 2,
							new String[]{Manifest.permission.RECORD_AUDIO});
				} else {
					addAudio();
				}
				break;
			}
			case 2131689654:
				QfavEditActivity.editAndAddFavorite(mActivity);
				break;
			case 2131689649: {
				boolean locationGranted = true;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					locationGranted = mActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
				}
				QLog.d("CheckPermission", 1, "CheckPermission qfav location is = " + locationGranted);
				if (!locationGranted) {
					QfavPluginProxyActivity host = (QfavPluginProxyActivity) (Object) mActivity.getOutActivity();
					// Fine and coarse location are requested together under code 3, and grant
					// resumes the location flow.
					host.requestPermissions(NewFavoriteLogic.this, 3,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
				} else {
					AddLocationFavActivity.getLocationAndAddFavorite(mActivity);
				}
				break;
			}
			case 2131689650:
				addFromClipboard();
				break;
			}
			
			// Runs after every item, including when a permission request is still pending.
			hidePopup(false);
		}
	}

	/**
	 * Joins the text of every clip item with concat, or a newline when concat is null, and skips
	 * items with no text. For example, items "a", an image and "b" give "a\nb". Returns null when
	 * the clip obtained is null, and an empty string when it has no text items. Below API 11, only
	 * the legacy text clipboard is read.
	 */
	private String getTextFromClipboard(String concat) {
		if (Build.VERSION.SDK_INT >= 11) {
			ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData cd = ClipboardMonitor.a(clipboard);
			if (cd != null) {
				if (concat == null) {
					concat = "\n";
				}
				StringBuilder text = new StringBuilder();
				for (int i = 0; i < cd.getItemCount(); i++) {
					ClipData.Item cdi = cd.getItemAt(i);
					if (cdi != null) {
						CharSequence iText = cdi.getText();
						if (!TextUtils.isEmpty(iText)) {
							// An empty concat joins the items with no separator.
							if (text.length() > 0 && !TextUtils.isEmpty(concat)) {
								text.append(concat);
							}
							text.append(iText);
						}
					}
				}
				return text.toString();
			}
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.hasText()) {
				CharSequence cs = clipboard.getText();
				return cs == null ? "" : cs.toString();
			}
		}
		return null;
	}

	void addFromClipboard() {
		final String text = getTextFromClipboard(null);
		// Null, blank or whitespace-only text shows no dialog.
		if (text == null || TextUtils.isEmpty(text.trim())) return;

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			// The same listener serves both dialog buttons; only a which value of 1 saves, and any
			// other value just dismisses.
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == 1) {
                    // The group id defaults to 0, or to the list screen's current custom group
                    // when one is shown; a custom_group_id extra on the launching intent overrides
                    // both.
                    long gid = 0;
                    if (mActivity instanceof FavoritesListActivity) {
                        final FavoriteGroupData data = ((FavoritesListActivity)mActivity).mDisplayController.getGroupData();
                        if (data != null) {
                            gid = data.mCustomGroupId;
                        }
                    }
                    FavoriteData data = FavoriteFactory.createFavoriteData(mActivity.app, 1, -1L, 2L, mActivity.getIntent().getLongExtra("custom_group_id", gid));
					// Nothing is saved or reported when newText returns false.
					if (FavoriteFactory.newText(data, null, text)) {
						QfavReport.a(mActivity.app, 12);
						if (QLog.isColorLevel()) {
							// Logs at most the first 20 characters of the text.
							QLog.i("belbebex", 2, TAG + ": pasting [" + text.substring(0, Math.min(20, text.length())) + "]");
						}
						mActivity.app.getFavoriteService().addNewFavorite(data, false, true, true);
						QfavHelper.a(QfavBaseActivity.sActivityForPrompt, null, true, null, true);
					}
				}
			}
		};
		QQCustomDialog dialog; 
		// Text over the limit, for example 5000 characters, gets a fixed message instead of a
		// preview; shorter text is shown with emoticons and limited to three lines.
		if (text.length() > MAX_PASTE_TEXTLENGTH) {
			String msg = mActivity.getString(2131700685);
			dialog = DialogUtil.a(mActivity, 230,
					null, msg, 2131690374, 2131690893, listener, listener);
			dialog.setMessageCount(null);
		} else {
			dialog = DialogUtil.a(mActivity, 230,
					null, text, 2131690374, 2131691989, listener, listener);
			dialog.setMessageMaxLine(3);
			dialog.setMessageWithEmo(text, 0);
			dialog.setMessageCount(null);
		}
		dialog.show();
	}

	/**
	 * After recording, publishVoicePtt opens AddPttFavActivity with the file path, length and AAC
	 * flag, plus the list screen's group extras when present. The other callbacks do nothing.
	 */
	void addAudio() {
        RecordAudioDialog dlg = new RecordAudioDialog(mActivity, mActivity.app, new VoiceHelper() {
            @Override
            public void publishVoicePtt(String path, long len, boolean baac) {
                Intent it = new Intent(mActivity, AddPttFavActivity.class);
                if (mActivity instanceof FavoritesListActivity) {
                    ((FavoritesListActivity)mActivity).mDisplayController.putGroupDataExtra(it);
                }
                it.putExtra("pttPath", path);
                it.putExtra("duration", len);
                it.putExtra("bAAC", baac);
                mActivity.startActivityForResult(it, REQCODE_LAUNCH_CAMERA);
            }

            @Override
            public void deleteVoice() {
            }

            @Override
            public boolean downloadSelfVoice()
            {
                return false;
            }

            public void publishVoicePtt(String path, long len) {
            }
        });
		dlg.show();
	}

    /**
     * Replaces the parent dialog's handler with one that updates the length label on record-time
     * messages and passes every other message to the saved parent handler, so the parent's
     * handling is kept.
     */
    static class RecordAudioDialog extends MicroPhoneDialog {
        private Handler mParentHandler = null;

        public RecordAudioDialog(BaseActivity ctx, AppRuntime app, VoiceHelper helper) {
            super(ctx, app, helper);
            TextView tv = (TextView)findViewById(R.id.play_menu_state_tag);
            if (tv != null) {
                tv.setText("");
            }
            // The parent handler must be captured before it is replaced, because the new handler
            // forwards to it.
            mParentHandler = handler;
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (msg.what == MSG_SHOW_RECORD_TIME_LENGTH) {
                        int duration = recorderWrapper.getDuration(pathRecord);
                        // The duration is shown with a trailing double quote, so 12 becomes 12".
                        txtLengthOfTime.setText(duration + "\"");
                    } else {
                        mParentHandler.handleMessage(msg);
                    }
                }
            };
        }

        @Override
        protected void showPlayer() {
            // Relabels the submit button once the parent has shown the player.
            super.showPlayer();
            Button btn = (Button)findViewById(R.id.btnpopmenusubmit);
            if (btn != null) {
                btn.setText(2131693588);
            }
        }
    }

	@Override
	public void grant(int request, String[] permissions, int[] grant) {
		switch (request) {
			case 1:
				if (QfavUtil.a(mActivity)) {
					mShotPhotoPath = AddPhotosFavActivity.launchCamera(mActivity, NewFavoriteLogic.REQCODE_LAUNCH_CAMERA);
				}
				break;
			case 2:
				addAudio();
				break;
			case 3:
				AddLocationFavActivity.getLocationAndAddFavorite(mActivity);
				break;
		}
	}

	@Override
	public void deny(int request, String[] permissionArray, int[] grantResult) {
		// The action is not started; the denied permissions and results are passed to
		// DialogUtil.b.
		DialogUtil.b(mActivity, permissionArray, grantResult);
	}
}
