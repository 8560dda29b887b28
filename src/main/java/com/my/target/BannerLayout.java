/*
 * The base of the banner layouts. It creates the banner's child views, copies the sizes from
 * BannerSettings and fills the views from an AdBanner. The subclasses measure and place them.
 */
package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.target.common.models.ImageData;

import java.io.IOException;
import java.io.InputStream;

public abstract class BannerLayout extends ViewGroup implements View.OnClickListener {
  /**
   * Optional media view: when null it is not added as a child, and isSideBySide counts its width
   * as 0.
   */
  protected final View extraView;
  protected final View ctaContainer;
  protected final BannerViewController.LayoutListener layoutListener;

  protected final TextView contentView;
  protected final View bodyView;
  protected final View footerView;
  protected final TextView titleTextView;
  protected final TextView descriptionTextView;
  protected final TextView disclaimerTextView;
  protected final Button ctaButton;
  protected final ImageView imageView;
  protected final ImageView iconView;
  protected final View clickArea;
  protected final TextView bottomView;
  protected final Button closeView;
  protected final View videoView;
  protected final View lowerView;

  // Added as children by VideoBanner only
  protected final IconButton soundToggle;
  protected final ImageButton playButton;
  protected final Button secondaryButton;
  protected final ProgressBar progressView;

  /**
   * Loaded for each instance from class resources in BannerLayout's package; each stays null when
   * its resource cannot be read.
   */
  protected final Bitmap soundOnIcon = loadIcon("sound_on.png");
  protected final Bitmap soundOffIcon = loadIcon("sound_off.png");
  protected final Bitmap playIcon = loadIcon("play.png");

  protected final int padding;
  protected final int gap;
  protected final int iconSize;
  protected final int iconMargin;
  protected final int ctaHeight;
  protected final int ctaSidePadding;
  protected final int bottomOffset;
  protected final int soundSize;
  protected final int lowerSize;
  protected final int buttonSize;
  protected final int videoHeight;
  protected final int minContentWidth;

  /**
   * Zero until setBanner receives an image; a later banner without an image leaves the previous
   * values in place.
   */
  protected int mediaWidth;
  protected int mediaHeight;
  protected int lastState;

  /**
   * Every size is copied from bannerSettings here, so later edits to that object do not reach an
   * existing layout. All children are created before any is added, and the add order below is the
   * drawing order.
   */
  public BannerLayout(final View mediaLayout, final View mediaBackground, final BannerViewController.LayoutListener listener, final View buttonLayout, final BannerSettings bannerSettings, final Context context) {
    super(context);
    extraView = mediaLayout;
    ctaContainer = buttonLayout;
    layoutListener = listener;

    padding = bannerSettings.padding;
    gap = bannerSettings.gap;
    iconSize = bannerSettings.iconSize;
    iconMargin = bannerSettings.iconMargin;
    ctaHeight = bannerSettings.ctaHeight;
    ctaSidePadding = bannerSettings.ctaSidePadding;
    bottomOffset = bannerSettings.bottomOffset;
    soundSize = bannerSettings.soundSize;
    lowerSize = bannerSettings.lowerSize;
    buttonSize = bannerSettings.buttonSize;
    videoHeight = bannerSettings.videoHeight;
    minContentWidth = bannerSettings.minContentWidth;

    imageView = new ImageView(context);
    clickArea = new View(context);
    videoView = new View(context);
    bodyView = new View(context);
    footerView = new View(context);
    contentView = new TextView(context);
    titleTextView = new TextView(context);
    descriptionTextView = new TextView(context);
    disclaimerTextView = new TextView(context);
    ctaButton = new Button(context);
    bottomView = new TextView(context);
    iconView = new ImageView(context);
    closeView = new Button(context);
    closeView.setText("Close");
    lowerView = new View(context);
    soundToggle = new IconButton(context);
    playButton = new ImageButton(context);
    secondaryButton = new Button(context);
    progressView = new ProgressBar(context);

    // These three start GONE, so the LayoutUtils helpers neither measure nor place them until a
    // caller makes them visible.
    videoView.setVisibility(GONE);
    soundToggle.setVisibility(GONE);
    disclaimerTextView.setVisibility(GONE);

    // Added first, so every other child draws over the optional media view.
    if (extraView != null) {
      addView(extraView);
    }
    addView(imageView);
    addView(clickArea);
    addView(videoView);
    addView(bodyView);
    addView(footerView);
    addView(contentView);
    addView(titleTextView);
    addView(descriptionTextView);
    addView(disclaimerTextView);
    addView(ctaButton);
    addView(ctaContainer);
    addView(bottomView);
    addView(iconView);
    // Added last, so the close button draws above every other child.
    addView(closeView);
  }

  /**
   * A missing resource yields a null stream, which try-with-resources does not close; an
   * IOException, including one thrown by close, turns into a null icon.
   */
  private static Bitmap loadIcon(final String name) {
    try (InputStream in = BannerLayout.class.getResourceAsStream(name)) {
      return BitmapFactory.decodeStream(in);
    } catch (IOException e) {
      return null;
    }
  }

  /** Fills the views from the banner. mediaWidth and mediaHeight take the image's sizes. */
  public void setBanner(final AdBanner adBanner) {
    // Null texts are passed on as they are, and a TextView shows null as empty text.
    contentView.setText(adBanner.getTitle());
    titleTextView.setText(adBanner.getTitle());
    descriptionTextView.setText(adBanner.getDescription());
    disclaimerTextView.setText(adBanner.getDisclaimer());
    ctaButton.setText(adBanner.getCtaText());

    final ImageData image = adBanner.getImage();
    if (image != null) {
      imageView.setImageBitmap(image.getBitmap());
      // These are the sizes the ad declares, not the bitmap's own, so a 0×0 declaration gives 0
      // here even when a bitmap is loaded.
      mediaWidth = image.getWidth();
      mediaHeight = image.getHeight();
    }

    final ImageData icon = adBanner.getIcon();
    // The icon view becomes VISIBLE or GONE on each call, so reusing the layout for a banner
    // without an icon hides the old icon.
    if (icon != null) {
      iconView.setImageBitmap(icon.getBitmap());
      iconView.setVisibility(VISIBLE);
    } else {
      iconView.setVisibility(GONE);
    }
  }

  /** True when the width left beside the wider media view is enough for the content. */
  protected boolean isSideBySide(final int width) {
    // Uses measured widths, so the result only means something after the children are measured.
    // Example: a 1920-wide banner with a 1080-wide image and no extraView leaves 840 ≥ 400, so it
    // is side by side; a 1920-wide image leaves 0, so it is not.
    final int mediaViewWidth = LayoutUtils.max(extraView != null ? extraView.getMeasuredWidth() : 0, imageView.getMeasuredWidth());
    return width - mediaViewWidth >= minContentWidth;
  }

  /** A click on the sound toggle switches its icon and description; every click reaches the listener. */
  @Override
  public void onClick(final View view) {
    if (view == soundToggle) {
      // Any description other than "sound_off", null included, switches to the off state; fit
      // false draws the icon centred at its own size.
      if (TextUtils.equals(soundToggle.getContentDescription(), "sound_off")) {
        soundToggle.setBitmap(soundOnIcon, false);
        soundToggle.setContentDescription("sound_on");
      } else {
        soundToggle.setBitmap(soundOffIcon, false);
        soundToggle.setContentDescription("sound_off");
      }
    }
    // Runs after the toggle has switched, so the listener already sees the new description.
    layoutListener.onClick(view);
  }
}
