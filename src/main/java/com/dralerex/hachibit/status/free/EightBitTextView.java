/*
 * A TextView that takes its typeface, text size and color from Prefs when built or whenever
 * applyStyle is called again. The size is the stored size level minus 5 plus a base chosen by
 * style mode, set in dip, and the size setters keep currentTextSize in pixels in step. Size and
 * text changes set a dirty flag, and the spacing setter records its arguments.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that applies the app's typeface, text size and text color settings.
 */
public class EightBitTextView extends TextView {

    private boolean autoFit = true;
    private boolean dirty = false;
    /**
     * Style mode read from Prefs; the value 5 selects the larger base size in applyStyle.
     */
    private int styleMode;
    
    private float currentTextSize;
    private float minSize = 0.0f;
    private float maxSize = 20;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    public EightBitTextView(Context context) {
        this(context, null);
    }

    public EightBitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public EightBitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both shorter constructors chain here, so every instance is styled before its text size
        // is recorded.
        this.applyStyle(context);
        currentTextSize = getTextSize();
    }

    public final void applyStyle(Context context) {
    	this.styleMode = Prefs.getStyleMode(context);
        setTypeface(Prefs.getTypeface(context));
        
        // Example: level 7 gives 2, so the size is 20 dip in most style modes and 26 dip in style
        // mode 5.
        int size = Prefs.getTextSizeLevel(context)-5;
        if (styleMode != 5) {
        	size += 18;
        	// Goes through the overridden setTextSize, so currentTextSize is updated too.
        	setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        } else {
        	size += 24;
        	setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        setTextColor(Prefs.getTextColor(context));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Marks dirty only when width or height actually changes.
        if (w != oldw || h != oldh) {
            dirty = true;
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        dirty = true;
    }

    @Override
    public void setLineSpacing(float add, float multiplier) {
        super.setLineSpacing(add, multiplier);

        lineSpacingMultiplier = multiplier;
        lineSpacingExtra = add;
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // Forces every text into a plain NORMAL buffer, whatever type the caller asks for.
        super.setText(text, BufferType.NORMAL);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize returns pixels, so currentTextSize holds the size after unit conversion.
        currentTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        currentTextSize = getTextSize();
    }
}
