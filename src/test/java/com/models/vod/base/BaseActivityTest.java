/*
 * Checks BaseActivity's execDestroy path on a small subclass that loads the main layout and counts
 * calls to its stop and destroy hooks. The test calls execDestroy and then runs the normal pause,
 * stop and destroy lifecycle. It asserts that the activity is finishing, that the destroy hook ran
 * once in total, and that the stop hook ran twice.
 */
package com.models.vod.base;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dream.tube.phone.R;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** An activity shaped like MainActivity: the main layout, pages pushed into it. */
    public static class PagesActivity extends BaseActivity {
        /**
         * Hook call counters, read after the lifecycle has run.
         */
        int stops, destroys;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.vod_activity_main);
        }

        @Override
        public void execExStop() {
            stops++;
        }

        @Override
        public void execExDestroy() {
            destroys++;
        }
    }

    @Test
    public void execDestroyRunsTheHooksOnceAndFinishes() {
        ActivityController<PagesActivity> controller = Robolectric.buildActivity(PagesActivity.class).setup();
        PagesActivity activity = controller.get();
        // Called while the activity is resumed, before the lifecycle teardown.
        activity.execDestroy();
        assertEquals(true, activity.isFinishing());
        controller.pause().stop().destroy();
        // Counts after both execDestroy and the lifecycle destroy: the destroy hook has run only
        // once in total.
        assertEquals(1, activity.destroys);
        // The stop hook is expected to have run twice across execDestroy and the lifecycle stop.
        assertEquals(2, activity.stops);
    }
}
