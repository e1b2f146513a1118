/*
 * Callback that receives two integers whenever the network connection changes.
 */
package unnamed;

public  interface NetChangeListener
{
	 public abstract void onNetChanged(int paramInt1, int paramInt2);
}
