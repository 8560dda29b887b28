package com.my.target.common.models;

/** A video's size as the ad declares it (0 when unknown). */
public class VideoData {
  private final int width;
  private final int height;

  public VideoData(final int width, final int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
