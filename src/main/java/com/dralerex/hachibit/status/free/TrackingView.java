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
  
  public TrackingView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.mDisplay = ((WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
  }
  
  /**
   * Back is consumed by returning true without calling super, so it never reaches child views.
   * Every other key is dispatched normally.
   */
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
	  paramKeyEvent.getAction(); 

    switch (paramKeyEvent.getKeyCode()){
    case KeyEvent.KEYCODE_BACK:
    	boolean bool = true;
    	return bool;
    default:
    	return super.dispatchKeyEvent(paramKeyEvent);
    }
  }
  
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
  }
  
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
  }
}
