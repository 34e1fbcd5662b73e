/*
 * Creates the views that the ticker's TextSwitcher alternates between: EightBitTextView children
 * that wrap their content and are centered vertically in the switcher's frame.
 * NotificationSwitcher casts these children to EightBitTextView, so changing the type here breaks
 * applyStyle.
 */
package com.dralerex.hachibit.status.free;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

final class TextViewFactory implements ViewSwitcher.ViewFactory {
    final NotificationSwitcher owner;

    TextViewFactory(NotificationSwitcher owner) {
        this.owner = owner;
    }

    @Override
    public final View makeView() {
        EightBitTextView tv = new EightBitTextView(owner.context);

        tv.setGravity(Gravity.CENTER_VERTICAL);

        tv.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        return tv;
    }
}
