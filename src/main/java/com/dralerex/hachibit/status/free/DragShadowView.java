/*
 * Shows a half-transparent snapshot of a dragged view in its own window and moves it with the
 * finger. show draws the view into a bitmap and adds this view to the WindowManager, move
 * repositions that window, and hide removes it. mShowing records whether the window is added, so
 * move and hide do nothing before show.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public final class DragShadowView
  extends ImageView
{
  private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
  /**
   * White at alpha 128 of 255, set as the background behind the snapshot.
   */
  private static final int OVERLAY_COLOR = Color.argb(128, 255, 255, 255);
  private int[] mLocation;
  private WindowManager.LayoutParams mLayoutParams;
  private boolean mShowing = false;
  private int mTouchOffsetX;
  private int mTouchOffsetY;
  private WindowManager mWindowManager;
  
  public DragShadowView(Context context)
  {
    super(context);
    
    this.mLocation = new int[2];
    this.mWindowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
    this.mLayoutParams = new WindowManager.LayoutParams();
    this.mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    this.mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    this.mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    // The window takes neither focus nor touches, so touch events keep reaching the views beneath
    // it during the drag.
    this.mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    this.mLayoutParams.format = PixelFormat.TRANSLUCENT;
    this.mLayoutParams.windowAnimations = 0;
  }
  
  private void updatePosition(int x, int y)
  {
    // Keeps the touched point of the snapshot under the finger, lifted 20 pixels. For example, a
    // touch at (30, 10) in a view at window position (100, 200) gives x = 100 and y = 180 at show;
    // a later move to (50, 10) gives x = 120.
    this.mLayoutParams.x = (x + this.mLocation[0] - this.mTouchOffsetX);
    this.mLayoutParams.y = (y + this.mLocation[1] - this.mTouchOffsetY - 20);
  }
  
  public final void hide()
  {
    if (this.mShowing)
    {
      this.mWindowManager.removeView(this);
      this.mShowing = false;
    }
  }
  
  public final void move(int x, int y)
  {
    if (this.mShowing)
    {
      updatePosition(x, y);
      this.mWindowManager.updateViewLayout(this, this.mLayoutParams);
    }
  }
  
  public final void show(int x, int y, View view)
  {
    // An already added window is removed first, so this view is never added to the WindowManager
    // twice.
    if (this.mShowing) {
      hide();
    }
    this.mTouchOffsetX = x;
    this.mTouchOffsetY = y;
    view.getLocationInWindow(this.mLocation);
    // The bitmap takes the view's current size, so the view must already be laid out. createBitmap
    // throws when the width or height is 0.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), BITMAP_CONFIG);
    Canvas canvas = new Canvas();
    canvas.setBitmap(bitmap);
    view.draw(canvas);
    setImageBitmap(bitmap);
    setBackgroundColor(OVERLAY_COLOR);
    updatePosition(x, y);
    this.mWindowManager.addView(this, this.mLayoutParams);
    this.mShowing = true;
  }
}
