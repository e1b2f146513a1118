/*
 * Viewer screen for files shown as an icon, a name, an info line, two tip texts and one action
 * button inside the base view's content container. create or attach inflates the default content
 * layout into the container and binds those views. update runs super.update and then copies a
 * DefaultFileViewData into them. A click on the button goes to the registered
 * FileViewOnClickListener as EVENT_CONTENT_VIEW_BTN1_CLICKED; other clicks go to the parent class.
 */
package com.belbebex.file.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbebex.R;
import com.tencent.image.URLImageView;

public class QfavDefaultFileView extends QfavSimpleFileView
{
    /**
     * Event code passed to onViewClicked when the content button is clicked.
     */
    public static final int EVENT_CONTENT_VIEW_BTN1_CLICKED	= 3;
    
	/**
	 * Defaults are empty strings, a null drawable, a null tag and icon resource 0. update relies
	 * on these strings never being null.
	 */
	public class DefaultFileViewData extends SimpleFileViewData 
	{
		// define data for content view in default file view
		
		public int contentViewIconResource = 0;
		public String contentViewFileNameText = "";
		public String contentViewFileInfoText = "";
		public String contentViewButton1Text = "";
		public String contentViewCenterTipsText = "";
		public String contentViewBottomTipsText = "";
		public Drawable contentViewIconDrawable = null;
		public Object contentViewButton1Tag = null;
	}
	
	protected TextView mUIContentViewFileName = null;
	protected TextView mUIContentViewFileInfo = null;
	protected TextView mUIContentViewCenterTips = null;
	protected TextView mUIContentViewBottomTips = null;
	
	protected TextView mUIContentViewButton1 = null;
	protected URLImageView mUIContentViewIcon = null;
	
	public QfavDefaultFileView(Activity activity)
	{
	    super(activity);
	}
	
	@Override
    public void create() 
	{
	    // The base layout has to exist first, because the content layout is inflated into
	    // mUIContentViewContainer, which the base lookup sets.
	    super.create();
        //show contentview layout
        ViewGroup sub = (ViewGroup) inflate(R.layout.qfav_default_content_view, mUIContentViewContainer);
        // set listener for contentview controls
        initDefaultView(sub);
    }

	@Override
    public void attach(View rootView) 
	{
	    super.attach(rootView);
	    // A reused root may already hold content, so the container is cleared before inflating to
	    // avoid a second copy of the layout.
	    mUIContentViewContainer.removeAllViews();
        //show contentview layout
        ViewGroup sub = (ViewGroup) inflate(R.layout.qfav_default_content_view, mUIContentViewContainer);
      
        // set listener for contentview controls
        initDefaultView(sub);
    }
	
	/**
	 * Receives the container itself, because inflate with a parent attaches the layout and returns
	 * the parent. It looks up the six content views by id. The button gets this view as its click
	 * listener, which is how onClick below receives its clicks.
	 */
	private void initDefaultView(View rootView)
    {
        mUIContentViewFileName =  (TextView)rootView.findViewById(R.id.content_view_filename);
        mUIContentViewFileInfo =  (TextView)rootView.findViewById(R.id.content_view_fileinfo);
        mUIContentViewButton1 =  (TextView)rootView.findViewById(R.id.content_view_read);
        mUIContentViewIcon =  (URLImageView)rootView.findViewById(R.id.content_view_fileicon);
        mUIContentViewCenterTips =  (TextView)rootView.findViewById(R.id.content_view_center_tips);
        mUIContentViewBottomTips =  (TextView)rootView.findViewById(R.id.content_view_bottom_tips);
      
        mUIContentViewButton1.setOnClickListener(this);
    }

	public Object getViewData()
	{
		// Created on the first call and then reused, so callers fill this same object and then
		// call update.
		if (mViewData == null)
			mViewData = new DefaultFileViewData();
		
		return mViewData;
	}
	
	@Override
	public void update() 
	{
		super.update();
		DefaultFileViewData viewData = (DefaultFileViewData) getViewData();
		
		// A drawable set by the caller wins over the resource id; when neither is set, resource 0
		// is passed.
		if (viewData.contentViewIconDrawable != null)
		    mUIContentViewIcon.setImageDrawable(viewData.contentViewIconDrawable);
		else
		    mUIContentViewIcon.setImageResource(viewData.contentViewIconResource);
		
		updateTextView(mUIContentViewFileName, viewData.contentViewFileNameText);
		updateTextView(mUIContentViewFileInfo, viewData.contentViewFileInfoText);
		updateTextView(mUIContentViewCenterTips, viewData.contentViewCenterTipsText);
		updateTextView(mUIContentViewBottomTips, viewData.contentViewBottomTipsText);
		
		updateTextButton(mUIContentViewButton1, viewData.contentViewButton1Text, viewData.contentViewButton1Tag);
	}
	
	@Override
	public void destroy()
	{
	    super.destroy();
	    
		mUIContentViewFileName = null;
		mUIContentViewFileInfo = null;
		mUIContentViewCenterTips = null;
		mUIContentViewBottomTips = null;
		mUIContentViewIcon = null;
		mUIContentViewButton1 = null;
	}
	
	/**
	 * setText is skipped when the text already matches, so repeated update calls leave unchanged
	 * views alone. The text must be non-null because equals is called on it.
	 */
	private void updateTextView(TextView view, String text)
	{
		if (!text.equals(view.getText().toString()))
			view.setText(text);
	}
	
	/**
	 * An empty or null label hides the button. Otherwise the text and tag are set and the button
	 * is shown, so a listener can read the tag from the clicked view.
	 */
	private void updateTextButton(TextView button, String text, Object tag)
	{
		if (TextUtils.isEmpty(text))
			button.setVisibility(View.GONE);
		else
		{
			button.setText(text);
			button.setTag(tag);
			button.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Handled here only for the content button, and only when a listener is registered. Every
		// other case, including this button with no listener, goes to super.onClick.
		if (mFileViewOnClickListener != null && v == mUIContentViewButton1) 
		{
		    mFileViewOnClickListener.onViewClicked(EVENT_CONTENT_VIEW_BTN1_CLICKED, v);
		    return;
		}
		super.onClick(v);
	}
}
