/*
 * Drives the floating add button of the favorites list and group screens: a click lazily inflates
 * a menu from a ViewStub, then toggles it open or closed with rotate and slide animations.
 * Package-private helpers paste clipboard text behind a confirm dialog or open an audio recording
 * dialog. Permission results arrive through grant and deny, and camera results through
 * handleActivityResult, sharing the camera photo path and group name kept on this object. initMenu
 * must run before showMenu touches the menu views, which onClick ensures.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.GridView;

import com.belbebex.R;
import com.belbebex.activity.AbsFavoriteActivity;
import com.belbebex.activity.AddLocationFavActivity;
import com.belbebex.activity.AddPhotosFavActivity;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.group.activity.QfavGroupActivity;

import cooperation.belbebex.QfavUtil;

import mqq.app.QQPermissionCallback;

/**
 * FavoritesListActivity/QfavGroupActivity 中间添加按钮
 */
public class NewFavoriteLogic implements View.OnClickListener, QQPermissionCallback
{
	private static final String TAG="NewFavoriteLogic";
	/**
	 * Pasted text longer than this many characters gets a warning dialog instead of a preview of
	 * the text itself.
	 */
	private static final int MAX_TEXT_LENGTH = 4000; 

	/**
	 * 拍照、麦克风和定位权限的请求码
	 */
	public static final int REQUEST_PHOTO = 1;
	/**
	 * The values 1, 2 and 3 here are matched as literals in grant, so changing a constant will not
	 * change which grant branch runs.
	 */
	public static int PERMISSION_PTT = 2;
	public static int PERMISSION_LOCATION = 3;
	
	/**
	 * Container that holds the menu's ViewStub; set only for the two activity types the
	 * constructor checks, and null otherwise.
	 */
	View anchorView = null; 
	//----------- menu ------------//
	View menuView = null;
	GridView menuGrid = null;
	View closeButton = null;
	View addButton = null;
	String favoriteGroupName = null;
	/**
	 * This array and the two below stay in the same order with six entries each, so one index
	 * across all three describes one menu entry.
	 */
	final int[] menuItemTextIds = new int[] {R.string.fav_menu_item_paste, R.string.fav_menu_item_file, 
			R.string.fav_menu_item_photo, R.string.fav_menu_item_locate, R.string.fav_menu_item_ptt,
			R.string.fav_menu_item_link};
	final int[] menuItemIconIds = new int[] {R.drawable.fav_menu_paste, R.drawable.fav_menu_file, 
			R.drawable.fav_menu_photo, R.drawable.fav_menu_location, R.drawable.fav_menu_ptt, 
			R.drawable.fav_menu_link};
	final int[] menuItemLabelIds = new int[]{R.string.fav_menu_label_paste, R.string.fav_menu_label_file, 
			R.string.fav_menu_label_photo, R.string.fav_menu_label_location, R.string.fav_menu_label_ptt, 
			R.string.fav_menu_label_link};
	/**
	 * Path returned when the camera is launched, read back when the photo result arrives.
	 */
	String cameraPhotoPath = null;

	protected RotateAnimation openRotateAnimation = null;
	protected RotateAnimation closeRotateAnimation = null;

	AbsFavoriteActivity activity;
	
	/**
	 * A host that is neither FavoritesListActivity nor QfavGroupActivity leaves anchorView null,
	 * so initMenu would fail on the first click.
	 */
	public NewFavoriteLogic(AbsFavoriteActivity activity, View fabBtn,String groupName)
	{
		if(activity instanceof FavoritesListActivity)
            anchorView = ((FavoritesListActivity)activity).findViewById(R.id.fav_list_container);
        else if (activity instanceof QfavGroupActivity) 
            anchorView = ((QfavGroupActivity)activity).findViewById(R.id.loc_qfav_group_container);
        this.activity = activity;
        addButton = fabBtn;
        favoriteGroupName = groupName;
        addButton.setOnClickListener(this);
	}

