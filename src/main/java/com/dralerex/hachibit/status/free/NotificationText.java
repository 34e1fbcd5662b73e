/*
 * One queued ticker entry: the full text, its icon and key, plus two offsets into the text.
 * nextLine lays out the rest of the text from position at the switcher's inner width and returns
 * the first line trimmed. It records in nextPosition where the following line starts, and
 * TextScrollRunnable resumes from there.
 */
package com.dralerex.hachibit.status.free;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

final class NotificationText {
    NotificationInfo info;
    CharSequence text;
    Drawable icon;

    /**
     * Where we are in the most-recently-used text
     */
    int position;
    /**
     * Offset just past the last line handed out; the next scroll step resumes here after skipping
     * whitespace.
     */
    int nextPosition;
    /**
     * True until the icon has been pushed to the icon switcher once.
     */
    boolean showIcon;
    final NotificationSwitcher owner;

    NotificationText(NotificationSwitcher owner, NotificationInfo info, Drawable icon, CharSequence text) {
        this.owner = owner;
        this.info = info;
        this.icon = icon;
        this.text = text;

        int tmpPos = 0;
        int length = text.length();
        // Skip leading whitespace.
        for (; tmpPos < length && !TextUtils.isGraphic(text.charAt(tmpPos)); tmpPos++) {}
        position = tmpPos;
        nextPosition = tmpPos;
        showIcon = true;
    }

    // Returns the range without trailing whitespace, or null if nothing is left.
    static CharSequence trimmedRange(CharSequence text, int start, int end) {
        // Example: text "hi  " with start 0 and end 4 trims back to end 2 and returns "hi". A
        // range of only spaces returns null.
        for (; end > start && !TextUtils.isGraphic(text.charAt(end - 1)); end--) {}
        return end > start ? text.subSequence(start, end) : null;
    }

    final StaticLayout layoutFor(CharSequence subtext) {
        // Wraps at the switcher's width minus its left and right padding, with normal spacing and
        // font padding included.
        int width = owner.textSwitcher.getWidth() - owner.textSwitcher.getPaddingLeft()
                - owner.textSwitcher.getPaddingRight();
        return new StaticLayout(subtext, owner.textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f,  0.0f, true);
    }

    final CharSequence nextLine() {
        // A position equal to the length is let through. It lays out an empty string, which still
        // has one line, and trimming then returns null.
        if (position > text.length()) {
            return null;
        }
        CharSequence subtext = text.subSequence(position, text.length());
        StaticLayout out = layoutFor(subtext);
        int linecount = out.getLineCount();
        if (linecount <= 0) {
            throw new RuntimeException("lineCount=" + linecount + " current=" + position + " text=" + text);
        }
        int linestart = out.getLineStart(0);
        int lineend = out.getLineEnd(0);
        // getLineEnd is relative to subtext, so position is added back to make an index into text.
        // Example: position 5 and a first line ending at 12 give nextPosition 17.
        nextPosition = position + lineend;
        return trimmedRange(subtext, linestart, lineend);
    }
}
