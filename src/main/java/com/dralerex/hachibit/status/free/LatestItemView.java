/*
 * A frame layout that sends every touch straight to its own onTouchEvent, so its children never
 * receive touches.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class LatestItemView extends FrameLayout {
	
	public LatestItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
		return this.onTouchEvent(event);
    }
    
}
