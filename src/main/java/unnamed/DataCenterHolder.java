/*
 * Holds a single static DataCenter, created with a null argument when the class first loads and
 * shared by every reader of this field.
 */
package unnamed;

import com.belbebex.data.DataCenter;

public class DataCenterHolder {
	
	public static DataCenter dataCenter = new DataCenter(null);

	DataCenterHolder() {}

}
