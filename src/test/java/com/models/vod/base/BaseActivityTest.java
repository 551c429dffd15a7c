package com.models.vod.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import base.BaseFragment;
import core.EventBus;
import dream.tube.phone.R;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** An activity shaped like MainActivity: the main layout, pages pushed into it. */
    public static class PagesActivity extends BaseActivity {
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

    public static class Page extends BaseFragment {
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesStackUpAndBackPopsTheTopOne() {
        EventBus.instance = null;
        PagesActivity activity = Robolectric.setupActivity(PagesActivity.class);
        Page login = new Page(), home = new Page(), details = new Page();
        activity.changeFragment(login);
        activity.changeFragmentAnim(home);
        activity.changeFragmentAnim(details);
        idle();
        EventBus bus = EventBus.getInstance();
        assertSame(details, activity.getLastFragment());
        assertSame(details, bus.topFragment());
        assertEquals(Arrays.asList(login, home, details), bus.fragments);
        assertEquals(3, bus.depth);

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertSame(home, activity.getLastFragment());
        assertSame(home, bus.topFragment());
        assertEquals(Arrays.asList(login, home), bus.fragments);
        assertEquals(2, bus.depth);
    }

    @Test
    public void execDestroyRunsTheHooksOnceAndFinishes() {
        ActivityController<PagesActivity> controller = Robolectric.buildActivity(PagesActivity.class).setup();
        PagesActivity activity = controller.get();
        activity.execDestroy();
        assertEquals(true, activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1, activity.destroys);
        assertEquals(2, activity.stops);
    }
}
