/*
 * Runs as one JUnit test with native graphics, so views draw real pixels: it creates a Host,
 * renders the host activity's decor view and the service's two bar views into ARGB_8888 bitmaps,
 * and writes each as a PNG.
 */
package com.dralerex.hachibit.status.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the app under Robolectric as its host, then saves images of
 * the settings screen and the bar windows under target/ and prints their paths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        save(host.activity.getWindow().getDecorView(), "settings-screen.png");
        save(host.service.mStatusBarView, "status-bar.png");
        save(host.service.mNotificationBarView, "notification-bar.png");
    }

    private static void save(View view, String name) throws Exception {
        // Each view needs a nonzero width and height, because createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist or the
        // stream fails to open.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
