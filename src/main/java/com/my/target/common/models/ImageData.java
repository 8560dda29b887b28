package com.my.target.common.models;

import android.graphics.Bitmap;

/** An ad image: the size the ad declares (0 when unknown) and its bitmap once loaded (or null). */
public class ImageData {
  private final int width;
  private final int height;
  private final Bitmap bitmap;

  public ImageData(final int width, final int height, final Bitmap bitmap) {
    this.width = width;
    this.height = height;
    this.bitmap = bitmap;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }
}
