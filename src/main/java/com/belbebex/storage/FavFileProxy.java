package com.belbebex.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.belbebex.communication.FavContext;
import com.belbebex.communication.FavContext$IFileProxy;
import com.belbebex.communication.ModelCenter;
import com.belbebex.execution.FavExecutors;
import com.belbebex.execution.GetFavSpaceTask;

public class FavFileProxy extends FavContext$IFileProxy{
	private FavContext context;
	public FavFileProxy(FavContext context) {
		this.context = context;
	}
	private SharedPreferences preferences;
	/**
	 * Lazily created under a lock, so concurrent callers get one instance; there is one preference
	 * file per session object.
	 */
	private SharedPreferences getPreferences(){
		synchronized("belbebex_") {
			if (preferences == null)
				preferences = ModelCenter.getInstance().getContext().getSharedPreferences("belbebex_" + context.getUin(), Context.MODE_PRIVATE);
		}
		return preferences;
	}
	private long freeSpace = Long.MAX_VALUE;
	@Override
	public long getFileId() {
		// Long.MAX_VALUE means unknown. The stored value is loaded first; if it is still unknown,
		// a GetFavSpaceTask is queued and Long.MAX_VALUE is returned meanwhile.
		if (freeSpace == Long.MAX_VALUE) {
			freeSpace = getPreferences().getLong("UserFreeSpace", Long.MAX_VALUE);
		}
		if (freeSpace == Long.MAX_VALUE) {
			FavExecutors.getInstance().execute(new GetFavSpaceTask(context));
		}
		return freeSpace;
	}
	@Override
	public void setFileId(long paramLong) {
		// Negative input is ignored. For example, 536870912 used gives 1610612736 free. The value
		// is stored only when it changes.
		if (paramLong >= 0) {
			// 剩余空间 = 2GB - 已用空间
			paramLong = 2147483648l - paramLong;
			if (freeSpace != paramLong) {
				freeSpace = paramLong;
				getPreferences().edit().putLong("UserFreeSpace", freeSpace).commit();
			}
		}
	}
}
