package com.my.target;

import android.view.View;
import android.view.View.MeasureSpec;

/**
 * Measuring and placing helpers for the banners. Each view call does nothing for a null or GONE
 * view, so a collapsed view keeps the bounds it had.
 */
final class LayoutUtils {
  private LayoutUtils() {
  }

  private static boolean skipped(final View view) {
    return view == null || view.getVisibility() == View.GONE;
  }

  /** Measures the view with both specs in the given mode. */
  static void measure(final View view, final int width, final int height, final int mode) {
    if (!skipped(view)) {
      view.measure(MeasureSpec.makeMeasureSpec(width, mode), MeasureSpec.makeMeasureSpec(height, mode));
    }
  }

  /** Puts the view at its measured size with the given corner at the point. */
  private static void layoutAt(final View view, final int left, final int top) {
    if (!skipped(view)) {
      view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
    }
  }

  static void layoutTopLeft(final View view, final int top, final int left) {
    layoutAt(view, left, top);
  }

  static void layoutTopRight(final View view, final int top, final int right) {
    if (view != null) {
      layoutAt(view, right - view.getMeasuredWidth(), top);
    }
  }

  static void layoutBottomLeft(final View view, final int bottom, final int left) {
    if (view != null) {
      layoutAt(view, left, bottom - view.getMeasuredHeight());
    }
  }

  static void layoutBottomRight(final View view, final int bottom, final int right) {
    if (view != null) {
      layoutAt(view, right - view.getMeasuredWidth(), bottom - view.getMeasuredHeight());
    }
  }

  /** Centres the view at its measured size in the box l, t, r, b. */
  static void layoutCentered(final View view, final int l, final int t, final int r, final int b) {
    if (view != null) {
      layoutAt(view, l + (r - l - view.getMeasuredWidth()) / 2, t + (b - t - view.getMeasuredHeight()) / 2);
    }
  }

  static int max(final int... values) {
    int result = Integer.MIN_VALUE;
    for (final int value : values) {
      result = Math.max(result, value);
    }
    return result;
  }
}
