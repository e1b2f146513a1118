/*
 * Holds a gallery's picture list, built from favorites and extended in both directions as the user
 * pages. initData seeds it with one favorite and a starting index. refresh asks the favorite
 * service for favorites before the first or after the last loaded id when the index nears an end,
 * and onSearchComplete merges the answer. mPicInfos and mGalleryImages stay parallel, one entry
 * per picture, while mFavIdList holds one id per loaded favorite in display order.
 */
package com.belbebex.activity;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.common.galleryactivity.AbstractImageListModel;

import java.util.LinkedList;
import java.util.List;

class QfavImageListModel implements AbstractImageListModel {

	final private QfavBaseActivity mActivity;
	QfavAppInterface app;
	FavoriteData mData = null;
	LinkedList<VelneliaCommonMessage.PicInfo> mPicInfos = new LinkedList<VelneliaCommonMessage.PicInfo>();
	LinkedList<QfavGalleryImage> mGalleryImages = new LinkedList<QfavGalleryImage>();
	int mCurrrent = 0;
	int mThumbFormat;
	LinkedList<Long> mFavIdList = new LinkedList<Long>();

	QfavImageListModel(QfavBaseActivity activity) {
		mActivity = activity;
		app = mActivity.app;
	}

	/**
	 * Must run before refresh or onSearchComplete, since both call getFirst/getLast on mFavIdList
	 * and LinkedList throws on an empty list.
	 */
	public void initData(FavoriteData data, int index, int thumbFormat) {
		mData = data;
		mFavIdList.add(data.getId());
		List<VelneliaCommonMessage.PicInfo> list = data.getPicInfoList();
		if (null != list) {
			for (VelneliaCommonMessage.PicInfo info : list) {
				mPicInfos.addLast(info);
				mGalleryImages.addLast(new QfavGalleryImage(mActivity, data,
						info, thumbFormat));
			}
		}
		mCurrrent = index;
		mThumbFormat = thumbFormat;
	}

	public int getCount() {
		return (mPicInfos == null) ? 0 : mPicInfos.size();
	}

	public QfavGalleryImage getItem(int index) {
		if (index >= getCount()) {
			return null;
		}
		return mGalleryImages.get(index);
	}

	public void setSelectedIndex(int index) {
		mCurrrent = index;
	}

	public int getSelectedIndex() {
		return mCurrrent;
	}

	public QfavGalleryImage getSelectedItem() {
		return getItem(mCurrrent);
	}

	/**
	 * Loads earlier favorites when the index is 0 or 1, and later ones when it is within two of
	 * the end. With 5 pictures, index 3 passes 3 >= 3 and loads after. With 3 pictures, index 1
	 * triggers both requests.
	 */
	public void refresh(int index, long dataSize, FavoriteService.SearchGalleryCallback callback) {
		if (index <= 1) {
			app.getFavoriteService().asyncSearchGalleryFavList(
					mFavIdList.getFirst(), -1, callback);
		}
		if (index >= mPicInfos.size() - 2) {
			app.getFavoriteService().asyncSearchGalleryFavList(-1,
					mFavIdList.getLast(), callback);
		}
	}

	/**
	 * A batch is applied only if its id still matches the current end, so a reply for an end that
	 * has since moved is ignored.
	 */
	public boolean onSearchComplete(long firstId,
			List<FavoriteData> listForBefore, long lastId,
			List<FavoriteData> listForAfter) {
		int size = mFavIdList.size();

		if (firstId == mFavIdList.getFirst() && null != listForBefore) {
			for (final FavoriteData data : listForBefore) {
				mFavIdList.addFirst(data.getId());
				List<VelneliaCommonMessage.PicInfo> list = data.getPicInfoList();
				if (null != list) {
					// Shifts the selection by the number of prepended pictures so it stays on the
					// same image: index 0 plus a favorite with 3 pictures gives 3.
					mCurrrent += list.size();
					// Inserting backwards at the front keeps each favorite's pictures in their
					// original order.
					for (int i = list.size() - 1; i >= 0; --i) {
						mPicInfos.addFirst(list.get(i));
						mGalleryImages.addFirst(new QfavGalleryImage(mActivity,
								data, list.get(i), mThumbFormat));
					}
				}
			}
		}

		if (lastId == mFavIdList.getLast() && null != listForAfter) {
			for (final FavoriteData data : listForAfter) {
				mFavIdList.addLast(data.getId());
				List<VelneliaCommonMessage.PicInfo> list = data.getPicInfoList();
				if (null != list) {
					for (VelneliaCommonMessage.PicInfo info : list) {
						mPicInfos.addLast(info);
						mGalleryImages.addLast(new QfavGalleryImage(mActivity,
								data, info, mThumbFormat));
					}
				}
			}
		}

		// True when any favorite id was added, even one with no pictures.
		return mFavIdList.size() == size ? false : true;
	}
}
