/*
 * Runs a ticker over a queue of NotificationText items, with the head shown on screen. enqueue
 * either replaces a queued match or appends. When the queue was empty, it loads the new head into
 * the icon and text switchers, calls show and starts the 3-second timer. TextScrollRunnable then
 * advances one line per tick, re-arms the timer and calls hide when the queue is exhausted.
 * Subclasses decide what show and hide do to the surrounding layout.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Queues notification texts and shows them in the bar one line at a time,
 * hiding itself once the queue is empty.
 */
abstract class NotificationSwitcher {

    /**
     * A Handler built with no arguments binds to the constructing thread's looper, so delayed
     * scroll steps run on that thread.
     */
    private Handler handler = new Handler();
    private NotificationBarView barView;
    private Runnable scrollTask = new TextScrollRunnable(this);

    Context context;
    ImageSwitcher iconSwitcher;
    TextSwitcher textSwitcher;
    TextPaint textPaint;
    /**
     * Raw list of NotificationText. Index 0 is the item on screen and later indexes wait their
     * turn.
     */
    ArrayList items = new ArrayList();

    NotificationSwitcher(Context context, NotificationBarView barView) {
        this.context = context;
        this.barView = barView;

        iconSwitcher = (ImageSwitcher) barView.findViewById(R.id.icon_switcher);
        iconSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
        iconSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        textSwitcher = (TextSwitcher) barView.findViewById(R.id.text_switcher);
        textSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
        textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        textSwitcher.setFactory(new TextViewFactory(this));

        // setFactory has already created the switcher's two children, so child 0 exists here. Its
        // paint is what NotificationText measures lines with.
        textPaint = ((TextView) textSwitcher.getChildAt(0)).getPaint();
    }

    /**
     * Each call posts one more delayed step. The runnable calls this again after showing a line,
     * which gives one line every 3000 ms.
     */
    final void scheduleScroll() {
        handler.postDelayed(scrollTask, 3000L);
    }

    final void enqueue(NotificationInfo key, Drawable icon, CharSequence text) {
        int size = items.size();

        NotificationText newEntry = new NotificationText(this, key, icon, text);

        // If it's already queued behind the current item, replace it in place
        for (int i = 1; i < size; i++) {
            NotificationText nt = (NotificationText) items.get(i);
            // Matches by id and package, so pkg must be non-null on the incoming key. Index 0 is
            // skipped, so the item on screen is never swapped out mid-display.
            if (key.id == nt.info.id && key.pkg.equals(nt.info.pkg)) {
                items.set(i, newEntry);
                return;
            }
        }

        // A key that matches only the current head is appended as a new entry, so the same
        // notification can run twice in a row.
        items.add(newEntry);

        // items.size() is always above zero after add, so this branch runs exactly when the queue
        // was empty before the call.
        if ((size == 0) && (items.size() > 0)) {
            NotificationText nt = (NotificationText) items.get(0);

            // the first item's icon is set here directly
            nt.showIcon = false;

            // With first-view animation off and the switcher reset, the new head appears at once
            // instead of sliding in.
            iconSwitcher.setAnimateFirstView(false);
            iconSwitcher.reset();
            iconSwitcher.setImageDrawable(nt.icon);

            textSwitcher.setAnimateFirstView(false);
            textSwitcher.reset();
            // nextLine also sets nextPosition, which is where the first scroll step continues.
            textSwitcher.setText(nt.nextLine());

            show();

            scheduleScroll();
        }

        // Only appending calls reach this line; the replace-in-place path returns before the
        // background is reapplied from preferences.
        int color = Prefs.getBackgroundColor(context);

        barView.setBackgroundColor(color);
    }

    /**
     * Shows the current line of the first queued item without animation.
     */
    final void showCurrent() {
        // Does nothing on an empty queue. Position is not advanced here; nextLine only recomputes
        // nextPosition.
        if (items.size() > 0) {
            NotificationText text = (NotificationText) items.get(0);
            CharSequence line = text.nextLine();
            textSwitcher.setCurrentText(line);
        }
    }

    // Call this to display the ticker view.
    abstract void show();

    // Call this to hide the ticker view.
    abstract void hide();

    /**
     * Restyles both switcher children, and returns early if the switcher was never assigned. The
     * casts hold because TextViewFactory makes EightBitTextView children.
     */
    public final void applyStyle(Context context) {
        if (textSwitcher == null) {
            return;
        }

        for (int i = 0; i < 2; i++) {
            EightBitTextView tv = (EightBitTextView) textSwitcher.getChildAt(i);
            if (tv != null) {
                tv.applyStyle(context);
            }
        }

    }
}
