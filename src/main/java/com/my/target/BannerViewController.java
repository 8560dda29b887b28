package com.my.target;

import android.view.View;

public final class BannerViewController {
  private BannerViewController() {
  }

  /** Implemented by the banner's owner to hear about layout changes and clicks. */
  public interface LayoutListener {
    /** Called after each layout: true when the texts cover part of the media. */
    void onOverlapChanged(boolean overlap);

    /** Called for every click that the banner handles. */
    void onClick(View view);
  }
}
