// Stand-in for the host app's Patterns: link patterns for web urls and app scheme links.
package com.tencent.mobileqq.utils;

import java.util.regex.Pattern;

public class Patterns {
    public static final Pattern WEB_URL = android.util.Patterns.WEB_URL;
    /** A link with a scheme of its own, like "scheme://path". */
    public static final Pattern SPECIAL_LINK = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*://\\S+");
}
