/*
 * Reaches the add screen the way a user does: seed the right section, open the reorder screen,
 * click add and build the add activity from the intent that click recorded. The tests check the
 * offered rows, live search with the empty view, and the result built from checked rows. Row
 * labels come from the ListView's child views, so only rows already laid out are seen.
 */
package com.dralerex.hachibit.status.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddAppTest {

    /** Opens the add screen from the reorder screen, with two right items placed. */
    private static SettingAddAppActivity open() throws Exception {
        // Left and center keep their defaults, so the placed items are phone_signal,
        // data_connection, wifi, clock and battery.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("right", "clock,battery").commit();
        SettingDragListActivity reorder = ReorderTest.open(new Host());
        reorder.findViewById(R.id.button_add).performClick();
        // The click only records the intent; the add activity is built from it, so it gets the
        // extras the reorder screen set.
        Intent intent = shadowOf(reorder).getNextStartedActivity();
        SettingAddAppActivity activity = Robolectric.buildActivity(SettingAddAppActivity.class, intent).setup().get();
        Host.idle();
        return activity;
    }

    private static ListView list(SettingAddAppActivity activity) {
        return (ListView) activity.findViewById(R.id.right_abs_alphabetical_fast_scroller);
    }

    private static List<String> shown(SettingAddAppActivity activity) {
        ListView list = list(activity);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(0x7f0c0023)).getText().toString());
        }
        return labels;
    }

    private static void search(SettingAddAppActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.right_bag_txt_search)).setText(text);
        Host.idle();
    }

    @Test
    public void offersUnplacedItemsAndFiltersThem() throws Exception {
        SettingAddAppActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(0x7f0c001c).getVisibility());
        // The unplaced built-ins in ITEMS order; clock and battery sit in right and phone_signal
        // in left, so they are skipped.
        assertEquals(Arrays.asList("Alarm", "Bluetooth", "Volume", "Phone signal (full)"), shown(activity));
        // The list takes the new count as soon as the text changes.
        ((EditText) activity.findViewById(R.id.right_bag_txt_search)).setText("VOL");
        assertEquals(1, list(activity).getCount());
        Host.idle();
        assertEquals(Arrays.asList("Volume"), shown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        search(activity, "nothing like it");
        // No match leaves the adapter empty and brings up the empty view.
        assertEquals(0, list(activity).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void doneReturnsTheCheckedItemsAppendedToLeft() throws Exception {
        SettingAddAppActivity activity = open();
        ListView list = list(activity);
        // Row 0 is Alarm, checked by clicking the row; row 2 is Volume, checked by clicking a view
        // inside it, so both paths are used.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.getChildAt(2).findViewById(0x7f0c0024).performClick();
        activity.findViewById(R.id.button_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Checked names are appended to the left list in row order, after the default left items;
        // center and right come back as passed in.
        assertEquals("phone_signal,data_connection,wifi,alarm_clock,volume", result.getStringExtra("left"));
        assertEquals("", result.getStringExtra("center"));
        assertEquals("clock,battery", result.getStringExtra("right"));
    }

    @Test
    public void doneWithNothingCheckedSetsNoResult() throws Exception {
        SettingAddAppActivity activity = open();
        activity.findViewById(R.id.button_done).performClick();
        assertTrue(activity.isFinishing());
        // Nothing checked means no result is set, so the code stays at the default,
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