	/** 从收藏按钮触发下一步动作 */
    @Override
    public void  onClick(View v){
        // Any tip shown on the list screen is dismissed before the menu opens or closes.
        if(activity instanceof FavoritesListActivity && ((FavoritesListActivity)activity).tipController != null) {
            ((FavoritesListActivity)activity).tipController.showTip(false);
        }

        // The ViewStub can be inflated only once, so the menu is built on the first click and
        // reused after that.
        if (menuView == null){
            initMenu();
        }
        if (menuView.getVisibility() != View.VISIBLE){
            showMenu();
        } else {
            hideMenu(true);
        }
    }
    
    /**
     * With animate true, the grid animation and the slide of the close button run, and this method
     * does not change visibility itself; with false, the menu is hidden at once with GONE. Does
     * nothing when the menu was never built or is already hidden.
     */
    public void hideMenu(boolean animate){
        if ((menuView != null) && (menuView.getVisibility() == View.VISIBLE)){
            // Rotates the add button back from -45 to 0 degrees and restores the accessibility
            // text to the add label.
            addButton.startAnimation(closeRotateAnimation);
            addButton.setContentDescription(activity.getString(R.string.fav_add));

            if (animate){
                menuGrid.startAnimation(gridShowAnimation);
                Animation translate = AnimationUtils.loadAnimation(activity, R.anim.fav_photo_btn_close);

                closeButton.startAnimation(translate);
            } else {
                menuView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Precondition: initMenu has already run, since menuView is dereferenced without a null check.
     */
    public void showMenu(){
        if (menuView.getVisibility() != View.VISIBLE){
            addButton.startAnimation(openRotateAnimation);
            addButton.setContentDescription(activity.getString(R.string.fav_close));
            menuView.setVisibility(View.VISIBLE);
            Animation translate = AnimationUtils.loadAnimation(activity, R.anim.fav_menu_show);

            menuGrid.startAnimation(translate);

            translate = AnimationUtils.loadAnimation(activity, R.anim.fav_photo_btn_open);
            closeButton.startAnimation(translate);
            // Scrolls the grid back to its first entry each time the menu opens.
            menuGrid.setSelection(0);
        }
    }

	private Animation gridShowAnimation = null;
	
    /**
     * Attached to gridShowAnimation in initMenu, so it gets the callbacks of the animation that
     * hideMenu starts.
     */
    private Animation.AnimationListener gridAnimListener = new FavoriteAnimListener(this);

    private void initMenu(){
        if (menuView == null){
            // Inflating replaces the stub in the layout; the returned root is kept because the
            // stub cannot be found or inflated again.
            menuView = ((ViewStub)(ViewStub)anchorView.findViewById(R.id.fav_stub)).inflate();
            closeButton = menuView.findViewById(R.id.fav_close);
            menuGrid = (GridView)menuView.findViewById(R.id.fav_gridview);
            closeButton.setOnClickListener(new CloseClickListener(this));
            gridShowAnimation = AnimationUtils.loadAnimation(activity, R.anim.fav_menu_fullshow);
            gridShowAnimation.setAnimationListener(this.gridAnimListener);
            menuGrid.setAnimation(this.gridShowAnimation);
            PasteMenuAdapter adapter = new PasteMenuAdapter(this);
            menuGrid.setAdapter(adapter);
            menuGrid.setOnItemClickListener(adapter);
            if (openRotateAnimation == null){
                // Pivot type 1 is relative to the view itself, so 0.5 turns the button about its
                // own center; fillAfter keeps the -45 degree pose after the 400 ms run until the
                // close rotation turns it back to 0.
                openRotateAnimation = new RotateAnimation(0.0F, -45.0F, 1, 0.5F, 1, 0.5F);
                openRotateAnimation.setFillAfter(true);
                openRotateAnimation.setDuration(400L);
            }
            if (closeRotateAnimation == null){
                closeRotateAnimation = new RotateAnimation(-45.0F, 0.0F, 1, 0.5F, 1, 0.5F);
                closeRotateAnimation.setFillAfter(true);
                closeRotateAnimation.setDuration(400L);
            }
        }
    }
    
	
    /**
     * Only REQUEST_PHOTO is handled; every other request code returns at once.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent)
    {
        switch (requestCode)
        {
            default:
                return;
            case REQUEST_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // When the field was never set in this instance, the path stored under the
                    // "camera_photo_path" preference key is used instead.
                    if (cameraPhotoPath == null) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                        cameraPhotoPath = preferences.getString("camera_photo_path", null);
                    }
                    AddPhotosFavActivity.openCameraPreview(activity,cameraPhotoPath, true);
                }
                
                return;
        }
    }

    /**
     * 从系统剪贴板中读取数据
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private String getClipboardText(String sep)
    {
        if (Build.VERSION.SDK_INT >= 11)
        {
            ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null)
            {
                if (sep == null)
                    sep = "\n";
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < clipData.getItemCount(); i++)
                {
                    ClipData.Item item = clipData.getItemAt(i);
                    if (item != null)
                    {
                        CharSequence charSequence =item.getText();
                        if (!TextUtils.isEmpty(charSequence))
                        {
                            // The separator goes only between pieces, never before the first one.
                            if ((sb.length() > 0) && (!TextUtils.isEmpty(sep))){
                                sb.append(sep);
                            }
                            sb.append(charSequence);
                        }
                    }
                }
                return sb.toString();
            }
        }
        else
        {
            android.text.ClipboardManager manager =
                    (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager.hasText())
            {
                CharSequence text = manager.getText();
                return text == null ? "" : text.toString();
            }
        }
        return null;
    }
    
    /**
     * Null or whitespace-only clipboard text ends with a toast; otherwise a confirm dialog is
     * shown, and PasteConfirmListener does the saving.
     */
    void pasteFromClipboard(){
        
        String text = getClipboardText(null);
        if((null == text) || TextUtils.isEmpty(text.trim())){
            QfavUtil.showToastMsg(activity, R.string.fav_clip_is_none, 1);
            return;
        }
        PasteConfirmListener dlg = new PasteConfirmListener(this, text);

        AlertDialogWrapper finalDlg = null;
        // Over 4000 characters, the dialog shows a warning message and a force-paste button
        // instead of the text itself.
        if(text.length() > MAX_TEXT_LENGTH){
            String message = activity.getString(R.string.fav_text_too_large);
            finalDlg = DialogUtil.createCustomDialog(activity, 230, null, message, R.string.belbebex_dialog_confirm_pasting, R.string.fav_force_paste, dlg, dlg);
            finalDlg.setMessageCount(null);
        }else{
            finalDlg = DialogUtil.createCustomDialog(activity, 230, null, text, R.string.belbebex_dialog_confirm_pasting, R.string.belbebex_dialog_cancel_pasting, dlg, dlg);
            // Short text is previewed in the dialog, cut to at most three lines.
            finalDlg.setMessageMaxLine(3);
            finalDlg.setMessageWithEmo(text, 0.0F);
            finalDlg.setMessageCount(null);
            
        }
        finalDlg.show();
    }

    void showPttDialog(){
        // The callback sends the finished recording on to the audio add screen.
        RecordDialogBase dlg = new PttRecordDialog(activity, activity.appInterface, new PttRecordCallbackImpl(this));
        dlg.show();
    }
    
    /**
     * Request 1 opens the camera only if storage is available, and keeps the returned path for
     * handleActivityResult; 2 opens the recording dialog; 3 opens the location screen for the
     * current group. Other codes do nothing.
     */
    public void grant(int requestCode,String[] permissions,int[] grantResults){
        switch (requestCode)
        {
          case 1:
              if(QfavUtil.isSdcardAvailable(activity))
              cameraPhotoPath = AddPhotosFavActivity.launchCamera(activity, 1);
              break;
          case 2:
              showPttDialog();
              break;
          case 3:
              AddLocationFavActivity.openLocationDetail(activity,favoriteGroupName);
              break;
              default:
              
        }
    }
    
    /**
     * Every denied request, whatever its code, shows the same denied-permissions dialog.
     */
    public void deny(int requestCode,String[] permissions,int[] grantResults){
        DialogUtil.showPermissionDeniedDialog(activity,permissions,grantResults);
    }
}
