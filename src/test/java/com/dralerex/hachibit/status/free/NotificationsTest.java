/*
 * Sends notifications through a newly created NotificationService into the bar service that Host
 * set up. It then checks the icons in mIconMerger, the ticker's lines, the views of placed apps,
 * and how the bar hides afterwards. post installs the package, posts a notification with the chat
 * icon and number 2, and idles, so the service's queued work is done before anything is asserted.
 * Time-based steps are checked by moving the paused main looper forward with Host.idleFor, and
 * setPref writes preferences before Host is built so the service reads them when it starts.
 */
package com.dralerex.hachibit.status.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private static final String MAIL = "com.example.mail";

    /**
     * Every post uses id 1 and no tag, so posting twice from one package is a repeat of the same
     * notification; the repeat-update test depends on this.
     */
    private static void post(Host host, String pkg, String ticker) {
        Host.install(pkg);
        Notification notification = new Notification.Builder(host.app, "mail")
                .setSmallIcon(android.R.drawable.stat_notify_chat).setTicker(ticker).setNumber(2).build();
        // A fresh listener is created on every call; the assertions expect what it receives to
        // reach the Host's service.
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, 0));
        Host.idle();
    }

    /** Holds the line the ticker last set, whichever of its two views took it. */
    private static String[] watchTicker(Host host) {
        // The ticker switches between its two TextView children, so a watcher goes on each to
        // catch a line whichever child shows it.
        TickerView ticker = (TickerView) host.service.mNotificationBarView.findViewById(R.id.text_switcher);
        // Uses a one-element array so the anonymous watcher can write into it and the caller can
        // read the latest line.
        String[] last = {""};
        for (int i = 0; i < ticker.getChildCount(); i++) {
            ((TextView) ticker.getChildAt(i)).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    last[0] = s.toString();
                }
                public void afterTextChanged(Editable s) { }
            });
        }
        return last;
    }

    private static void setPref(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Only Integer and String are handled; any other type fails the String cast with
        // ClassCastException.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes at once, so a Host built next reads the new value.
        editor.commit();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconAndTickerShowLineByLineThenGo() throws Exception {
        Host host = new Host();
        StringBuilder text = new StringBuilder();
        // Builds "news0 news1 … news9", 59 characters once trimmed, which is too long for one
        // ticker line and makes the ticker show it line by line.
        for (int i = 0; i < 10; i++) {
            text.append("news").append(i).append(' ');
        }
        String[] line = watchTicker(host);
        post(host, MAIL, text.toString().trim());
        StatusBarService service = host.service;
        assertEquals(View.VISIBLE, service.mNotificationBarView.getVisibility());
        // The merger holds the overflow icon at index 0 and the mail icon at index 1.
        assertEquals(2, service.mIconMerger.getChildCount());
        assertSame(host.item(MAIL).view, service.mIconMerger.getChildAt(1));
        assertNotNull(((android.widget.ImageView) host.item(MAIL).view.findViewById(R.id.icon)).getDrawable());
        assertEquals(View.VISIBLE, service.mSeparator.getVisibility());
        assertEquals(View.GONE, service.mIconLayout.getVisibility());
        String first = line[0];
        // The first line must be a prefix of the text that ends at a space and is longer than 10
        // characters.
        assertTrue(first, text.toString().startsWith(first + " ") && first.length() > 10);

        // After 3 seconds the ticker moves to the next line, which must carry on where the first
        // one stopped.
        Host.idleFor(3);
        String second = line[0];
        assertNotEquals(first, second);
        assertTrue(second, !second.isEmpty() && text.toString().startsWith(first + " " + second));

        // After 6 more seconds the ticker is finished: the separator is hidden and the icon layout
        // shows again, with the mail icon still present.
        Host.idleFor(6);
        assertEquals(View.GONE, service.mSeparator.getVisibility());
        assertEquals(View.VISIBLE, service.mIconLayout.getVisibility());
        assertEquals(2, service.mIconMerger.getChildCount());

        // Once the auto-hide delay has passed, in seconds as idleFor takes it, only the overflow
        // icon remains and the notification bar becomes invisible.
        Host.idleFor(Prefs.getAutoHideDelay(host.app));
        assertEquals(1, service.mIconMerger.getChildCount());
        assertEquals(View.INVISIBLE, service.mNotificationBarView.getVisibility());
    }

    @Test
    public void repeatUpdatesOneIconAndATouchAtTheTopDismissesIcons() throws Exception {
        Host host = new Host();
        post(host, MAIL, "one");
        post(host, MAIL, "two");
        post(host, "com.example.chat", "three");
        // The two MAIL posts share one icon, and the chat post adds a second one, on top of the
        // overflow icon.
        assertEquals(3, host.service.mIconMerger.getChildCount());

        long now = SystemClock.uptimeMillis();
        // A touch-down at y=5, near the top of the notification bar, clears every notification
        // icon and leaves only the overflow icon.
        host.service.mNotificationBarView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
        Host.idle();
        assertEquals(1, host.service.mIconMerger.getChildCount());
        assertSame(host.service.mOverflowIcon.view, host.service.mIconMerger.getChildAt(0));
    }

    @Test
    public void placedAppGetsItsIconInItsSection() throws Exception {
        // Places MAIL in the left section. Two apps with different packages go in the right
        // section so the test can check that each keeps a view of its own.
        setPref("left", "phone_signal," + MAIL);
        setPref("right", "clock,battery,net.example.news,org.sample.mail");
        Host host = new Host();
        StatusEntryView placed = host.item(MAIL);
        assertSame(host.service.mLeftContainer, placed.view.getParent());
        // A placed app's view stays hidden until it has a notification.
        assertEquals(View.GONE, placed.view.getVisibility());
        post(host, MAIL, "hello");
        assertEquals(View.VISIBLE, placed.view.getVisibility());
        assertEquals(android.R.drawable.stat_notify_chat, placed.entry.iconId);
        TextView count = (TextView) placed.view.findViewById(R.id.count);
        // The count shows the notification's number, 2, which post sets.
        assertEquals("2", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        // A placed app's notification appears in its section instead of the merger, so only the
        // overflow icon is left there.
        assertEquals(1, host.service.mIconMerger.getChildCount());

        // Each right-placed app keeps a view of its own.
        post(host, "net.example.news", "news");
        post(host, "org.sample.mail", "mail");
        StatusEntryView news = host.item("net.example.news");
        StatusEntryView mail = host.item("org.sample.mail");
        assertNotSame(news.view, mail.view);
        assertSame(host.service.mRightContainer, news.view.getParent());
        assertSame(host.service.mRightContainer, mail.view.getParent());
        assertEquals(View.VISIBLE, news.view.getVisibility());
        assertEquals(View.VISIBLE, mail.view.getVisibility());

        // A reload registers it again.
        host.service.mMessenger.send(android.os.Message.obtain(null, 1));
        Host.idle();
        // After the reload, item looks the view up again because the bar registered a new one, and
        // it must still be in the left section.
        assertSame(host.service.mLeftContainer, host.item(MAIL).view.getParent());
        post(host, MAIL, "again");
        assertEquals(View.VISIBLE, host.item(MAIL).view.getVisibility());
    }

    @Test
    public void modeZeroAndOwnNotificationsShowNothing() throws Exception {
        Host host = new Host();
        // A notification from this app's own package adds no icon.
        post(host, host.app.getPackageName(), "mine");
        assertEquals(1, host.service.mIconMerger.getChildCount());
        // Icon option 0 turns notification icons off, so the next post also shows nothing.
        Prefs.setIconOption(host.app, 0);
        post(host, MAIL, "hello");
        assertEquals(1, host.service.mIconMerger.getChildCount());
        assertEquals(View.INVISIBLE, host.service.mNotificationBarView.getVisibility());
    }

    @Test
    public void removedPackageLosesItsEntries() throws Exception {
        Host host = new Host();
        post(host, MAIL, "hello");
        post(host, "com.example.chat", "hi");
        // The removal broadcast names the package as a package: URI.
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + MAIL)));
        Host.idle();
        // The overflow icon and the chat icon remain.
        assertEquals(2, host.service.mIconMerger.getChildCount());
        assertEquals(null, host.item(MAIL));
        // Only the chat notification's entry is left in the store.
        assertEquals(1, host.service.mStore.getAll().size());
    }
}
