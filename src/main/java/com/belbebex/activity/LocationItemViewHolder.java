/*
 * Renders a favorited location entry and opens or forwards it. inflate builds the row from its own
 * layout and binds two extra text views. setData picks one of four text arrangements depending on
 * whether the note and the place name are empty. prepareIntent starts a location detail activity
 * with coordinates, address, note and a map query URL, and startForward passes coordinates, name
 * and address to the forward sheet. setData, prepareIntent and startForward each return early when
 * there is no location summary.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.FavoriteDataReport;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.ActionSheetUtil;
import com.belbebex.util.QfavText;
import com.belbebex.util.TextUtils;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;
import cooperation.qqfav.widget.LocationDetailActivity;

import mqq.app.BaseActivity;

/**
 *  收藏列表项，位置消息类型
 */
public class LocationItemViewHolder extends BaseItemViewHolder {
    
    private static final String TAG = "LocationItemViewHolder";

    protected TextView mSummaryText2;
    
    protected TextView mInfo2;
    
    public LocationItemViewHolder(BaseActivity activity, ItemViewFactory factory) {
        super(activity, factory);
    }
    
    @Override
    protected View inflate() {
        LayoutInflater layoutInflater = mActivity.getLayoutInflater();
        View view = layoutInflater.inflate(2131428485, null); 
        if (view == null) return null;
        
        initCommonView(view);
        
        // 缩略图
        mThumbnails = (ImageView) view.findViewById(2131233415);
        
        // 标题
        mSummaryText = (TextView) view.findViewById(2131233423);
        
        // 副标题
        mSummaryText2 = (TextView) view.findViewById(2131233424);
        
        // 消息基本信息
        mInfo = (TextView) view.findViewById(2131233419);
        
        // 消息基本信息2
        mInfo2 = (TextView) view.findViewById(2131233420);
        
        return view;
    }

    @Override
    protected void setData(FavoriteData data) {
        super.setData(data);
        
        // 位置
        VelneliaCommonMessage.CollectionSummary cs = data.getCollectionSummary();
        VelneliaCommonMessage.LocationSummary ls = (cs != null && cs.location_summary.has()) ? cs.location_summary.get() : null;
        if (ls == null) return;
        
        // 缩略图
        super.setThumbnailImage(null, 140, 2131168466, 2131168466);
        
        // 摘要
        String s;            
        String note = TextUtils.trim(ls.note.get());
        // 位置属性说明
        String address = TextUtils.trim(ls.address.get());
        String categoryText = mActivity.getString(2131692470);
        String name = TextUtils.trim(ls.name.get());
        
        // With no note, the summary area shows the place: name on line one and address on the
        // second view, or the address alone over two lines when the name is empty. The info line
        // always shows the fixed category string.
        if (android.text.TextUtils.isEmpty(note)) {
            mSummaryText.setVisibility(View.VISIBLE);
            // 显示摘要
            // 若名称为空，摘要最多显示两行
            if (android.text.TextUtils.isEmpty(name)) {
                // 显示位置消息
                mSummaryText.setMaxLines(2);
                mSummaryText.setText(address);
                mSummaryText2.setVisibility(View.GONE);
            } else {
                mSummaryText.setMaxLines(1);
                mSummaryText.setText(name);
                mSummaryText2.setVisibility(View.VISIBLE);
                mSummaryText2.setMaxLines(1);
                mSummaryText2.setText(address);
            }
            
            // 描述-位置属性分类
            mInfo.setVisibility(View.VISIBLE);
            mInfo.setMaxLines(1);
            s = categoryText;
            mInfo.setText(s);
            mInfo2.setVisibility(View.GONE);
            
        } else {
            // 显示摘要
            mSummaryText.setVisibility(View.VISIBLE);
            // A note takes the single summary line, with favorite symbols converted after
            // trimming. The place then moves to the info lines using the same name and address
            // split.
            mSummaryText.setMaxLines(1);
            s = note;
            // 转换收藏符号
            s = TextUtils.FavoriteSymbol2Symbol(TextUtils.trim(s));
            mSummaryText.setText(new QfavText(s, 3, 20));
            mSummaryText2.setVisibility(View.GONE);
            
            // 显示位置消息
            mInfo.setVisibility(View.VISIBLE);
            // For example, an empty name with address "1 Main St" gives one two-line info view; a
            // present name puts the name on mInfo and the address on mInfo2.
            if (android.text.TextUtils.isEmpty(name)) {
                mInfo.setMaxLines(2);
                s = address;
                mInfo.setText(s);
                mInfo2.setVisibility(View.GONE);
            } else {
                mInfo.setMaxLines(1);
                mInfo.setText(name);
                mInfo2.setVisibility(View.VISIBLE);
                mInfo2.setMaxLines(1);
                mInfo2.setText(address);
            }
        }

        if (QLog.isDevelopLevel()) {
            QLog.i("belbebex", 4, "LocationItemViewHolder.setData(" + data.getId()
                    + "): latitude=" + ls.latitude.get() + ", longitude=" + ls.longitude.get());
        }
    }

