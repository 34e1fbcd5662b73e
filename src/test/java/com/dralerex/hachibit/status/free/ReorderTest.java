/*
 * Checks the reorder screen, SettingDragListActivity, which is opened from the settings screen's
 * button. rows flattens its items into package names, with each separator shown as "|" and its
 * label. drag imitates a user on DragListView with touches, a long click and a drop. Saving writes
 * the three section preferences and rebuilds the running bar. The add screen is handed the current
 * sections and returns its own through an activity result.
 */
package com.dralerex.hachibit.status.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReorderTest {

    /** Opens the reorder screen from the settings screen's button. */
    static SettingDragListActivity open(Host host) {
        // The click only records the started intent, so the test builds the activity from that
        // intent itself.
        host.activity.findViewById(R.id.reorder).performClick();
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        SettingDragListActivity activity = Robolectric.buildActivity(SettingDragListActivity.class, intent).setup().get();
        Host.idle();
        return activity;
    }

    private static List<String> rows(SettingDragListActivity activity) {
        List<String> rows = new ArrayList<>();
        for (Object o : activity.items) {
            AppInfo info = (AppInfo) o;
            // Separators are kept apart by their labels, so two separators with the same label
            // look identical in the list.
            rows.add("separator".equals(info.packageName) ? "|" + info.label : info.packageName);
        }
        return rows;
    }

    /** Dispatches a touch at x on the row, then recycles the event, as the system does. */
    private static void touch(DragListView list, int action, int position, int x) {
        // The child index is counted from the first visible position; a row that is not laid out
        // gives null here and the next line throws.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        int y = row.getTop() + row.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.onTouchEvent(event);
        // The list must not hold on to the event after dispatch, because it is recycled straight
        // away.
        event.recycle();
    }

    /**
     * A long press on a row, a little shaken, then a drag to another row and a drop. Gives where
     * the dragged row's shadow stood over the target row, or null when no drag began.
     */
    private static WindowManager.LayoutParams drag(DragListView list, int from, int to) {
        // The 4 px move before the long click is the shake: the list sees a move between
        // touch-down and the start of the drag.
        touch(list, MotionEvent.ACTION_DOWN, from, 20);
        touch(list, MotionEvent.ACTION_MOVE, from, 24);
        View row = list.getChildAt(from - list.getFirstVisiblePosition());
        list.onItemLongClick(list, row, from, from);
        touch(list, MotionEvent.ACTION_MOVE, to, 20);
        WindowManager.LayoutParams shadow = null;
        // The shadow window is read before the drop, which may remove it; if there are several,
        // the last DragShadowView found wins.
        for (View window : StatusBarServiceTest.windows(list.getContext())) {
            if (window instanceof DragShadowView) {
                shadow = (WindowManager.LayoutParams) window.getLayoutParams();
            }
        }
        touch(list, MotionEvent.ACTION_UP, to, 20);
        return shadow;
    }

    @Test
    public void loadsTheDefaultSectionsInOrder() throws Exception {
        Host host = new Host();
        SettingDragListActivity activity = open(host);
        String header = activity.getString(0x7f08005a);
        String section = activity.getString(0x7f08005c);
        String end = activity.getString(0x7f08005b);
        // The sections are read from the separators: rows between the header and the first section
        // form the center, which is empty by default; rows between the two sections are the right
        // list; rows between the second section and the end are the left list, in reverse order of
        // its preference (phone_signal,data_connection,wifi).
        assertEquals(Arrays.asList("|" + header, "|" + section, "clock", "battery", "alarm_clock", "bluetooth",
                "volume", "|" + section, "wifi", "data_connection", "phone_signal", "|" + end), rows(activity));
        assertEquals(View.GONE, activity.findViewById(0x7f0c001c).getVisibility());
        // The adapter shows every item, separators included.
        assertEquals(activity.items.size(), ((DragListView) activity.findViewById(R.id.drag_list)).getCount());
    }

    @Test
    public void dragIntoTheCenterIsSavedAndShownByTheBar() throws Exception {
        Host host = new Host();
        SettingDragListActivity activity = open(host);
        DragListView list = (DragListView) activity.findViewById(R.id.drag_list);
        int[] at = new int[2];
        // Records where the clock row, at index 2, sits in the window before it is picked up.
        list.getChildAt(2).getLocationInWindow(at);
        // The shadow keeps the pickup point under the finger.
        assertEquals(at[0], drag(list, 2, 1).x);
        // The clock now sits between the header and the first section, which is the center
        // section.
        assertEquals("clock", ((AppInfo) activity.items.get(1)).packageName);
        activity.findViewById(R.id.button_save).performClick();
        Host.idle();
        assertEquals("clock", Prefs.getCenterPackages(activity));
        // The right packages come back as a list, which is joined here; the center and left values
        // are compared as plain strings.
        assertEquals("battery,alarm_clock,bluetooth,volume", String.join(",", Prefs.getRightPackages(activity)));
        assertEquals("phone_signal,data_connection,wifi", Prefs.getLeftPackages(activity));
        // Saving reaches the running service, which puts the clock in its center container.
        assertEquals(Arrays.asList("clock"), host.names(StatusBarServiceTest.center(host.service)));
        assertEquals(Arrays.asList("battery", "alarm_clock", "bluetooth", "volume"), host.names(host.service.mRightContainer));
    }

    @Test
    public void firstAndLastRowsStay() throws Exception {
        Host host = new Host();
        SettingDragListActivity activity = open(host);
        DragListView list = (DragListView) activity.findViewById(R.id.drag_list);
        List<String> before = rows(activity);
        int last = activity.items.size() - 1;
        // Dragging from the header row must change nothing.
        drag(list, 0, 3);
        // An item cannot be dropped onto them either.
        drag(list, 2, 0);
        assertEquals(before, rows(activity));
        // Scrolls so the last rows are laid out before touch looks them up by position.
        list.setSelection(last);
        Host.idle();
        drag(list, last, last - 1);
        drag(list, last - 1, last);
        assertEquals(before, rows(activity));
    }

    @Test
    public void addScreenResultAppendsToTheLeftSection() throws Exception {
        Host host = new Host();
        SettingDragListActivity activity = open(host);
        activity.findViewById(R.id.button_add).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals("phone_signal,data_connection,wifi", add.getStringExtra("left"));
        assertEquals("", add.getStringExtra("center"));
        assertEquals("clock,battery,alarm_clock,bluetooth,volume", add.getStringExtra("right"));
        Intent result = new Intent().putExtra("left", "phone_signal,data_connection,wifi,gps")
                .putExtra("center", "").putExtra("right", "clock,battery,alarm_clock,bluetooth,volume");
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, result);
        Host.idle();
        List<String> rows = rows(activity);
        // The left section's rows are at indexes 8 to 11 and are shown reversed, so gps, which is
        // last in the returned preference, shows first; the end separator follows, and 13 rows
        // means one was added to the 12.
        assertEquals(Arrays.asList("gps", "wifi", "data_connection", "phone_signal"), rows.subList(8, 12));
        assertTrue(rows.get(12).startsWith("|"));
        assertEquals(13, rows.size());
    }
}
