/*
 * Holds one banner's content, which BannerLayout.setBanner copies into its views: four texts, an
 * icon, a main image and video data. Every setter stores its argument as given, so any field may
 * be null.
 */
package com.my.target;

import com.my.target.common.models.ImageData;
import com.my.target.common.models.VideoData;

/** What a banner shows. The video is null for an image banner. */
public class AdBanner {
  /**
   * setBanner puts the title into both contentView and titleTextView.
   */
  private String title;
  private String description;
  private String disclaimer;
  private String ctaText;
  /**
   * A null icon makes setBanner set the icon view to GONE.
   */
  private ImageData icon;
  /**
   * A null image leaves the layout's earlier bitmap and media size untouched.
   */
  private ImageData image;
  private VideoBannerData<VideoData> videoBanner;

  public String getTitle() {
    return title;
  }

  public void setTitle(final String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  public String getDisclaimer() {
    return disclaimer;
  }

  public void setDisclaimer(final String disclaimer) {
    this.disclaimer = disclaimer;
  }

  public String getCtaText() {
    return ctaText;
  }

  public void setCtaText(final String ctaText) {
    this.ctaText = ctaText;
  }

  public ImageData getIcon() {
    return icon;
  }

  public void setIcon(final ImageData icon) {
    this.icon = icon;
  }

  public ImageData getImage() {
    return image;
  }

  public void setImage(final ImageData image) {
    this.image = image;
  }

  public VideoBannerData<VideoData> getVideoBanner() {
    return videoBanner;
  }

  public void setVideoBanner(final VideoBannerData<VideoData> videoBanner) {
    this.videoBanner = videoBanner;
  }
}