    @Override
    protected Intent prepareIntent() {
        VelneliaCommonMessage.CollectionSummary cs = mData.getCollectionSummary();
        VelneliaCommonMessage.LocationSummary ls = (cs != null && cs.location_summary.has()) ? cs.location_summary.get() : null;
        if (ls == null) return null;

        // 地址位置
        String address = ls.address.get();
        
        // 经纬度
        String latitude = String.valueOf(ls.latitude.get());
        String longitude = String.valueOf(ls.longitude.get());

        // 转MAP URI
        StringBuilder url = new StringBuilder();
        url.append("http://maps.google.com/maps");
        // The coordinates go into q and the address is appended in parentheses after a space, e.g.
        // 39.9, 116.4 and address X give "?q=39.9,116.4&iwloc=A&hl=zh-CN (X)" after the path.
        url.append("?q=" + latitude + "," + longitude + "&iwloc=A&hl=zh-CN");
        url.append(" (" + address + ")");

        // 位置描述
        String desc = "";
        // An unset note gives an empty string. A set note has favorite symbols converted, without
        // the trim applied in setData.
        if (ls.note.has()) {
            desc = TextUtils.FavoriteSymbol2Symbol(ls.note.get());
        }

        // 打开位置详情
        Intent intent = new Intent(mActivity.getBaseContext(), LocationDetailActivity.class);
        intent.putExtra("lat", latitude).putExtra("lon", longitude);
        intent.putExtra("uin", app.getAccount()).putExtra("loc", address);
        intent.putExtra("url", url.toString());
        intent.putExtra("note", desc);
        intent.putExtra("favId", mData.getId());
        intent.putExtra("category", (int)mData.mCategory);
        intent.putExtra("leftViewText", mActivity.getString(2131690356));
        intent.putExtra("title", ls.name.get());
        intent.putExtra("summary",address);
        // The base default extras are added after the item-specific ones, so any shared key takes
        // the base value.
        super.addDefaultParams(intent);
        // CLEAR_TOP with SINGLE_TOP reuses an existing detail activity in the task instead of
        // stacking another one. bJUMP is set as the intent is started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((BasePluginActivity)mActivity).getOutActivity().startActivity(intent.putExtra("bJUMP", true));

        return null;
    }
    
    @Override
    protected void startForward(){
        // Unlike the link holder, forwarding reads the name and address from the summary fields,
        // not from the views.
        VelneliaCommonMessage.CollectionSummary cs = mData.getCollectionSummary();
        VelneliaCommonMessage.LocationSummary ls = (cs != null && cs.location_summary.has()) ? cs.location_summary.get() : null;
        
        if(ls != null){
            QfavReport.a(null, "User_Forward", FavoriteDataReport.toActionFromType(mData), 0, 1);
            ActionSheetUtil.forwardLocation(mActivity, String.valueOf(ls.latitude.get()), String.valueOf(ls.longitude.get()), ls.name.get(), ls.address.get(), prepareForwardIntent());
        }
    }
}
