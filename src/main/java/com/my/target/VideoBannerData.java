package com.my.target;

import com.my.target.common.models.ImageData;

/** The video part of a banner: the media data, its preview image and whether it starts muted. */
public class VideoBannerData<T> {
  private final T mediaData;
  private final ImageData preview;
  private final boolean autoMute;

  public VideoBannerData(final T mediaData, final ImageData preview, final boolean autoMute) {
    this.mediaData = mediaData;
    this.preview = preview;
    this.autoMute = autoMute;
  }

  public T getMediaData() {
    return mediaData;
  }

  public ImageData getPreview() {
    return preview;
  }

  public boolean isAutoMute() {
    return autoMute;
  }
}
