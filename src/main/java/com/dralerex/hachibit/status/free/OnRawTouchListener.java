/*
 * Single-method callback that is given a raw MotionEvent and returns a boolean result.
 */
package com.dralerex.hachibit.status.free;

import android.view.MotionEvent;

interface OnRawTouchListener {
    boolean onRawTouch(MotionEvent event);
}
