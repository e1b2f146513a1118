/*
 * Shows a favorite holding pictures as one list row: the first picture of its gallery summary
 * becomes the 280-sized thumbnail, and a source label appears when one exists. It also sizes the
 * row to its parts and opens the rich media detail screen. The forward path in showDeleteConfirm
 * needs a local copy of the picture; when none exists yet, it marks the favorite as pending.
 * handleEvent then retries once an event of type 3 reports the matching picture key.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.R;
import com.belbebex.activity.RichMediaDetailActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.widget.ShaderAnimLayout;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import mqq.app.BaseActivity;

public class PictureItemViewHolder extends BaseItemViewHolder
{
    private static final String TAG5 = "PictureItemViewHolder";
    private String thumbPath = null;
    private VelneliaCommonMessage.PicInfo picInfo = null;
    
    public PictureItemViewHolder(BaseActivity activity,ItemViewFactory viewFactory)
    {
        super(activity, viewFactory);
    }
    
    @Override
    protected void bindData(FavoriteData data)
    {
        super.bindData(data);
        
        VelneliaCommonMessage.CollectionSummary summary = data.getCollectionSummary();
        VelneliaCommonMessage.GallerySummary gallerySummary = null;
        // Reset on each bind so a reused holder never keeps the previous favorite's picture.
        picInfo = null;
        if (summary != null && summary.gallery_summary.has())
            gallerySummary = (VelneliaCommonMessage.GallerySummary)summary.gallery_summary.get();
        String path = null;
        // Only the first picture of the gallery is used; with none, path stays null and
        // loadSummaryImage is given null.
        if(gallerySummary != null && gallerySummary.pic_list.size() != 0){
            picInfo = (VelneliaCommonMessage.PicInfo)gallerySummary.pic_list.get(0);
            path = appInterface.getFavoriteService().getPicThumbPath(data, picInfo, 280);
        }
        super.loadSummaryImage(path, 280, 0, 0);
        this.thumbPath = path;
        
        String source = FavoriteUtil.getGroupLabel(appInterface, data.mAuthorType,data.mAuthorGroupId,data.mAuthorGroupName);
        // 8 and 0 are View.GONE and View.VISIBLE: an empty label removes the source line from the
        // layout, which adjustLayout then leaves out of the height.
        if(TextUtils.isEmpty(source)){
            ((TextView)this.sourceView).setVisibility(8);
        }else{
            ((TextView)this.sourceView).setText(source);
            ((TextView)this.sourceView).setVisibility(0);
        }
        if(QLog.isDevelopLevel())
            QLog.i("belbebex",4, "PictureItemViewHolder.setData(" + data.getId() + "): thumb=" + path);
    }
    
    @Override
    protected void adjustLayout(ViewGroup viewGroup,View item)
    {
        // Row height is the sum of the image, nickname and visible source heights, then the item
        // padding. For example 200 + 40 with source gone gives 240 for the container, and 10
        // padding top and bottom gives 260 for the item.
        int height = summaryImage.getLayoutParams().height;
        height = height + nickView.getLayoutParams().height;
        height = height + (sourceView.getVisibility() == 8 ? 0 : sourceView.getLayoutParams().height);
        container.setMinimumHeight(height);
        ViewGroup.LayoutParams layoutParams =  container.getLayoutParams();
        layoutParams.height = height;
        container.setLayoutParams(layoutParams);
        height = height + item.getPaddingTop();
        height = height + item.getPaddingBottom();
        item.setMinimumHeight(height);
    }
    
    @Override
    protected Intent createDetailIntent(){
        Intent intent = new Intent(activity, RichMediaDetailActivity.class);
        super.putFavoriteExtras(intent);
        return intent;
    }
    
    @Override
    protected View createItemView(){
        View view = null;
        // Inflated with no parent; the found child views fill the fields the base class draws
        // into, and any id missing from the layout leaves its field null.
        view = activity.getLayoutInflater().inflate(R.layout.qfav_list_item_gallery, null);
        if (view != null){
            userIcon = (ImageView) view.findViewById(R.id.favorites_item_user_icon);
            nickView = (TextView) view.findViewById(R.id.favorites_item_nick);
            timeView = (TextView) view.findViewById(R.id.favorites_item_time);
            summaryImage = (ImageView)view.findViewById(R.id.favorites_item_image_summery);
            this.statusIcon = (ImageView)view.findViewById(R.id.favorites_item_status);
            sourceView = (TextView) view.findViewById(R.id.favorites_item_source);
            container = view.findViewById(R.id.container);
            this.deleteArea = (ShaderAnimLayout)view.findViewById(R.id.shader);
            this.delButton = (Button)view.findViewById(R.id.favorites_item_delConBtn);
        }
        return view;
    }
    
    @Override
    protected void showDeleteConfirm()
    {
        // The local path of the first picture, which is empty when the picture has not been stored
        // on the device yet.
        String file = appInterface.getFavoriteService().getPicLocalPath(this.favorite, picInfo, 0, false, true);
        // On a retry for a pending favorite, the popup is closed and the pending mark cleared; if
        // the file is still missing, the user is told it cannot be forwarded and nothing is sent.
        if(this.host.isPendingForward(this.favorite.getId())){
            super.showTitlePopup(false, 0);
            this.host.setPendingForward(-1L);
            if(TextUtils.isEmpty(file)){
                QfavUtil.showToastMsg(this.activity, R.string.fav_not_forward_deleted, 1);
                return ;
            }
        }else if(TextUtils.isEmpty(file)){
            // On the first try with no file, this favorite is marked pending and a popup is shown
            // until the picture arrives.
            this.host.setPendingForward(this.favorite.getId());
            super.showTitlePopup(true,R.string.fav_not_forward_lastest);
            return;
        }
        QfavReport.report(null, "User_Forward", FavoriteReportHelper.getFavReportType(this.favorite), 0, 1);
        ForwardHelper.forwardImage(this.activity, file, this.thumbPath, buildForwardIntent());
    }
    
    @Override
    public void handleEvent(int eventType,Object... params){
        super.handleEvent(eventType, params);
        switch(eventType){
            case 3:
                // Only for a pending favorite: when params[4] equals this picture's key, the
                // forward is retried. This needs at least five parameters in events of type 3.
                if(this.host.isPendingForward(this.favorite.getId())){
                    String path = appInterface.getFavoriteService().getPicKey(this.favorite, this.picInfo, 0);
                    if((path != null) && path.equals((String) params[4])){
                        showDeleteConfirm();
                    }
                }
            default:
        }
        super.handleEvent(eventType, params);
    }
}
