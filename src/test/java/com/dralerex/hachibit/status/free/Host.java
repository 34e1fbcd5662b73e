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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

/**
 * Does what the system does for the app: starts the launcher activity from the manifest, then
 * creates the StatusBarService it starts and hands the service's binder to its bindings.
 */
final class Host {
    StatusBarActivity activity;
    StatusBarService service;

    Host() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        install("com.android.systemui");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        activity = (StatusBarActivity) Robolectric.buildActivity(type, main).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(StatusBarService.class, started).create().get();
        IBinder binder = service.onBind(started);
        shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), binder);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(started.getComponent(), binder);
        }
        idle();
    }

    /** Installs an app, as a device has it: the system UI, or an app that posts notifications. */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }
}
