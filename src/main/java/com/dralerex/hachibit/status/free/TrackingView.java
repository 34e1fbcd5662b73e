/*
 * A LinearLayout that swallows the Back key: dispatchKeyEvent returns true for KEYCODE_BACK
 * without passing the event on, while every other key goes through the normal dispatch.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class TrackingView
  extends LinearLayout
{
  final Display mDisplay;
  
  public TrackingView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.mDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
  }
  
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    switch (event.getKeyCode()){
    case KeyEvent.KEYCODE_BACK:
    	// Returning true marks both the key down and the key up as handled, so nothing past this
    	// view receives Back.
    	return true;
    default:
    	return super.dispatchKeyEvent(event);
    }
  }
  
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
  }
  
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
  }
}
