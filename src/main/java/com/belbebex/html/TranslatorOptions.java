/*
 * Integer flags passed to NumericEntityUnescaper that choose how a missing closing semicolon is
 * handled.
 */
package com.belbebex.html;

public class TranslatorOptions {
    public static final int OPTION_SKIP = 0;
    public static final int OPTION_ALLOW = 1;
    public static final int OPTION_ERROR = 2;
}
