package com.draveno.signin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import testsupport.Backend;

/**
 * The README's start command, not a test: starts the server stand-in, launches SplashScreen as the launcher
 * does, follows the screens it opens until one waits for the user, prints which one shows and saves a
 * screenshot of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Backend.ensureRunning();
        Activity showing = Robolectric.buildActivity(SplashScreen.class).setup().get();
        while (true) {
            Activity current = showing;
            try {
                Backend.await(current::isFinishing);
            } catch (AssertionError waitsForTheUser) {
                break;
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                break;
            }
            showing = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Showing: " + showing.getClass().getName());

        View window = showing.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
