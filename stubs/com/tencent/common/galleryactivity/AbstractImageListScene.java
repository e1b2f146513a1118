// Stand-in for the host gallery's thumbnail-list scene (the plug-in uses none).
package com.tencent.common.galleryactivity;

public abstract class AbstractImageListScene {
}
