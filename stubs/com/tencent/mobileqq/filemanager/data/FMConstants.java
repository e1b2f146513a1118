// Stand-in for the host app's file manager constants: the placeholder image sources of rich-media pages.
package com.tencent.mobileqq.filemanager.data;

public class FMConstants {
    /** Image src used while a picture has no local file; empty lets the page's script fill it in later. */
    public static final String DEFAULT_IMAGE_PATH = "";
    /** Same placeholder, as used by the editor. */
    public static final String c = DEFAULT_IMAGE_PATH;
}
