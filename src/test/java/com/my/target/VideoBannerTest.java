/*
 * Robolectric tests for video banners: where the media size comes from, the sound toggle's
 * starting state and click handling, and where controls land in portrait and in side-by-side
 * landscape. They reuse ImageBannerTest's helpers and its Listener.
 */
package com.my.target;

import static com.my.target.ImageBannerTest.banner;
import static com.my.target.ImageBannerTest.commentSettings;
import static com.my.target.ImageBannerTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.my.target.common.models.ImageData;
import com.my.target.common.models.VideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoBannerTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final ImageBannerTest.Listener listener = new ImageBannerTest.Listener();

  /**
   * Only setBanner runs here; tests that check bounds call layout themselves.
   */
  private VideoBanner videoBanner(BannerSettings settings, AdBanner adBanner) {
    VideoBanner banner = new VideoBanner(null, new View(context), listener, new View(context), settings, context);
    banner.setBanner(adBanner);
    return banner;
  }

  private static AdBanner withVideo(AdBanner adBanner, VideoData video, ImageData preview, boolean autoMute) {
    adBanner.setVideoBanner(new VideoBannerData<>(video, preview, autoMute));
    return adBanner;
  }

  @Test
  public void setBannerTakesMediaSizesFromTheFirstSourceThatHasThem() {
    // With the video declaring 0 × 0, the test expects the preview's 1280 × 720 to win over the
    // image's 640 × 360.
    VideoBanner fromPreview = videoBanner(commentSettings(),
        withVideo(banner(640, 360), new VideoData(0, 0), new ImageData(1280, 720, null), false));
    assertEquals(1280, fromPreview.mediaWidth);
    assertEquals(720, fromPreview.mediaHeight);

    // Without a preview, the image's declared size is used.
    VideoBanner fromImage = videoBanner(commentSettings(), withVideo(banner(640, 360), new VideoData(0, 0), null, false));
    assertEquals(640, fromImage.mediaWidth);
    assertEquals(360, fromImage.mediaHeight);

    // The image declares 0 × 0, so the expected 320 × 180 can only come from its bitmap.
    AdBanner bitmapOnly = new AdBanner();
    bitmapOnly.setImage(new ImageData(0, 0, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)));
    VideoBanner fromBitmap = videoBanner(commentSettings(), withVideo(bitmapOnly, new VideoData(0, 0), null, false));
    assertEquals(320, fromBitmap.mediaWidth);
    assertEquals(180, fromBitmap.mediaHeight);
  }

  @Test
  public void autoMuteShowsSoundOffAndAClickSwitchesToSoundOn() {
    VideoBanner banner = videoBanner(commentSettings(), withVideo(banner(1280, 720), new VideoData(1280, 720), null, true));
    assertEquals(View.VISIBLE, banner.soundToggle.getVisibility());
    assertEquals("sound_off", banner.soundToggle.getContentDescription());
    // Guards the identity checks below, which would also pass if both bitmaps were null.
    assertNotNull(banner.soundOffIcon);
    assertSame(banner.soundOffIcon, ((BitmapDrawable) banner.soundToggle.getDrawable()).getBitmap());

    // BannerLayout.onClick sees "sound_off", switches to the on icon and description, and then
    // passes the toggle to the listener.
    banner.soundToggle.performClick();

    assertEquals("sound_on", banner.soundToggle.getContentDescription());
    assertSame(banner.soundOnIcon, ((BitmapDrawable) banner.soundToggle.getDrawable()).getBitmap());
    assertSame(banner.soundToggle, listener.clicked);
  }

  @Test
  public void portraitPutsTheCtaContainerOnTheVideoBarAndCentresThePlayGroup() {
    BannerSettings settings = commentSettings();
    settings.bottomOffset = 10;
    VideoBanner banner = videoBanner(settings, withVideo(banner(1280, 720), new VideoData(1280, 720), null, false));
    layout(banner, 1080, 1920);

    // 1840 equals 1920 − videoHeight 80, and the container's bottom at 1850 sits bottomOffset 10
    // below that top.
    assertEquals(1840, banner.videoView.getTop());
    assertEquals(1850, banner.ctaContainer.getBottom());
    // The play and secondary buttons are 20 apart, and the pair is centred over the image to
    // within 1 pixel, which allows for halving an odd leftover width.
    assertEquals(banner.playButton.getRight() + 20, banner.secondaryButton.getLeft());
    int leftRoom = banner.playButton.getLeft() - banner.imageView.getLeft();
    int rightRoom = banner.imageView.getRight() - banner.secondaryButton.getRight();
    assertEquals(leftRoom, rightRoom, 1);
  }

  @Test
  public void landscapeSideBySideLiftsTheBottomControlsAboveTheVideoBar() {
    // A square 1080 image in a 1920-wide banner leaves 840 ≥ 400, so the layout goes side by side.
    VideoBanner banner = videoBanner(commentSettings(), withVideo(banner(1080, 1080), new VideoData(1080, 1080), null, false));
    layout(banner, 1920, 1080);

    assertEquals(1080, banner.contentView.getLeft());
    banner.contentView.setText("Title\n".repeat(40));
    layout(banner, 1920, 1080);
    assertEquals(1080, banner.contentView.getMeasuredHeight());
    // 984 equals 1080 − videoHeight 80 − gap 16: the bottom text and the sound toggle sit one gap
    // above the video bar.
    assertEquals(984, banner.bottomView.getBottom());
    assertEquals(984, banner.soundToggle.getBottom());
  }
}
