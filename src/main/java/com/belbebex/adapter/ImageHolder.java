/*
 * Holds one grid cell's views and the picture, group and child index bound to it; getItemView
 * keeps it as the cell's tag for reuse.
 */
package com.belbebex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.filemanager.widget.AsyncImageView;

public class ImageHolder
{
  public AsyncImageView image;
  public ImageView actionButton;
  public int childIndex;
  public TextView countText;
  public int groupIndex;
  public Object picInfo;
  public ImageView selectBox;
  public ImageView statusIcon;
}
