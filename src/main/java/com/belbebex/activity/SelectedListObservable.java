/*
 * Tracks up to SELECT_MAX selected row ids and notifies observers with the live list whenever a
 * selection change is accepted.
 */
package com.belbebex.activity;

import java.util.ArrayList;
import java.util.Observable;

public class SelectedListObservable extends Observable {

	public static final int SELECT_MAX = 20;

	private ArrayList<Long> mSelectedIdList = new ArrayList<Long>();

	/**
	 * Ignores duplicate selects. A select that would make 21 is undone and returns false without
	 * notifying. A deselect always notifies, even for an id that was not in the list.
	 */
	public boolean onItemSelected(long rowId, boolean isSelect) {
		if (isSelect) {
			if (!mSelectedIdList.contains(rowId)) {
				mSelectedIdList.add(rowId);
			}
		} else {
			mSelectedIdList.remove(rowId);
		}

		if (mSelectedIdList.size() > SELECT_MAX) {
			mSelectedIdList.remove(rowId);
			return false;
		}

		setChanged();
		notifyObservers(mSelectedIdList);
		return true;
	}

	public boolean isSelected(long rowId) {
		return mSelectedIdList.contains(rowId);
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public ArrayList<Long> getSelectedList() {
		return mSelectedIdList;
	}

	public void clearSelectedList() {
		if (!mSelectedIdList.isEmpty()) {
			mSelectedIdList.clear();
			setChanged();
			notifyObservers(mSelectedIdList);
		}
	}

	public int getSelectedSize() {
		return mSelectedIdList.size();
	}
}
