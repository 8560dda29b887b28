package com.my.target;

/** The banner's sizes in pixels. Change them before creating the banner. */
public class BannerSettings {
  public int padding = 20;
  public int gap = 16;
  public int iconSize = 96;
  public int iconMargin = 16;
  public int ctaHeight = 120;
  public int ctaSidePadding = 30;
  public int bottomOffset = 0;
  public int soundSize = 96;
  public int lowerSize = 96;
  public int buttonSize = 96;
  public int videoHeight = 80;
  /** The least width left beside the media for landscape to place content side by side. */
  public int minContentWidth = 400;
}
