/*
 * Robolectric tests of where SplashActivity goes next. The login flag is set, the splash is built,
 * and the main looper's clock is moved forward so its delayed start runs. The test then reads the
 * first activity it started.
 */
package com.app.allcallrecord.application.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.allcallrecord.utils.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent nextScreenAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the paused main looper one second forward, running any posts due by then. The
        // splash must route within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void opensLoginWhenNotLoggedIn() {
        // The flag is set before the splash is built because the splash routes on it.
        AppController.getAppPref().setIsLogin(false);
        assertEquals(LoginActivity.class.getName(), nextScreenAfterSplash().getComponent().getClassName());
    }

    @Test
    public void opensHomeWhenLoggedIn() {
        AppController.getAppPref().setIsLogin(true);
        assertEquals(HomeActivity.class.getName(), nextScreenAfterSplash().getComponent().getClassName());
    }
}
