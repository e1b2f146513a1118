/*
 * Callback base class whose single abstract method receives a Bundle.
 */
package unnamed;

import android.os.Bundle;

public abstract class BundleConsumer
{
    public abstract void apply(Bundle bundle);
}
