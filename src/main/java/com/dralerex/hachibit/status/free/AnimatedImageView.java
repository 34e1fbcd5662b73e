/*
 * Keeps an image view's frame animation running only while the view is attached to a window. Each
 * new drawable or resource goes through updateAnimation, which stops the previous animation,
 * remembers the new drawable if it is an AnimationDrawable, and starts it at once only when
 * attached. The attach and detach callbacks start or stop the remembered animation and flip the
 * attached flag that updateAnimation reads.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Displays a drawable resource, starting animation if it is
 * an {@link AnimationDrawable}.
 */
public class AnimatedImageView extends ImageView {
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; decides whether a newly set
     * animation starts at once or waits for attachment.
     */
    boolean attached;
    /**
     * The current drawable as an AnimationDrawable, or null when the drawable is of any other
     * type.
     */
    AnimationDrawable animation;

    public AnimatedImageView(Context context) {
        super(context);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateAnimation() {
        Drawable drawable = getDrawable();
        if (attached && animation != null) {
            animation.stop();
        }
        if (drawable instanceof AnimationDrawable) {
            animation = (AnimationDrawable) drawable;
            if (attached) {
                animation.start();
            }
        } else {
            animation = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animation != null) {
            animation.start();
        }
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animation != null) {
            animation.stop();
        }
        attached = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateAnimation();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateAnimation();
    }
}
