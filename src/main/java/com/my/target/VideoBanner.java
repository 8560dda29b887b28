/*
 * Lays out a video banner on the same portrait and landscape plan as the image banner. It adds a
 * video bar along the bottom, a sound toggle, play and secondary buttons and a progress indicator
 * over the media. setBanner fills mediaWidth and mediaHeight from the first source that has
 * positive sizes, and onMeasure fits extraView, imageView and clickArea to them. The orientation
 * measure step then reads those sizes. onLayout places videoView first, then runs the orientation
 * layout, then centres the playback controls over the combined bounds of extraView and imageView.
 */
package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.my.target.common.models.ImageData;
import com.my.target.common.models.VideoData;

public class VideoBanner extends BannerLayout {

  /**
   * The video-only children are inherited fields, added as children here once the base constructor
   * has run.
   */
  public VideoBanner(View mediaLayout, View mediaBackground, BannerViewController.LayoutListener listener,
                     View buttonLayout, BannerSettings bannerSettings, Context context) {
    super(mediaLayout, mediaBackground, listener, buttonLayout, bannerSettings, context);

    addView(soundToggle);
    addView(playButton);
    addView(secondaryButton);
    addView(progressView);
    addView(lowerView);
    addView(mediaBackground);
  }

  /**
   * Same portrait measuring as for a plain image. The difference is that the low-resolution check
   * looks at both media views.
   */
  private void measurePortrait(int width, int height) {
    if (!TextUtils.isEmpty(disclaimerTextView.getText())) {
      disclaimerTextView.setVisibility(View.VISIBLE);
    }
    contentView.setVisibility(View.VISIBLE);
    bodyView.setVisibility(View.VISIBLE);
    footerView.setVisibility(View.VISIBLE);
    ctaContainer.setVisibility(View.VISIBLE);

    LayoutUtils.measure(contentView, (width - iconSize), height, MeasureSpec.AT_MOST);

    LayoutUtils.measure(bodyView, width, contentView.getMeasuredHeight(), MeasureSpec.EXACTLY);

    // Защита на случай низких разрешений
    final double mediaHeight = LayoutUtils.max(extraView != null ? extraView.getMeasuredHeight() : 0, imageView.getMeasuredHeight());
    // The check uses the taller of extraView and imageView, so a tall video surface can hide the
    // title even over a small image. For example, media 650 high in a view 1000 high gives 1040 >
    // 1000.
    if (mediaHeight * 1.6 > height) {
      titleTextView.setVisibility(View.GONE);
      if (!TextUtils.isEmpty(descriptionTextView.getText())) {
        descriptionTextView.setVisibility(View.VISIBLE);
      }
    } else {
      if (!TextUtils.isEmpty(titleTextView.getText())) {
        titleTextView.setVisibility(View.VISIBLE);
      } else {
        titleTextView.setVisibility(View.GONE);
      }

      if (TextUtils.isEmpty(descriptionTextView.getText())) {
        descriptionTextView.setVisibility(View.GONE);
      } else {
        descriptionTextView.setVisibility(View.VISIBLE);
      }
    }

    // Full width minus padding and ctaSidePadding on each side, given exactly. The height may be
    // at most the view height minus both paddings.
    final int buttonWidth = width - (padding * 2) - (ctaSidePadding * 2);
    ctaButton.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height - (padding * 2), MeasureSpec.AT_MOST));

    LayoutUtils.measure(titleTextView, (width - padding * 2), (height - padding * 2), MeasureSpec.AT_MOST);
    LayoutUtils.measure(descriptionTextView, (width - padding * 2), (height - padding * 2), MeasureSpec.AT_MOST);
    LayoutUtils.measure(disclaimerTextView, (width - padding * 2), (height - padding * 2), MeasureSpec.AT_MOST);
    LayoutUtils.measure(footerView, width, height, MeasureSpec.EXACTLY);

    LayoutUtils.measure(ctaContainer, ctaSidePadding, ctaHeight, MeasureSpec.AT_MOST);
  }

  /**
   * Hides all texts, the body and the CTA container. Only side-by-side mode also hides the footer.
   */
  private void measureLandscape(int width, int height) {
    titleTextView.setVisibility(View.GONE);
    descriptionTextView.setVisibility(View.GONE);
    disclaimerTextView.setVisibility(View.GONE);
    bodyView.setVisibility(View.GONE);
    contentView.setVisibility(View.VISIBLE);
    ctaContainer.setVisibility(View.GONE);

    if (isSideBySide(width)) {
      footerView.setVisibility(View.GONE);
      // The content width left over is the view width minus the wider media view. Both are
      // measured in onMeasure before this runs.
      final int mediaViewWidth = LayoutUtils.max(extraView != null ? extraView.getMeasuredWidth() : 0, imageView.getMeasuredWidth());
      LayoutUtils.measure(contentView, width - mediaViewWidth, height, MeasureSpec.AT_MOST);
    } else {
      footerView.setVisibility(View.VISIBLE);
      LayoutUtils.measure(contentView, width, height, MeasureSpec.AT_MOST);
    }

    LayoutUtils.measure(footerView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), MeasureSpec.EXACTLY);
  }

  /**
   * Works like the image portrait layout, with the media being extraView plus imageView.
   */
  private void layoutPortrait(int l, int t, int r, int b) {
    LayoutUtils.layoutTopLeft(contentView, t, l);

    LayoutUtils.layoutCentered(ctaButton, 0, b - padding - ctaButton.getMeasuredHeight(),
        r, b - padding);

    // Изображение, адпатированное по высоте и центрированное
    LayoutUtils.layoutCentered(extraView, l, t, r, b);

      // Изображение, адпатированное по высоте и центрированное
      if (imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0) {
          // imageView is placed only when it measured to a non-zero size.
          LayoutUtils.layoutCentered(imageView, l, t, r, b);
      }

      final int imageLeft = extraView != null ? extraView.getLeft() : 0;
      final int imageTop = extraView != null ? extraView.getTop() : 0;
      final int imageRight = LayoutUtils.max(extraView != null ? extraView.getRight() : 0, imageView.getRight());
      final int imageBottom = LayoutUtils.max(extraView != null ? extraView.getBottom() : 0, imageView.getBottom());
      // clickArea runs from extraView's top-left, or 0,0 when there is none, to the farther right
      // and bottom edge of the two media views.
      clickArea.layout(imageLeft, imageTop, imageRight, imageBottom);

    int h = descriptionTextView.getMeasuredHeight() + padding / 2;
    if (titleTextView.getVisibility() == View.VISIBLE) {
      h += padding + titleTextView.getMeasuredHeight();
    }
    if (disclaimerTextView.getVisibility() == View.VISIBLE) {
      h += padding + disclaimerTextView.getMeasuredHeight();
    }

    final int tx1 = (r - l - (padding * 2) - titleTextView.getMeasuredWidth()) / 2;
    final int tx2 = padding + (r - l - (padding * 2) - descriptionTextView.getMeasuredWidth()) / 2;
    final int tx3 = padding + (r - l - (padding * 2) - disclaimerTextView.getMeasuredWidth()) / 2;

    //если текст влезает в пустой промежуток, то вначале его растягиваем посередине пустоты
    final int imgBottom = LayoutUtils.max(imageView.getBottom(), imageBottom);
    // The free gap for text is measured below the lower of imageView and the combined media
    // bottom.
    if (h < ctaButton.getTop() - imgBottom) {
      final int offset = (ctaButton.getTop() - imgBottom - h) / 2;
      final int textTop = imgBottom + offset;

      LayoutUtils.layoutTopLeft(titleTextView, textTop, (padding + tx1));
      LayoutUtils.layoutTopLeft(descriptionTextView, LayoutUtils.max(textTop, titleTextView.getBottom() + padding), tx2);
      LayoutUtils.layoutTopLeft(disclaimerTextView, LayoutUtils.max(textTop, titleTextView.getBottom() + padding, descriptionTextView.getBottom() + padding), tx3);
      //если нет - выравниваем по низу
    } else {
      //сначала идет дисклаймер, потом описание
      LayoutUtils.layoutBottomLeft(disclaimerTextView, ctaButton.getTop() - padding, tx3);
      //если дисклаймера нет, то выравниваем описание по низу
      final int descriptionBottom = disclaimerTextView.getVisibility() == View.VISIBLE
          ? disclaimerTextView.getTop()
          : ctaButton.getTop();
      // The description ends one padding above the visible disclaimer, or above the CTA. The title
      // collapses to a zero rectangle so the footer check skips it.
      LayoutUtils.layoutBottomLeft(descriptionTextView, descriptionBottom - padding, tx2);
      //а если и описание не влезает, тогда эта бедолага исчезает
      titleTextView.layout(0, 0, 0, 0);
    }

    //теперь проверяем, не исчезла ли какая-нибудь баранина
    int top;
    /** нам нужно узнать позицию самого верхнего отображаемого текста,
     чтобы правильно позиционировать #footerView. с приоритетом в этом порядке **/
    if (titleTextView.getTop() > 0) {
      top = titleTextView.getTop();
    } else if (descriptionTextView.getTop() > 0) {
      top = descriptionTextView.getTop();
    } else if (disclaimerTextView.getTop() > 0) {
      top = disclaimerTextView.getTop();
    } else {
      top = ctaButton.getTop();
    }
    // The footer sits one padding above the first text with a positive top, falling back to the
    // CTA top.
    LayoutUtils.layoutTopLeft(bodyView, contentView.getTop(), contentView.getLeft());
    LayoutUtils.layoutTopLeft(footerView, top - padding, l);
    // bottomView and soundToggle share one baseline. It lies gap above the footer top or the media
    // bottom, whichever is higher. bottomView is inset gap from the left and soundToggle padding
    // from the right.
    LayoutUtils.layoutBottomLeft(bottomView, Math.min(footerView.getTop(), Math.max(imageBottom, imageView.getBottom())) - gap, gap);
    LayoutUtils.layoutBottomRight(soundToggle, Math.min(footerView.getTop(), Math.max(imageBottom, imageView.getBottom())) - gap, r - padding);

    // определяем, насколько далеко заехал тизер за нижнюю границу изображения
    layoutListener.onOverlapChanged(imageView.getBottom() - footerView.getTop() > imageView.getMeasuredHeight() * 0.1);

    // The CTA container sits on top of the video bar when that bar is visible. onLayout places
    // videoView before calling this method, so its top is already final here.
    int cBottom = b;
    if (videoView.getVisibility() == VISIBLE) {
      cBottom = videoView.getTop();
    }

    LayoutUtils.layoutBottomRight(ctaContainer, cBottom + bottomOffset, r + bottomOffset);
  }

  /**
   * Side by side, the media is pinned left and contentView takes the rest. Otherwise the media is
   * centred over the whole view with contentView anchored to the bottom.
   */
  private void layoutLandscape(int l, int t, int r, int b) {
    if (isSideBySide(r - l)) {
        LayoutUtils.layoutCentered(imageView, l, t, l + imageView.getMeasuredWidth(), b);
        LayoutUtils.layoutCentered(extraView, l, t, l + (extraView != null ? extraView.getMeasuredWidth() : 0), b);

      // Media bounds come from extraView when it exists, else from imageView.
      final int imageLeft = extraView != null ? extraView.getLeft() : imageView.getLeft();
      final int imageRight = extraView != null ? extraView.getRight() : imageView.getRight();
      final int imageBottom = extraView != null ? extraView.getBottom() : imageView.getBottom();
      final int imageTop = extraView != null ? extraView.getTop() : imageView.getTop();
      clickArea.layout(imageLeft, imageTop, imageRight, imageBottom);

      // Content starts at whichever media view reaches farther right.
      contentView.layout(LayoutUtils.max(imageRight, imageView.getRight()), t, r, b);
      bodyView.layout(0, 0, 0, 0);

      final int showLeft = Math.min(imageView.getLeft(), imageLeft + gap);

      // Both bottom controls are lifted above the video bar's measured height. With height 1080,
      // bar 80 and gap 16 they end at 984.
      LayoutUtils.layoutBottomLeft(bottomView, Math.min(b - t - gap, b - t - videoView.getMeasuredHeight() - gap), showLeft);
      LayoutUtils.layoutBottomRight(soundToggle, Math.min(b - t - gap, b - t - videoView.getMeasuredHeight() - gap), Math.max(imageView.getRight(), imageRight) - padding);

      layoutListener.onOverlapChanged(false);

      // The footer's top is put at b, the bottom edge. measureLandscape has set it GONE in this
      // mode.
      LayoutUtils.layoutTopLeft(footerView, b, contentView.getLeft());
    } else {
      LayoutUtils.layoutBottomLeft(contentView, b - t, l);
      LayoutUtils.layoutCentered(imageView, l, t, r, b);
      LayoutUtils.layoutCentered(extraView, l, t, r, b);

      final int imageLeft = extraView != null ? extraView.getLeft() : imageView.getLeft();
      final int imageRight = extraView != null ? extraView.getRight() : imageView.getRight();
      final int imageBottom = extraView != null ? extraView.getBottom() : imageView.getBottom();

      // In this branch clickArea covers imageView only, even when extraView is present.
      clickArea.layout(imageView.getLeft(), imageView.getTop(), imageView.getRight(), imageView.getBottom());
      bodyView.layout(0, 0, 0, 0);
      LayoutUtils.layoutTopLeft(footerView, contentView.getTop(), contentView.getLeft());

      // Without extraView, showLeft is the smaller of the image left and gap.
      final int showLeft = Math.min(imageView.getLeft(), (extraView == null ? 0 : imageLeft) + gap);

      // The bottom controls end gap above the footer top or the lower media bottom, whichever is
      // higher. soundToggle is inset padding from the right edge of the farther-right media view.
      final int bottom = Math.min(footerView.getTop(), Math.max(imageBottom, imageView.getBottom()));
      LayoutUtils.layoutBottomLeft(bottomView, bottom - gap, showLeft);
      LayoutUtils.layoutBottomRight(soundToggle, bottom - gap, Math.max(imageView.getRight(), imageRight) - padding);

      layoutListener.onOverlapChanged(true);
    }
  }

  /**
   * Without video data only the base setup runs, and no video control is touched.
   */
  @Override
  public void setBanner(AdBanner adBanner) {
    super.setBanner(adBanner);

    final VideoBannerData<VideoData> videoBanner = adBanner.getVideoBanner();
    if (videoBanner == null) {
      return;
    }

    // Shows the video bar and sound toggle. The toggle's icon and content description follow
    // isAutoMute.
    videoView.setVisibility(VISIBLE);

    soundToggle.setVisibility(VISIBLE);
    soundToggle.setOnClickListener(this);
    if (videoBanner.isAutoMute()) {
      soundToggle.setBitmap(soundOffIcon, false);
      soundToggle.setContentDescription("sound_off");
    } else {
      soundToggle.setBitmap(soundOnIcon, false);
      soundToggle.setContentDescription("sound_on");
    }

    playButton.setImageBitmap(playIcon);

    // Resets lastState to 0 for each new banner.
    lastState = 0;

    // Clicks on extraView and on the click area go to this view's click handler.
    if (extraView != null) {
      extraView.setOnClickListener(this);
    }

      clickArea.setOnClickListener(this);

    final VideoData videoData = videoBanner.getMediaData();
    final ImageData preview = videoBanner.getPreview();
    // Takes the media size from the video data when it exists. If videoData is null, the previous
    // mediaWidth and mediaHeight stay in place and are tested first.
    if (videoData != null) {
        mediaWidth = videoData.getWidth();
        mediaHeight = videoData.getHeight();
    }

      // Each later source is used only while a width or height is still not positive. For example,
      // video at 0x0 with a 1280x720 preview ends at 1280x720.
      if ((mediaWidth > 0) && (mediaHeight > 0)) {
          // все ок, могем дальше
      } else if (preview != null) {
          mediaWidth = preview.getWidth();
          mediaHeight = preview.getHeight();
      }

      if ((mediaWidth > 0) && (mediaHeight > 0)) {
          // все ок, могем дальше
      } else {
          // Next comes the banner image, and last that image's bitmap. If no image exists, both
          // steps are skipped and the sizes stay as they were.
          final ImageData imageData = adBanner.getImage();
          if (imageData != null) {
              mediaWidth = imageData.getWidth();
              mediaHeight = imageData.getHeight();
          }

          if ((mediaWidth > 0) && (mediaHeight > 0)) {
              // все ок, могем дальше
          } else {
              final Bitmap imageBitmap = imageData != null ? imageData.getBitmap() : null;
              if (imageBitmap != null) {
                  mediaWidth = imageBitmap.getWidth();
                  mediaHeight = imageBitmap.getHeight();
              }
          }
      }
  }

  /**
   * videoView is placed at the bottom-left first because layoutPortrait reads its top to position
   * the CTA container.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    if (videoView.getVisibility() == VISIBLE) {
      LayoutUtils.layoutBottomLeft(videoView, bottom - top, left);
    }

    final int width = right - left;
    final int height = bottom - top;

    if (width < height) {
      layoutPortrait(left, top, right, bottom);
    } else {
      layoutLandscape(left, top, right, bottom);
    }

    // The playback controls centre on the combined media box. Left and top come from extraView
    // when present; right and bottom are the farther edges of both views.
    final int imageTop = extraView != null ? extraView.getTop() : imageView.getTop();
    final int imageLeft = extraView != null ? extraView.getLeft() : imageView.getLeft();
    final int imageRight = LayoutUtils.max(extraView != null ? extraView.getRight() : 0, imageView.getRight());
    final int imageBottom = LayoutUtils.max(extraView != null ? extraView.getBottom() : 0, imageView.getBottom());

    if (progressView.getVisibility() == VISIBLE) {
      LayoutUtils.layoutCentered(progressView, imageLeft, imageTop, imageRight, imageBottom);
    }

    if (playButton.getVisibility() == VISIBLE) {
      if (secondaryButton.getVisibility() != VISIBLE) {
        LayoutUtils.layoutCentered(playButton, imageLeft, imageTop, imageRight, imageBottom);
      } else {
        // Play and secondary buttons are centred as one group with padding between them. Media
        // 1080 wide, play 100, padding 20 and secondary 200 give diff = (1080 - 320) / 2 = 380.
        // The secondary button starts 20 past play's right edge.
        final int diff = (imageRight - imageLeft - (playButton.getMeasuredWidth() + padding + secondaryButton.getMeasuredWidth())) / 2;
        final int buttonsTop = imageTop + (imageBottom - imageTop - playButton.getMeasuredHeight()) / 2;

        LayoutUtils.layoutTopLeft(playButton, buttonsTop, imageLeft + diff);
        LayoutUtils.layoutTopLeft(secondaryButton, buttonsTop, playButton.getRight() + padding);
      }
    }

    // Icon or lowerView goes at the top right, and the close button one padding below the lower of
    // them.
    LayoutUtils.layoutTopRight(iconView.getVisibility() == VISIBLE ? iconView : lowerView, iconMargin + top, width - iconMargin);

    final int closeTop = LayoutUtils.max(top + padding, iconView.getBottom() + padding, lowerView.getBottom() + padding);
    LayoutUtils.layoutTopRight(closeView, closeTop, right - padding);
  }

  /**
   * Fits the media with the same rule as the image banner: the smaller of width and height scale
   * decides. Media 1280x720 in 1080x1920 gives 1080x607.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
      final int imageWidth;
      final int imageHeight;

      if ((mediaWidth > 0) && (mediaHeight > 0)) {
          final float aspectRatio = (float) mediaWidth / mediaHeight;
          final float widthScale = widthSize / (float) mediaWidth;
          final float heightScale = heightSize / (float) mediaHeight;

          if (Math.min(widthScale, heightScale) == widthScale && aspectRatio > 0) {
              // HORIZONTAL SCALE
              imageWidth = widthSize;
              imageHeight = (int) (widthSize / aspectRatio);
          } else {
              // VERTICAL SCALE
              imageWidth = (int) (heightSize * aspectRatio);
              imageHeight = heightSize;
          }
      } else {
          imageWidth = widthSize;
          imageHeight = heightSize;
      }

      // Both media views may use up to the fitted size, while clickArea is exactly that size. They
      // are measured before the orientation step because it reads these sizes.
      LayoutUtils.measure(extraView, imageWidth, imageHeight, MeasureSpec.AT_MOST);
      LayoutUtils.measure(imageView, imageWidth, imageHeight, MeasureSpec.AT_MOST);
      LayoutUtils.measure(clickArea, imageWidth, imageHeight, MeasureSpec.EXACTLY);

    if (widthSize < heightSize) {
      measurePortrait(widthSize, heightSize);
    } else {
      measureLandscape(widthSize, heightSize);
    }

    // The sound toggle, icon and lowerView get fixed square sizes.
    LayoutUtils.measure(soundToggle, soundSize, soundSize, MeasureSpec.EXACTLY);
    //  measure icon
    LayoutUtils.measure(iconView, iconSize, iconSize, MeasureSpec.EXACTLY);

    LayoutUtils.measure(lowerView, lowerSize, lowerSize, MeasureSpec.EXACTLY);

    // secondaryButton is measured only next to a visible play button. It is exactly as tall as
    // play and at most the full width. progressView is measured either way.
    if (playButton.getVisibility() == VISIBLE) {
      LayoutUtils.measure(playButton, buttonSize, buttonSize, MeasureSpec.EXACTLY);

      if (secondaryButton.getVisibility() == VISIBLE) {
        secondaryButton.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(playButton.getMeasuredHeight(), MeasureSpec.EXACTLY));
      }
    }

    LayoutUtils.measure(progressView, buttonSize, buttonSize, MeasureSpec.EXACTLY);

    // The video bar is measured to exactly the full width by videoHeight. landscape layout
    // subtracts this height to lift the bottom controls.
    LayoutUtils.measure(videoView, widthSize, videoHeight, MeasureSpec.EXACTLY);
    //  measure bottom view
    LayoutUtils.measure(bottomView, widthSize, heightSize, MeasureSpec.AT_MOST);
    LayoutUtils.measure(closeView, widthSize, heightSize, MeasureSpec.AT_MOST);

    setMeasuredDimension(widthSize, heightSize);
  }
}
