/*
 * Viewer screen that shows favorite images in a Gallery inside the base view's content container
 * and forwards the Gallery's selection and click events to a GalleryEventListener. create inflates
 * the gallery layout, while attach expects the container to hold it already. Both then set spacing
 * and listeners through initImageView. The caller supplies the QfavImageFileViewAdapter and the
 * selected position once the gallery exists.
 */
package com.belbebex.file.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.belbebex.R;
import com.tencent.widget.AdapterView;
import com.tencent.widget.Gallery;

public class QfavImageFileView extends QfavSimpleFileView
{
    public static interface GalleryEventListener
    {
        void onItemSelected(View view, int position, long id);
        void onItemClicked(View view, int position, long id);
    }
    
    protected Gallery       mUIContentViewGallery      = null;
    protected GalleryEventListener  mGalleryEventListener   = null;
    
    /**
     * This class keeps its own view data field, and getViewData creates and returns it.
     */
    private QfavSimpleFileView.SimpleFileViewData mViewData = null;
    
    public void setGalleryEventListener(GalleryEventListener listener)
    {
        mGalleryEventListener = listener;
    }
  
    public QfavImageFileView(Activity activity)
    {
        super(activity);
    }
    
    @Override
    public void create() 
    {
        super.create();
        ViewGroup sub = (ViewGroup)inflate(R.layout.qfav_file_viewer_gallery, mUIContentViewContainer);// show contentview layout
        initImageView(sub);
    }

    @Override
    public void attach(View rootView) 
    {
        super.attach(rootView);
        // Unlike create, attach does not inflate: the reused container must already hold a view
        // with id gallery_container that contains the gallery.
        initImageView(mUIContentViewContainer.findViewById(R.id.gallery_container));
    }
    
    public void initImageView(View rootView)
    {
        mUIContentViewGallery = ((Gallery) (rootView.findViewById(R.id.gallery)));
        // Spacing comes from a dimension resource converted to pixels, so it follows the screen
        // density.
        mUIContentViewGallery.setSpacing(mActivity.getResources().getDimensionPixelSize(R.dimen.qfav_gallery_item_space));
        mUIContentViewGallery.setOnItemClickListener(mGalleryItemClickListener);
        mUIContentViewGallery.setOnItemSelectedListener(mGalleryItemSelectedListener);
    }

    @Override
    public Object getViewData()
    {
        if (mViewData == null)
            mViewData = new SimpleFileViewData();

        return mViewData;
    }

    @Override
    public void destroy()
    {
        // super.destroy clears the shared fields first. The gallery's listeners are then removed
        // so the gallery no longer calls into this view.
        super.destroy();
        
        mUIContentViewGallery.setOnItemClickListener(null);
        mUIContentViewGallery.setOnItemSelectedListener(null);
        mUIContentViewGallery = null;
    }

    /**
     * Both gallery listeners are created together with the view. They forward only when
     * mGalleryEventListener is set, and onNothingSelected is not forwarded.
     */
    public AdapterView.OnItemSelectedListener mGalleryItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if (mGalleryEventListener != null)
                mGalleryEventListener.onItemSelected(view, position, id);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    public AdapterView.OnItemClickListener mGalleryItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (mGalleryEventListener != null)
                mGalleryEventListener.onItemClicked(view, position, id);
        }
    };
    
    /**
     * Valid only after create or attach, once mUIContentViewGallery has been set.
     */
    public void setGalleryAdapter(QfavImageFileViewAdapter adapter)
    {
        mUIContentViewGallery.setAdapter(adapter);
    }

    /**
     * Like setGalleryAdapter, this needs the gallery to exist; the position indexes the adapter's
     * items.
     */
    public void setGallerySelection(int position)
    {
        mUIContentViewGallery.setSelection(position);
    }
}
