package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;

/** An image button that shows a bitmap either scaled to fit or at its own size, centred. */
public class IconButton extends ImageButton {
  public IconButton(final Context context) {
    super(context);
  }

  public void setBitmap(final Bitmap bitmap, final boolean fit) {
    setScaleType(fit ? ScaleType.FIT_CENTER : ScaleType.CENTER);
    setImageBitmap(bitmap);
  }
}
