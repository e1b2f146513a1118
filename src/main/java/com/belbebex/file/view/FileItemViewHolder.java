/*
 * Binds a favorite file entry to its list row and builds the intent that opens it in
 * QfavFileViewerActivity. inflate must run before setData, because setData writes into the name,
 * size and thumbnail views that inflate looks up. Both methods use state from BaseItemViewHolder
 * (mActivity, mData, mFactory, mThumbnails). prepareIntent reads the same file summary that
 * setData shows. For type codes 0 and 1 it also scans the list activity's adapter and collects the
 * ids of entries with the same code, so the viewer receives that id list.
 */
package com.belbebex.file.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.QfavAppInterface;
import com.belbebex.R;
import com.belbebex.activity.BaseItemViewHolder;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.activity.ItemViewFactory;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.activity.QfavFileViewerActivity;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

import mqq.app.BaseActivity;

public class FileItemViewHolder extends BaseItemViewHolder
{
    public static String TAG = FileItemViewHolder.class.getSimpleName();

    private TextView mFileName;
    private TextView mFileSize;

    public FileItemViewHolder(BaseActivity activity, ItemViewFactory factory)
    {
        super(activity, factory);
    }

    @Override
    public View inflate()
    {
    	View view = null;    	
    	
    	try 
    	{
    	    LayoutInflater lif = mActivity.getLayoutInflater();
    	    view = lif.inflate(R.layout.qfav_item_file, null);
    	} 
    	catch (Exception e) 
    	{
    	}
       
        // Child views are looked up only when inflation succeeded; if it threw, null is returned
        // and none of the fields are bound.
        if (view != null)
        {
            initCommonView(view);
            mThumbnails = (ImageView) (view.findViewById(R.id.qfav_item_file_thumb));
            mFileName = (TextView) (view.findViewById(R.id.qfav_item_file_name));
            mFileSize = (TextView) (view.findViewById(R.id.qfav_item_file_size));
        }

        return view;
    }

    @Override
    public Intent prepareIntent()
    {
        String fileName = null;
        String fileSuffix = null;

        // Any exception while walking the nested summary is logged and turns into a null intent,
        // so callers must handle null.
        try
        {
            fileName = mData.getCollectionSummary().file_summary.src_file_info.name.get();
            fileSuffix = FileUtil.e(fileName);
        }
        catch (Exception e)
        {
            QLog.i(TAG, 1, "FileItemViewHolder.prepareIntent error:"+e.toString()+".");
            return null;
        }

        Intent intent = new Intent(mActivity, QfavFileViewerActivity.class);
        super.addDefaultParams(intent);

        // The same FileManagerUtil.d call is applied to every candidate below, so entries are
        // grouped by an equal code rather than by an equal suffix string.
        int fileType = FileManagerUtil.d(fileSuffix);

        //set all file item ids to @intent-param for picture and media file only
        if (((0 == fileType) || (1 == fileType)) && mActivity instanceof FavoritesListActivity)
        {
            // The factory's search-mode flag picks which of the activity's adapters is scanned, so
            // the ids come from the list variant this holder belongs to.
            BaseAdapter adapter = ((FavoritesListActivity)mActivity).getAdapter(mFactory.isSearchMode());

            List<Long> ids = new ArrayList<Long>();
            int cnt = adapter.getCount();
            for (int i = 0; i < cnt; ++i)
            {
                FavoriteData favodata = (FavoriteData) adapter.getItem(i);

                // Only non-null entries with mType 3 are considered. Overwriting fileName and
                // fileSuffix here does no harm because they are not read after the loop.
                if ((favodata != null) && (3 == favodata.mType))
                {
                    fileName = favodata.getCollectionSummary().file_summary.src_file_info.name.get();
                    fileSuffix = FileUtil.e(fileName);
                    // Ids keep adapter order. For example, with five rows where rows 1 and 3 give
                    // the clicked entry's code, lsIDs becomes {id of row 1, id of row 3}.
                    if ( fileType == FileManagerUtil.d(fileSuffix) )
                        ids.add(favodata.getId());
                }
            }

            int idCnt = ids.size();
            // When nothing matches, the lsIDs extra is omitted instead of being sent as an empty
            // array.
            if (idCnt > 0)
            {
                // The boxed list is copied into a primitive long[] because that is the array type
                // putExtra accepts here.
                long[] id_array = new long[idCnt];
                for (int i = 0; i < idCnt; ++i)
                    id_array[i] = ids.get(i);
                intent.putExtra("lsIDs", id_array);
            }
        }
        return intent;
    }

    @Override
    public void setData(FavoriteData data)
    {
        super.setData(data);
        // Name and size come from the source file info inside the collection summary.
        VelneliaCommonMessage.FileInfo fileInfo = data.getCollectionSummary().file_summary.src_file_info;

        String fileName = fileInfo.name.get();
        String fileSuffix = FileUtil.e(fileName);

        String filePath = FavoriteFileUtil.findFileSrcPath(mData);
        int fileType = FileManagerUtil.d(fileSuffix);
        int fileIconResId = FavoriteFileUtil.getFileIconResId(fileSuffix);
        boolean hasPath = !TextUtils.isEmpty(filePath);

        // A non-empty local source path takes precedence: the shown name then comes from
        // FileManagerUtil.a applied to that path, not from the stored name.
        if (hasPath)
            fileName = FileManagerUtil.a(filePath);

        // Status 0 passes a limit of 30 to middleEllipsizeString and any other status passes 20.
        if (mData.mStatus == 0) //more view space
            mFileName.setText(FavoriteFileUtil.middleEllipsizeString(fileName, 30)); 
        else
            mFileName.setText(FavoriteFileUtil.middleEllipsizeString(fileName, 20)); 

        mFileSize.setText(FavoriteFileUtil.formatFileSize(fileInfo.size.get()));

        String thumbPath = "";
        // Code 0 looks for a thumb and, when status is 0 and none is found, asks the file manager
        // to download one at 64 to the save path. Code 5 uses the local file itself, and code 2
        // only looks for an existing thumb. Any other code keeps thumbPath empty.
        if (0==fileType)
        {
            thumbPath = FavoriteFileUtil.autoFindFileThumbPath(mData);
            if ((mData.mStatus == 0) && TextUtils.isEmpty(thumbPath))
            {
                String localSavePath = FavoriteFileUtil.getFileThumbSavePath(mData.mUuid, 64);
					
                ((QfavAppInterface)(this.mActivity.getAppRuntime())).getFileManager().download(mData, 64, localSavePath);
            }
        }
        else if (hasPath && (5 == fileType) )
        {
            int fileType4Path = FileManagerUtil.d(FileUtil.e(filePath));
            // The path's own code is checked too, because the local file's suffix can differ from
            // the stored name's. If they differ, thumbPath stays empty.
            thumbPath =  (5==fileType4Path)?filePath:"";
        }
        else if (2 == fileType)
        {
            thumbPath = FavoriteFileUtil.autoFindFileThumbPath(mData);
        }

        // An empty thumbPath shows the type icon directly; otherwise the thumbnail is loaded at
        // 280, with the icon used for both fallback arguments.
        if (TextUtils.isEmpty(thumbPath))
            mThumbnails.setImageResource(fileIconResId);
        else
            setThumbnailImage(thumbPath, 280, fileIconResId, fileIconResId);
    }
}
