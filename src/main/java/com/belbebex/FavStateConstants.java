/*
 * Holds three integer state codes: none 0, active 1, inactive 2.
 */
package com.belbebex;

public class FavStateConstants {
    public static int STATE_ACTIVE = 1;
    public static int STATE_INACTIVE = 2;
    public static int STATE_NONE = 0;
}
