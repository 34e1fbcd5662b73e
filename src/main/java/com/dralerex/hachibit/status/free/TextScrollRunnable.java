/*
 * Performs one scroll step of the ticker and is run by the switcher's handler. It resumes the head
 * item at nextPosition, skips whitespace and blank wrapped lines, shows the next non-empty line
 * and schedules another step. Items with no lines left are removed and the loop moves on to the
 * next one; an empty queue hides the ticker.
 */
package com.dralerex.hachibit.status.free;

import android.text.StaticLayout;
import android.text.TextUtils;

final class TextScrollRunnable implements Runnable {
    final NotificationSwitcher owner;

    TextScrollRunnable(NotificationSwitcher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        while (owner.items.size() > 0) {
            NotificationText item = (NotificationText) owner.items.get(0);
            CharSequence line;

            if (item.showIcon) {
                owner.iconSwitcher.setImageDrawable(item.icon);
            }
            item.showIcon = false; // show icon only once

            // Skip any whitespace.
            int tmpPos = item.nextPosition;
            int length = item.text.length();
            for (; tmpPos < length && !TextUtils.isGraphic(item.text.charAt(tmpPos)); tmpPos++) {}

            if (tmpPos < length) {
                CharSequence subtext = item.text.subSequence(tmpPos, item.text.length());
                StaticLayout subLayout = item.layoutFor(subtext);
                final int subLineCount = subLayout.getLineCount();
                line = null;
                for (int lineIndex = 0; lineIndex < subLineCount; lineIndex++) {
                    int tmpStart = subLayout.getLineStart(lineIndex);
                    final int tmpEnd = subLayout.getLineEnd(lineIndex);
                    // nextPosition points at the start of the next wrapped line, or at the end of
                    // the text for the last line, so a later step finds nothing and drops the
                    // item. Example: tmpPos 10 and a next line starting at 8 in subtext give 18.
                    if (lineIndex == (subLineCount - 1)) {
                        item.nextPosition = length;
                    } else {
                        item.nextPosition = tmpPos + subLayout.getLineStart(lineIndex + 1);
                    }
                    // see if anything survives
                    line = NotificationText.trimmedRange(subtext, tmpStart, tmpEnd);
                    if (line != null) {
                        item.position = tmpPos + tmpStart;
                        break;
                    }
                }
                if (line == null) {
                    item.position = length; // This one is done.
                }

            } else {
                line = null;
            }

            // Only a shown line schedules another step. Otherwise the head is dropped and the next
            // item's icon and text are tried in this same run.
            if (line != null) {
                owner.textSwitcher.setText(line);
                owner.scheduleScroll();
                break;
            } else {
                owner.items.remove(0);
            }
        }

        // Also reached at once if the queue was already empty when the step fired.
        if (owner.items.size() == 0) {
            owner.hide();
        }
    }
}
