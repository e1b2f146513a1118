/*
 * Base for the favorites file viewer screens. It holds a root layout with a title bar, a content
 * container and a bottom bar; subclasses fill the container and supply view data. The root comes
 * either from create, which gives the activity the base layout, or from attach, which reuses an
 * existing root view. update then applies the BaseFileViewData from getViewData to bar visibility
 * and the activity title. destroy drops every reference and empties the root, so methods that
 * touch views must not be called after it.
 */
package com.belbebex.file.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belbebex.R;

public abstract class QfavBaseFileView implements View.OnClickListener
{
	public static interface FileViewOnClickListener 
	{
		void onViewClicked(int event, View v);
	}
	
	protected Activity 					mActivity 					= null;
	protected ViewGroup 				mUIRoot 					= null;
	protected ViewGroup 				mUITitleBar 				= null;
	protected RelativeLayout 			mUIContentViewContainer 	= null; // should be define in layout xml
	protected RelativeLayout 			mUIBottomBar 				= null;
	
	protected FileViewOnClickListener   mFileViewOnClickListener    = null;
	
	public QfavBaseFileView(Activity activity)
	{
		mActivity = activity;
	}
	
	/**
	 * The returned object must be a BaseFileViewData or a subclass of it, because update casts it.
	 */
	public abstract Object  getViewData(); // implement by derived class
	
	public void create()
	{
	    try
	    {
	        // If setContentView throws, the exception is ignored and the lookup below runs against
	        // whatever content the activity already has.
	        mActivity.setContentView(R.layout.qfav_base_view);
	    }
	    catch (Exception  e)
	    {
	    }
	    initRootView(mActivity.findViewById(R.id.qfav_base_file_view));
    }
	
	public void attach(View rootView)
	{
	    initRootView(rootView);
	}
	
	public View detach()
	{
	    // Only mUIRoot is cleared. The bar and container fields still point into the returned
	    // view, and a later destroy skips removeAllViews because mUIRoot is null.
	    ViewGroup rlVG = mUIRoot;
	    
	    mUIRoot = null;
	    
	    return rlVG;
	}
	
	/**
	 * create and attach both end here. The lookups expect the root to contain the content
	 * container, title bar and bottom bar ids.
	 */
	private void initRootView(View rootView)
	{
	    mUIRoot = ((ViewGroup) (rootView));
        mUIContentViewContainer = ((RelativeLayout) (rootView.findViewById(R.id.content_view_container)));
        mUITitleBar = ((ViewGroup) (rootView.findViewById(R.id.layout_fileviewer_title_bar)));
        mUIBottomBar = ((RelativeLayout) (rootView.findViewById(R.id.layout_fileviewer_bottom_bar)));
	}
	
	public void update()
	{
		BaseFileViewData baseViewData = (BaseFileViewData) getViewData();
		
		mUITitleBar.setVisibility(baseViewData.showTitleBar ? View.VISIBLE : View.GONE);
		mUIBottomBar.setVisibility(baseViewData.showBottomBar ? View.VISIBLE : View.GONE);
		
		mActivity.setTitle(baseViewData.titleBarText);
		
	}

	/**
	 * Any earlier content view is removed first, so the container holds exactly the given view.
	 */
	public void setContentView(View contentVew)
	{
		mUIContentViewContainer.removeAllViews();
		mUIContentViewContainer.addView(contentVew);
	}

	public View getRootView()
	{
		return mUIRoot;
	}
	
	public ViewGroup getContentViewContainer()
	{
		return mUIContentViewContainer;
	}
	
	public View inflate(int resId , ViewGroup root)
	{
		return mActivity.getLayoutInflater().inflate(resId, root);
	}
	
	public void setOnClickListener(FileViewOnClickListener listener)
	{
	    mFileViewOnClickListener = listener;
	}
	
	public void destroy()
	{
		mActivity = null;
		mFileViewOnClickListener = null;
		mUITitleBar = null;
		mUIContentViewContainer = null;
		mUIBottomBar = null;
		
		// The root is emptied only while it is still held, that is, when detach has not been
		// called.
		if (mUIRoot != null)
		{
			mUIRoot.removeAllViews();
			mUIRoot = null;
		}
	}
	
	public void SetContainerVisible()
	{
		mUIContentViewContainer.setVisibility(View.VISIBLE);
	}
	
	public void SetContainerInVisible()
	{
		mUIContentViewContainer.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * A non-static inner class, so instances are created through a view instance, as the
	 * subclasses' getViewData does. By default both bars are shown and the title is empty.
	 */
	public class BaseFileViewData
	{
		public boolean showTitleBar = true;
		public boolean showBottomBar = true;
		public String titleBarText = "";
	}
	
}
