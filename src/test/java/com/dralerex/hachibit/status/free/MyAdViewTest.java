/*
 * Checks the promotional banner MyAdView, whose children depend on which packages are installed
 * when it is built. Clicking a promo opens the store, clicking the stickers item opens the LINE
 * shop, and clicking the ad counts too; each click leaves a hit logged under the tag "GAv4", and
 * lastHit reads its label back. Installing packages after Host and then inflating a fresh layout
 * shows how installed apps change the banner. A last test checks that MyApplication keeps one
 * tracker per TrackerId.
 */
package com.dralerex.hachibit.status.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.nend.android.NendAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAdViewTest {

    /**
     * Inflates a new copy of the main layout so its banner is built after the packages the test
     * installed, unlike the activity's banner, which was built while Host was constructed.
     */
    private static MyAdView inflateBanner(Host host) {
        return (MyAdView) View.inflate(host.activity, R.layout.main, null).findViewById(R.id.ad);
    }

    /**
     * Returns the child whose sticker_top_text equals the title; children without that view, such
     * as the nend ad, are skipped, and null means no match.
     */
    private static View item(MyAdView banner, String title) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            TextView top = (TextView) banner.getChildAt(i).findViewById(R.id.sticker_top_text);
            if (top != null && title.contentEquals(top.getText())) {
                return banner.getChildAt(i);
            }
        }
        return null;
    }

    private static String lastHit() {
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GAv4");
        // Gives the newest message logged under "GAv4"; throws when nothing has been logged under
        // that tag yet.
        return hits.get(hits.size() - 1).msg;
    }

    @Test
    public void promoForAppsNotInstalledOpensTheStoreAndIsLogged() throws Exception {
        Host host = new Host();
        MyAdView banner = (MyAdView) host.activity.findViewById(R.id.ad);
        // With no promo app installed, the banner holds the promo item and one nend ad.
        assertEquals(2, banner.getChildCount());
        View promo = item(banner, "Promo app");
        promo.performClick();
        Intent store = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.promo", store.getDataString());
        // The hit itself is passed as the failure message, so a failing run shows the whole logged
        // line.
        assertTrue(lastHit(), lastHit().contains("&el=Promo app"));

        List<View> ads = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof NendAdView) {
                ads.add(banner.getChildAt(i));
            }
        }
        assertEquals(1, ads.size());
        ads.get(0).performClick();
        assertTrue(lastHit(), lastHit().contains("&el=nend"));
    }

    @Test
    public void installedPromoIsLeftOutAndLineAddsStickers() throws Exception {
        Host host = new Host();
        Host.install("com.example.promo");
        Host.install("jp.naver.line.android");
        MyAdView banner = inflateBanner(host);
        // The installed promo app is dropped, and the LINE stickers item takes its place, so the
        // child count at the end stays at two.
        assertEquals(null, item(banner, "Promo app"));
        View sticker = item(banner, "Stickers");
        sticker.performClick();
        Intent shop = shadowOf(host.app).getNextStartedActivity();
        assertEquals("line://shop/detail/1", shop.getDataString());
        assertTrue(lastHit(), lastHit().contains("&el=Stickers"));
        assertEquals(2, banner.getChildCount());
    }

    @Test
    public void trackersAreMadeOncePerId() {
        MyApplication app = MyApplication.getInstance();
        assertSame(app.getTracker(TrackerId.GLOBAL_TRACKER), app.getTracker(TrackerId.GLOBAL_TRACKER));
        assertSame(app.getTracker(TrackerId.APP_TRACKER), app.getTracker(TrackerId.APP_TRACKER));
        // Different ids must give different trackers, while repeated calls for one id give the
        // same instance.
        assertNotSame(app.getTracker(TrackerId.APP_TRACKER), app.getTracker(TrackerId.ECOMMERCE_TRACKER));
    }
}
