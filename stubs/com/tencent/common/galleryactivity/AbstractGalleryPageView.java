// Stand-in for the host gallery's custom page view (the plug-in uses none).
package com.tencent.common.galleryactivity;

public abstract class AbstractGalleryPageView {
}
