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

/**
 * Floating snapshot of a view, shown in its own window, that follows the finger during a drag.
 */
public final class DragShadowView
  extends ImageView
{
  private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
  private static final int OVERLAY_COLOR = Color.argb(128, 255, 255, 255);
  private int[] mLocation;
  private WindowManager.LayoutParams mLayoutParams;
  private boolean mShowing = false;
  private int mTouchOffsetX;
  private int mTouchOffsetY;
  private WindowManager mWindowManager;
  
  public DragShadowView(Context paramContext)
  {
    super(paramContext);
    
    this.mLocation = new int[2];
    this.mWindowManager = ((WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE));
    this.mLayoutParams = new WindowManager.LayoutParams();
    this.mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    this.mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    this.mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    this.mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    this.mLayoutParams.format = PixelFormat.TRANSLUCENT;
    this.mLayoutParams.windowAnimations = 0;
  }
  
  private void updatePosition(int paramInt1, int paramInt2)
  {
    // Example: view at window location (100, 50), touch offset (10, 5), touch at (10, 5) gives x =
    // 100 and y = 30. The extra 20 lifts the shadow above the finger.
    this.mLayoutParams.x = (paramInt1 + this.mLocation[0] - this.mTouchOffsetX);
    this.mLayoutParams.y = (paramInt2 + this.mLocation[1] - this.mTouchOffsetY - 20);
  }
  
  public final void hide()
  {
    if (this.mShowing)
    {
      this.mWindowManager.removeView(this);
      this.mShowing = false;
    }
  }
  
  public final void move(int paramInt1, int paramInt2)
  {
    // Moves before show, or after hide, are ignored.
    if (this.mShowing)
    {
      updatePosition(paramInt1, paramInt2);
      this.mWindowManager.updateViewLayout(this, this.mLayoutParams);
    }
  }
  
  public final void show(int paramInt1, int paramInt2, View paramView)
  {
    // Hiding first keeps this view from being added to the window manager twice.
    if (this.mShowing) {
      hide();
    }
    this.mTouchOffsetX = paramInt1;
    this.mTouchOffsetY = paramInt2;
    paramView.getLocationInWindow(this.mLocation);
    // The source view must have a non-zero size, since createBitmap rejects a zero width or
    // height.
    Bitmap localBitmap = Bitmap.createBitmap(paramView.getWidth(), paramView.getHeight(), BITMAP_CONFIG);
    Canvas localCanvas = new Canvas();
    localCanvas.setBitmap(localBitmap);
    paramView.draw(localCanvas);
    setImageBitmap(localBitmap);
    setBackgroundColor(OVERLAY_COLOR);
    updatePosition(paramInt1, paramInt2);
    this.mWindowManager.addView(this, this.mLayoutParams);
    this.mShowing = true;
  }
}
