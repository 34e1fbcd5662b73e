/*
 * Checks the settings screen, StatusBarActivity, through the dialogs its views open. pick clicks a
 * view, chooses an item in the newest AlertDialog and idles; the tests then check the saved
 * preference, the screen's own swatch or label, and the bar views of the Host's service. Some
 * choices reload the bar, which replaces its entry views, while others leave the existing views in
 * place.
 */
package com.dralerex.hachibit.status.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.google.common.collect.Iterables;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static void pick(View view, int item) {
        // The click is expected to open an AlertDialog; otherwise getLatestAlertDialog returns
        // whichever dialog was shown last.
        view.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Host.idle();
    }

    private static int color(View view) {
        // Throws ClassCastException if the background is not a ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void colourSwatchesSaveShowAndReachTheBars() throws Exception {
        Host host = new Host();
        StatusBarActivity activity = host.activity;
        assertEquals(Color.BLACK, color(host.service.mStatusBarView));
        // Item 3 of the background colour list is red; it is saved, shown on the swatch, and
        // applied to both bars.
        pick(activity.leftColorView, 3);
        assertEquals(Color.RED, Prefs.getBackgroundColor(activity));
        assertEquals(Color.RED, color(activity.leftColorView));
        assertEquals(Color.RED, color(host.service.mStatusBarView));
        assertEquals(Color.RED, color(host.service.mNotificationBarView));
        // Only the new controller listens to the phone after the reload.
        TelephonyManager telephony = (TelephonyManager) host.app.getSystemService("phone");
        // Reads the shadow's listeners for signal strengths by reflection; exactly one means the
        // controller from before the reload stopped listening.
        Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf(telephony), "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS));
        assertEquals(1, Iterables.size(listeners));

        // Item 6 of the text colour list is yellow, and it reaches the clock's text.
        pick(activity.centerColorView, 6);
        assertEquals(Color.YELLOW, Prefs.getTextColor(activity));
        assertEquals(Color.YELLOW, color(activity.centerColorView));
        assertEquals(Color.YELLOW, ((TextView) host.item("clock").view).getCurrentTextColor());
    }

    @Test
    public void optionListsChangeLabelsAndTheBar() throws Exception {
        Host host = new Host();
        StatusBarActivity activity = host.activity;
        pick(activity.rightLabel, 7);
        assertEquals(activity.rightOptions[7], activity.rightLabel.getText().toString());
        float density = activity.getResources().getDisplayMetrics().density;
        // Item 7 of the right list sets the clock's text to 20 dp, which is compared in pixels
        // through the display density.
        assertEquals(20 * density, ((TextView) host.item("clock").view).getTextSize(), 0.01);

        pick(activity.leftLabel, 3);
        assertEquals(activity.leftOptions[3], activity.leftLabel.getText().toString());
        // Item 3 of the left list sets the clock's typeface to monospace.
        assertSame(Typeface.MONOSPACE, ((TextView) host.item("clock").view).getTypeface());

        StatusEntryView clock = host.item("clock");
        pick(activity.centerLabel, 0);
        assertEquals(activity.centerOptions[0], activity.centerLabel.getText().toString());
        // Item 0 of the center list saves notification mode 0.
        assertEquals(0, Prefs.getNotificationMode(activity));
        // No reload: the bar keeps its views.
        assertSame(clock, host.item("clock"));
        pick(activity.leftLabel, 0);
        // Item 0 of the left list reloads the bar, which puts a new view in place for the clock.
        assertNotSame(clock, host.item("clock"));
    }
}
