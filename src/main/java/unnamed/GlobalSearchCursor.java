/*
 * Presents a list of Bundles as a read-only Android Cursor for global search, one Bundle per row,
 * keyed by the column names. AbstractCursor keeps the current row in mPos. getString and getBlob
 * read the Bundle at that position by the key that matches the column index. The numeric getters
 * return 0, and isNull always reports false.
 */
package unnamed;

import android.database.AbstractCursor;
import android.os.Bundle;

import com.belbebex.data.BizRelatedData$GlobalSearchProxy;

import java.util.List;

public class GlobalSearchCursor extends AbstractCursor {
 
	final BizRelatedData$GlobalSearchProxy proxy;
	/**
	 * The order here defines the column indexes used by getString, getType and getBlob; index 7,
	 * drawableBitmap, is the only byte-array column.
	 */
	private String[] columnNames = { "favID", "title", "favSrc", "drawableUrl",
			"favModifyTime", "favAuthorUin", "favAuthorType", "drawableBitmap",
			"drawableResId", "favType", "playable", "highlightS", "highlightE",
			"highlightPart", "matchMode" };
	private List rows;

	public GlobalSearchCursor(BizRelatedData$GlobalSearchProxy proxy, List rows) {
		super();
		this.proxy = proxy;
		this.rows = rows;
	}

	@Override
	public String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public int getCount() {
		// A null row list behaves as an empty cursor rather than throwing.
		if (this.rows == null) {
			return 0;
		}
		return this.rows.size();
	}

	@Override
	public String getString(int column) {
		String key = null;
		// Each index maps to the same key as in columnNames, so column 4 reads the Bundle entry
		// "favModifyTime". Column 7 falls to default and yields null because the bitmap is read
		// through getBlob.
		switch (column) {
		case 0:
			key = "favID";
			break;
		case 1:
			key = "title";
			break;
		case 2:
			key = "favSrc";
			break;
		case 3:
			key = "drawableUrl";
			break;
		case 4:
			key = "favModifyTime";
			break;
		case 5:
			key = "favAuthorUin";
			break;
		case 6:
			key = "favAuthorType";
			break;
		case 8:
			key = "drawableResId";
			break;
		case 9:
			key = "favType";
			break;
		case 10:
			key = "playable";
			break;
		case 11:
			key = "highlightS";
			break;
		case 12:
			key = "highlightE";
			break;
		case 13:
			key = "highlightPart";
			break;
		case 14:
			key = "matchMode";
			break;
		default:
			return null;
		}
		if (key != null) {
			// rows.get(mPos) needs the cursor moved onto a valid row first. At the initial
			// position -1 it throws an IndexOutOfBoundsException, and a row that is not a Bundle
			// throws ClassCastException; a missing key yields null.
			Bundle bundle = (Bundle) this.rows.get(this.mPos);
			return bundle.getString(key);
		}
		return null;
	}

	@Override
	public short getShort(int column) {
		return 0;
	}

	@Override
	public int getInt(int column) {
		return 0;
	}

	@Override
	public long getLong(int column) {
		return 0;
	}

	@Override
	public float getFloat(int column) {
		return 0;
	}

	@Override
	public double getDouble(int column) {
		return 0;
	}

	// Only the bitmap column (7) holds a blob; every other column is a string.
	@Override
	public int getType(int column) {

		switch (column) {
		case 7:
			return 4;
		}
		return 3;
	}

	@Override
	public boolean isNull(int column) {
		// Always false, even when the Bundle lacks the key, so callers get null strings rather
		// than a null flag.
		return false;
	}

	@Override
	public byte[] getBlob(int column) {
		String key = null;
		switch (column) {
		case 7:
			key = "drawableBitmap";
			break;
		}
		// Only column 7 sets a key, so every other index returns null.
		if (key != null) {
			Bundle bundle = (Bundle) this.rows.get(this.mPos);
			return bundle.getByteArray(key);
		}
		return null;
	}
}
