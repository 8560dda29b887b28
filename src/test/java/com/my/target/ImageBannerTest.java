/*
 * Robolectric tests that build image banners with fixed settings, lay them out at exact sizes, and
 * check the child bounds and the overlap flag that the listener receives. Portrait cases check
 * stacking and a dropped title; the landscape case compares side-by-side layout with full-width
 * media.
 */
package com.my.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.my.target.common.models.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageBannerTest {
  /**
   * Keeps only the last overlap value and the last clicked view; overlap is null until
   * onOverlapChanged is called.
   */
  static final class Listener implements BannerViewController.LayoutListener {
    Boolean overlap;
    View clicked;

    @Override
    public void onOverlapChanged(boolean overlap) {
      this.overlap = overlap;
    }

    @Override
    public void onClick(View view) {
      clicked = view;
    }
  }

  /** The settings that the banners' comments use in their worked numbers. */
  static BannerSettings commentSettings() {
    BannerSettings settings = new BannerSettings();
    settings.padding = 20;
    settings.ctaSidePadding = 30;
    settings.gap = 16;
    settings.videoHeight = 80;
    return settings;
  }

  static AdBanner banner(int imageWidth, int imageHeight) {
    AdBanner adBanner = new AdBanner();
    adBanner.setTitle("Title");
    adBanner.setDescription("Description");
    adBanner.setCtaText("Install");
    // The bitmap is created at the declared size, so the declared size and the bitmap size agree.
    adBanner.setImage(new ImageData(imageWidth, imageHeight,
        Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)));
    return adBanner;
  }

  /**
   * Exact specs fix the banner's size before layout sets the bounds that the tests read.
   */
  static void layout(BannerLayout banner, int width, int height) {
    banner.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    banner.layout(0, 0, width, height);
  }

  private final Context context = RuntimeEnvironment.getApplication();
  private final Listener listener = new Listener();

  private ImageBanner imageBanner(int imageWidth, int imageHeight, int width, int height) {
    ImageBanner banner = new ImageBanner(null, new View(context), listener, new View(context), commentSettings(), context);
    banner.setBanner(banner(imageWidth, imageHeight));
    layout(banner, width, height);
    return banner;
  }

  @Test
  public void portraitFitsTheImageAndSetsTheTextsBetweenImageAndCta() {
    ImageBanner banner = imageBanner(1280, 720, 1080, 1920);

    assertEquals(1080, banner.imageView.getWidth());
    // 607 is 720 × 1080 / 1280 = 607.5 truncated: the image scaled to the full width.
    assertEquals(607, banner.imageView.getHeight());
    // 980 equals 1080 − 2 × (20 + 30), padding and ctaSidePadding on each side, and 1900 equals
    // 1920 − 20.
    assertEquals(980, banner.ctaButton.getWidth());
    assertEquals(1900, banner.ctaButton.getBottom());
    assertTrue(banner.titleTextView.getTop() >= banner.imageView.getBottom());
    assertTrue(banner.descriptionTextView.getTop() >= banner.titleTextView.getBottom() + 20);
    assertTrue(banner.descriptionTextView.getBottom() <= banner.ctaButton.getTop());
    assertEquals(banner.titleTextView.getTop() - 20, banner.footerView.getTop());
    assertFalse(listener.overlap);
  }

  @Test
  public void portraitWithATallImageDropsTheTitle() {
    // With a 1300-tall image, the test expects the title to be GONE and the footer to start 20
    // above the description.
    ImageBanner banner = imageBanner(1080, 1300, 1080, 1920);

    assertEquals(View.GONE, banner.titleTextView.getVisibility());
    assertEquals(View.VISIBLE, banner.descriptionTextView.getVisibility());
    assertEquals(banner.descriptionTextView.getTop() - 20, banner.footerView.getTop());
  }

  @Test
  public void landscapePutsContentBesideSquareMediaAndOverWideMedia() {
    // 1920 − 1080 = 840 ≥ minContentWidth 400, so isSideBySide is true and the content starts at
    // the image's right edge.
    ImageBanner square = imageBanner(1080, 1080, 1920, 1080);
    assertEquals(1080, square.imageView.getRight());
    assertEquals(1080, square.contentView.getLeft());
    // Forty lines make the content taller than the banner; the test expects its measured height
    // capped at 1080, with no overlap.
    square.contentView.setText("Title\n".repeat(40));
    layout(square, 1920, 1080);
    assertEquals(1080, square.contentView.getMeasuredHeight());
    assertFalse(listener.overlap);

    // Here 1920 − 1920 = 0 < 400, so the content lies over the image's bottom at x 0, and the
    // listener gets overlap true.
    ImageBanner wide = imageBanner(1920, 1080, 1920, 1080);
    assertEquals(1920, wide.imageView.getWidth());
    assertEquals(1080, wide.contentView.getBottom());
    assertEquals(0, wide.contentView.getLeft());
    assertEquals(wide.contentView.getTop(), wide.footerView.getTop());
    assertTrue(listener.overlap);
  }
}
