/*
 * Builds a whole running app under Robolectric in its constructor. It resolves and starts the
 * launcher activity, takes the service intent that activity started, creates that service, and
 * hands the service's binder to every bound ServiceConnection before draining the main looper. The
 * systemui package and the telephony state are set up before the activity starts, so the activity
 * and service see them from creation on. Tests then find bar views by entry name through item and
 * names, which both read the service's mViewsByToken map. The static helpers install packages and
 * move the paused main looper forward.
 */
package com.dralerex.hachibit.status.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ServiceStateBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Does what the system does for the app: starts the launcher activity from the manifest, then
 * creates the StatusBarService it starts and hands the service's binder to its bindings. The
 * device it plays has a system UI package, as every device does, and no phone service.
 */
final class Host {
    final Application app = RuntimeEnvironment.getApplication();
    final StatusBarActivity activity;
    final StatusBarService service;

    Host() throws Exception {
        // Runs AsyncTask work inline on the calling thread, so background loads are already
        // finished when the constructor idles and tests can read their results at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        install("com.android.systemui");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService("phone");
        // Leaves the voice registration out of service, which is how this device has no phone
        // service.
        shadowOf(telephony).setServiceState(new ServiceStateBuilder().setVoiceRegState(ServiceState.STATE_OUT_OF_SERVICE).build());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match; get(0) throws if the manifest declares no launcher activity for
        // this package.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume, and the activity is expected
        // to start the service in that time; the cast fails unless the launcher is
        // StatusBarActivity.
        activity = (StatusBarActivity) Robolectric.buildActivity(type, main).setup().get();
        // This one intent is used three times: to create the service, to get its binder, and as
        // the component for every binding.
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(StatusBarService.class, started).create().get();
        IBinder binder = service.onBind(started);
        // Registers the binder for bindService calls made from now on, while the loop below serves
        // connections that were bound before the service existed.
        shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), binder);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(started.getComponent(), binder);
        }
        // Runs everything posted to the main looper during startup, so the bar is built before any
        // test looks at it.
        idle();
    }

    /** The bar view of the built-in item or placed app of that name. */
    StatusEntryView item(String name) {
        // Linear scan that returns the first view whose entry name matches, or null when none
        // does; if two entries share a name, which one wins depends on the map's iteration order.
        for (Object o : service.mViewsByToken.values()) {
            if (name.equals(((StatusEntryView) o).entry.name)) {
                return (StatusEntryView) o;
            }
        }
        return null;
    }

    /** The names of the items a container shows, left to right. */
    List<String> names(ViewGroup container) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // For each child, in order, searches all entry views by identity; children with no
            // entry in the map are skipped, so the list can be shorter than the child count.
            for (Object o : service.mViewsByToken.values()) {
                if (((StatusEntryView) o).view == container.getChildAt(i)) {
                    names.add(((StatusEntryView) o).entry.name);
                }
            }
        }
        return names;
    }

    /** Installs an app, as a device has it. */
    static void install(String packageName) {
        // Only the package name is filled in, which is enough for the shadow package manager to
        // report the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void idle() {
        // Runs only the tasks that are due now; delayed tasks wait until idleFor moves the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long seconds) {
        // Moves the main looper's clock forward by whole seconds and runs every task whose delay
        // ends within that time.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }
}
