/*
 * Checks that the catch-up page, started with no signed-in session, finishes itself. The session
 * is cleared first, and the main looper is idled so that any finish posted during start-up has run
 * before isFinishing() is checked.
 */
package com.models.playback;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppConfig;

/** The catch-up page started as MainActivity starts it (its job runs in jobs.TvJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void closesWithoutLogin() {
        AppConfig.getInstance().appContext = app;
        // Clears any session left in the AppConfig singleton, so this test starts signed out.
        AppConfig.getInstance().clearSession();
        PlaybackPage page = Robolectric.buildActivity(PlaybackPage.class, new Intent().setClass(app, PlaybackPage.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
