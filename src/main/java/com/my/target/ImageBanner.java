/*
 * Lays out a single-image banner using the child views inherited from BannerLayout. It picks a
 * portrait arrangement when width is less than height and a landscape arrangement otherwise.
 * onMeasure first fits imageView to mediaWidth and mediaHeight. The portrait or landscape measure
 * step then reads that measured image size to decide which texts stay visible and how much room
 * contentView gets. onLayout repeats the same orientation test to place media, texts, footer and
 * call-to-action, then puts the icon and close button at the top right. Layout reads measured
 * sizes everywhere, so measuring must come first.
 */
package com.my.target;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class ImageBanner extends BannerLayout {
  public ImageBanner(final View mediaLayout, final View mediaBackground, final BannerViewController.LayoutListener listener, final View buttonLayout, final BannerSettings bannerSettings, final Context context) {
    super(mediaLayout, mediaBackground, listener, buttonLayout, bannerSettings, context);
  }

  /**
   * Shows the portrait views and measures them. The disclaimer is switched on only when it has
   * text. contentView is offered the width minus iconSize.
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

    // bodyView takes the full width and exactly the height contentView just measured, so
    // contentView has to be measured first.
    LayoutUtils.measure(bodyView, width, contentView.getMeasuredHeight(), MeasureSpec.EXACTLY);

    // Защита на случай низких разрешений
    final double imageHeight = imageView.getMeasuredHeight();
    // When the fitted image is tall compared with the view, the title is dropped to save room. For
    // example, an image 700 high in a view 1000 high gives 1120 > 1000, so the title goes and the
    // description shows only if it has text.
    if (imageHeight * 1.6 > height) {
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

    // The button spans the width minus padding and ctaSidePadding on both sides. With width 1080,
    // padding 20 and ctaSidePadding 30 it is exactly 980 wide.
    final int buttonWidth = width - (padding * 2) - (ctaSidePadding * 2);
    ctaButton.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height - (padding * 2), MeasureSpec.AT_MOST));

    LayoutUtils.measure(titleTextView, (width - padding * 2), (height - padding * 2), MeasureSpec.AT_MOST);
    LayoutUtils.measure(descriptionTextView, (width - padding * 2), (height - padding * 2), MeasureSpec.AT_MOST);
    LayoutUtils.measure(disclaimerTextView, (width - padding * 2), (height - padding * 2), MeasureSpec.AT_MOST);
    // The footer is measured to exactly the whole view size in portrait.
    LayoutUtils.measure(footerView, width, height, MeasureSpec.EXACTLY);

    LayoutUtils.measure(ctaContainer, ctaSidePadding, ctaHeight, MeasureSpec.AT_MOST);
  }

  /**
   * Landscape hides every text view, the body and the CTA container, so only the media,
   * contentView and possibly the footer remain.
   */
  private void measureLandscape(final int width, final int height) {
    titleTextView.setVisibility(View.GONE);
    descriptionTextView.setVisibility(View.GONE);
    disclaimerTextView.setVisibility(View.GONE);
    bodyView.setVisibility(View.GONE);
    contentView.setVisibility(View.VISIBLE);
    ctaContainer.setVisibility(View.GONE);

    // In side-by-side mode contentView is offered the width left after the wider of extraView and
    // imageView. imageView's measured size comes from onMeasure, which runs before this.
    if (isSideBySide(width)) {
      footerView.setVisibility(View.GONE);
      final int mediaViewWidth = LayoutUtils.max(
          extraView != null ? extraView.getMeasuredWidth() : 0,
          imageView.getMeasuredWidth()
      );
      LayoutUtils.measure(contentView, width - mediaViewWidth, height, MeasureSpec.AT_MOST);
    } else {
      footerView.setVisibility(View.VISIBLE);
      LayoutUtils.measure(contentView, width, height, MeasureSpec.AT_MOST);
    }
    // In both branches the footer is sized exactly to whatever contentView measured.
    LayoutUtils.measure(footerView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), MeasureSpec.EXACTLY);
  }

  /**
   * Places content at top-left, the CTA centred above the bottom padding and the image centred in
   * the whole view, then fits the text block between image bottom and CTA top. Later steps read
   * positions set by earlier ones, such as imageView.getBottom() and ctaButton.getTop(), so the
   * order matters.
   */
  private void layoutPortrait(final int l, final int t, final int r, final int b) {
    LayoutUtils.layoutTopLeft(contentView, t, l);

    LayoutUtils.layoutCentered(ctaButton, 0, b - padding - ctaButton.getMeasuredHeight(), r, b - padding);

    // Изображение, адпатированное по высоте и центрированное
    LayoutUtils.layoutCentered(imageView, l, t, r, b);

    // h is the height of the text block: description plus half a padding, plus padding and height
    // for each visible title and disclaimer. With padding 20, description 60 and title 40 and no
    // disclaimer, h = 60 + 10 + 60 = 130.
    int h = descriptionTextView.getMeasuredHeight() + padding / 2;
    if (titleTextView.getVisibility() == View.VISIBLE) {
      h += padding + titleTextView.getMeasuredHeight();
    }
    if (disclaimerTextView.getVisibility() == View.VISIBLE) {
      h += padding + disclaimerTextView.getMeasuredHeight();
    }

    // These offsets centre each text inside the padded width. tx1 leaves out the left padding,
    // which is added where the title is placed; tx2 and tx3 already include it.
    final int tx1 = (r - l - (padding * 2) - titleTextView.getMeasuredWidth()) / 2;
    final int tx2 = padding + (r - l - (padding * 2) - descriptionTextView.getMeasuredWidth()) / 2;
    final int tx3 = padding + (r - l - (padding * 2) - disclaimerTextView.getMeasuredWidth()) / 2;

    final int imgBottom = imageView.getBottom();
    //если текст влезает в пустой промежуток, то вначале его растягиваем посередине пустоты
    if (h < ctaButton.getTop() - imgBottom) {

      // The text block is centred in the gap. With a 300 px gap and h = 130, offset = 85. Each
      // following text starts at least one padding below the bottom of the one above it.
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
      // The description ends one padding above the disclaimer if that is visible, otherwise above
      // the CTA. The title then gets a zero rectangle, so its top reads 0 in the check below.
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
    // The footer starts one padding above the first text whose top is positive, checked in the
    // order title, description, disclaimer. A top of 0 counts as collapsed, and the CTA top is the
    // final fallback.
    LayoutUtils.layoutTopLeft(bodyView, contentView.getTop(), contentView.getLeft());
    LayoutUtils.layoutTopLeft(footerView, top - padding, l);
    // bottomView ends gap above whichever is higher, the footer top or the image bottom, at gap
    // from the left. The listener is then told there is overlap when the footer rises more than
    // 10% of the image height into it. For an image 600 high, 61 px counts and 60 does not.
    LayoutUtils.layoutBottomLeft(bottomView, Math.min(footerView.getTop(), imageView.getBottom()) - gap, gap);

    // определяем, насколько далеко заехал тизер за нижнюю границу изображения
    layoutListener.onOverlapChanged(imageView.getBottom() - footerView.getTop() > imageView.getMeasuredHeight() * 0.1);

    // The CTA container's bottom goes at the view height plus bottomOffset, and its right edge at
    // r plus bottomOffset.
    LayoutUtils.layoutBottomRight(ctaContainer, b - t + bottomOffset, r + bottomOffset);
  }

  /**
   * Side by side, the media sits at the left in its measured width, contentView fills the rest,
   * the body collapses and overlap is reported false. Otherwise contentView anchors to the bottom,
   * the media is centred over the whole view, clickArea matches the image, the footer sits at
   * content top and overlap is reported true.
   */
  private void layoutLandscape(final int l, final int t, final int r, final int b) {
    if (isSideBySide(r - l)) {
      LayoutUtils.layoutCentered(imageView, l, t, l + imageView.getMeasuredWidth(), b);
      LayoutUtils.layoutCentered(extraView, l, t, l + (extraView != null ? extraView.getMeasuredWidth() : 0), b);

      contentView.layout(imageView.getRight(), t, r, b);
      bodyView.layout(0, 0, 0, 0);

      // showLeft is never more than gap.
      final int showLeft = Math.min(imageView.getLeft(), gap);

      LayoutUtils.layoutBottomLeft(bottomView, b - t - gap, showLeft);

      layoutListener.onOverlapChanged(false);
    } else {

      LayoutUtils.layoutBottomLeft(contentView, b - t, l);
      LayoutUtils.layoutCentered(imageView, l, t, r, b);
      LayoutUtils.layoutCentered(extraView, l, t, r, b);

      clickArea.layout(imageView.getLeft(), imageView.getTop(), imageView.getRight(), imageView.getBottom());
      bodyView.layout(0, 0, 0, 0);
      LayoutUtils.layoutTopLeft(footerView, contentView.getTop(), contentView.getLeft());

      final int showLeft = Math.min(imageView.getLeft(), gap);
      final int bottom = Math.min(footerView.getTop(), imageView.getBottom());
      LayoutUtils.layoutBottomLeft(bottomView, bottom - gap, showLeft);

      layoutListener.onOverlapChanged(true);
    }
  }

  /**
   * After the base setup, hides the extra view and the click area. layoutLandscape still gives
   * clickArea bounds, but it stays invisible here.
   */
  @Override
  public void setBanner(final AdBanner adBanner) {
    super.setBanner(adBanner);

    if (extraView != null) {
      extraView.setVisibility(View.GONE);
    }
    clickArea.setVisibility(View.GONE);
  }

  /**
   * A square view takes the landscape path, since only width < height selects portrait. The icon
   * goes top right, or lowerView when the icon is not VISIBLE. The close button goes one padding
   * below the lower of the two, and never above top plus padding.
   */
  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
    final int width = right - left;
    final int height = bottom - top;

    if (width < height) {
      layoutPortrait(left, top, right, bottom);
    } else {
      layoutLandscape(left, top, right, bottom);
    }

    LayoutUtils.layoutTopRight(iconView.getVisibility() == VISIBLE ? iconView : lowerView, iconMargin + top, width - iconMargin);

    final int closeTop = LayoutUtils.max(top + padding, iconView.getBottom() + padding, lowerView.getBottom() + padding);
    LayoutUtils.layoutTopRight(closeView, closeTop, right - padding);
  }

  /**
   * Fits the media into the offered size keeping its aspect ratio, and the smaller scale wins.
   * Media 1280x720 in 1080x1920 has widthScale 0.84 < 1.78, giving 1080x607. Media 720x1280 in
   * 1920x1080 has heightScale 0.84 smaller, giving 607x1080. Without positive media sizes the
   * image is offered the whole size.
   */
  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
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

    // imageView is measured before the orientation step because measurePortrait and
    // measureLandscape both read its measured size.
    LayoutUtils.measure(imageView, imageWidth, imageHeight, MeasureSpec.AT_MOST);

    if (widthSize < heightSize) {
      measurePortrait(widthSize, heightSize);
    } else {
      measureLandscape(widthSize, heightSize);
    }

    //  measure icon
    LayoutUtils.measure(iconView, iconSize, iconSize, MeasureSpec.EXACTLY);

    //  measure bottom view
    LayoutUtils.measure(bottomView, widthSize, heightSize, MeasureSpec.AT_MOST);
    LayoutUtils.measure(closeView, widthSize, heightSize, MeasureSpec.AT_MOST);

    setMeasuredDimension(widthSize, heightSize);
  }
}
