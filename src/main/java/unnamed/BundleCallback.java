/*
 * Callback interface that hands a single Bundle to its implementer.
 */
package unnamed;

import android.os.Bundle;

public interface BundleCallback {
   void onBundle(Bundle data);
}
