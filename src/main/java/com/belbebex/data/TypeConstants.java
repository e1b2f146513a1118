/*
 * Declares two int type constants: TYPE_FILE is 1 and TYPE_PIC is 2.
 */
package com.belbebex.data;

public abstract interface TypeConstants
{
  public static final int TYPE_FILE = 1;
  public static final int TYPE_PIC = 2;
}
