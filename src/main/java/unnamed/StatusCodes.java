/*
 * Integer status code constants: 0 and the consecutive values 20000 through 20010, each named only
 * by its number.
 */
package unnamed;

public abstract interface StatusCodes
{
  public static final int CODE_0 = 0;
  public static final int CODE_20000 = 20000;
  public static final int CODE_20001 = 20001;
  public static final int CODE_20002 = 20002;
  public static final int CODE_20003 = 20003;
  public static final int CODE_20004 = 20004;
  public static final int CODE_20005 = 20005;
  public static final int CODE_20006 = 20006;
  public static final int CODE_20007 = 20007;
  public static final int CODE_20008 = 20008;
  public static final int CODE_20009 = 20009;
  public static final int CODE_20010 = 20010;
}
