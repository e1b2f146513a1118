/*
 * Feeds favorite images to an adapter view. The constructor makes one FavoriteListEntry per id, in
 * id order. getView loads each entry's imagePath through a URLDrawable with shared loading and
 * failed placeholders, and shows the progress bar only while the entry's loadState is
 * TYPE_LOADING. findById lets callers look up an entry to update it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.tencent.image.URLDrawable;
import com.tencent.image.URLImageView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageListAdapter extends BaseAdapter
{
	public static final int TYPE_NONE 		= 0;
	public static final int TYPE_LOADING 	= 1;
	public static final int TYPE_READY 		= 2;
	public static final int TYPE_FAILED 	= 3;
	
	private Activity 	activity 	= null;
	/**
	 * Raw list of FavoriteListEntry objects, which getItem, getItemId and findById cast back.
	 */
	private List 		entries		= new ArrayList();
	
	private Drawable failedDrawable = null;
	private Drawable loadingDrawable = null;
	
	protected float density = 0;
	private int targetDensity = 0;

	private int mode = 0;
	
	public ImageListAdapter(Activity activity, List ids)
	{	
		this.activity = activity;
		for(int i=0,count=ids.size(); i<count;i++)
		{
			FavoriteListEntry e = new FavoriteListEntry(this);
			e.id = (Long)ids.get(i);
			entries.add(e);
		}
		density =this.activity.getResources().getDisplayMetrics().density;
		// Twice the screen dpi, passed to setTargetDensity on every drawable; for example, a 320
		// dpi screen gives 640.
		targetDensity = 2 * this.activity.getResources().getDisplayMetrics().densityDpi;
		failedDrawable = this.activity.getResources().getDrawable(R.drawable.qfav_native_failed_loading);
		loadingDrawable = this.activity.getResources().getDrawable(R.drawable.personal_shadow_bg);
	}
	
	/**
	 * Linear search that returns the first entry with this id, or null when none matches.
	 */
	public Object findById(long id)
	{
		Iterator iter = entries.iterator();
		while(iter.hasNext())
		{
			FavoriteListEntry e = (FavoriteListEntry)iter.next();
			if(id == e.id)
			{
				return e;
			}
		}
		return null;
	}
	
	public void setMode(int newMode)
	{
		this.mode = newMode;
	}
	
	public int getMode()
	{
		return mode;
	}
	
	@Override
	public int getCount() 
	{
		return entries.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Positions past the end give null here and -1 from getItemId.
		return position < entries.size() ? entries.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < entries.size() ? ((FavoriteListEntry)entries.get(position)).id : -1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ImageViewHolder viewHolder;
		// Rows are recycled: a row is inflated and its holder stored as the tag only when no
		// convertView is given, and otherwise the tag supplies the holder.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(activity).inflate(R.layout.qfav_list_item_image, null);
			viewHolder = new ImageViewHolder(this);
			viewHolder.image = (URLImageView)convertView.findViewById(R.id.qfav_list_item_image_image);
			viewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.qfav_list_item_image_progressbar);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ImageViewHolder)convertView.getTag();
		}
		
		// Each bind sets a fresh drawable from this entry's path, so a recycled row shows the
		// current entry's image.
		FavoriteListEntry entry = (FavoriteListEntry)getItem(position);
		
		URL url = UrlUtils.toUrl(entry.imagePath);

		URLDrawable.URLDrawableOptions op = URLDrawable.URLDrawableOptions.obtain();
		op.mLoadingDrawable = loadingDrawable;
		op.mFailedDrawable = failedDrawable;
		op.mPlayGifImage = true;

		URLDrawable drawable = URLDrawable.getDrawable(url, op);
		drawable.setTargetDensity(targetDensity);
		viewHolder.image.setImageDrawable(drawable);
		
		if(TYPE_LOADING == entry.loadState)
		{
			viewHolder.progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.progressBar.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
