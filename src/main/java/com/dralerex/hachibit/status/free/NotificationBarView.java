/*
 * A frame layout that reports raw touch events to one OnRawTouchListener while leaving normal
 * dispatch to its children. onInterceptTouchEvent reports each event offered to it and never
 * intercepts on its own account. onTouchEvent reports the rest except down and outside and always
 * consumes them.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class NotificationBarView extends FrameLayout {
    
    /**
     * Null until setListener is called; every forwarding checks for null first.
     */
    private OnRawTouchListener listener;
    
    boolean touchActive = false;
    int startX = 0;
    int startY = 0;
    long downTime = 0;
    
    public NotificationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public final void setListener(OnRawTouchListener listener) {
        this.listener = listener;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        
        if (listener == null) {
            return super.onInterceptTouchEvent(event);
        }

        // Reported before any child sees the event; the default, non-intercepting answer is then
        // returned, so children still get the touch.
        listener.onRawTouch(event);            
        return super.onInterceptTouchEvent(event);
        
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /* DOWN と OUTSIDE 以外をリスナーに渡し、常に消費する */
        if (event.getAction() != MotionEvent.ACTION_DOWN && 
            event.getAction() != MotionEvent.ACTION_OUTSIDE &&
            listener != null) {
            listener.onRawTouch(event);    
        }
        
        // Claiming the down keeps the rest of the gesture coming here; the down itself was already
        // reported by onInterceptTouchEvent, so skipping it avoids reporting it twice.
        return true;
    }
    
}
