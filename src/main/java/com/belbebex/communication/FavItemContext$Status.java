/*
 * Three status codes held in static int fields: idle is 0, active is 1 and done is 2.
 */
package com.belbebex.communication;

public class FavItemContext$Status {
   public static int idle = 0;
   public static int active = 1;
   public static int done = 2;
}
