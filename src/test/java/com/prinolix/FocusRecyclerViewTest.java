/*
 * Checks that FocusRecyclerView scrolls a horizontal list so the newly focused item sits in the
 * list's middle, even though the list does not start at the screen's left edge. The list holds ten
 * focusable 100 px items inside a 300 px view placed 200 px in. Item 1 is focused, then D-pad
 * right is sent, and the scroll offset is compared with the centring distance.
 */
package com.prinolix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The D-pad list that centres the item focus moves to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FocusRecyclerViewTest {
    @Test
    public void listBesideAnotherViewCentresTheNextItem() {
        // a TV has no touch screen, so the items can take focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // A plain activity hosts the screen; the list needs no special activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        FocusRecyclerView list = new FocusRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(activity);
                // Without focusable items, the D-pad could not move focus from item to item.
                item.setFocusable(true);
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

            @Override
            public int getItemCount() {
                // Ten items is more than the 300 px list can show, so there is room to scroll.
                return 10;
            }
        });
        // a 300 px list 200 px from the screen's left, items 100 px wide
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, 100);
        params.leftMargin = 200;
        screen.addView(list, params);
        activity.setContentView(screen);
        // Runs the layout, so the list's first children exist before one is focused.
        ShadowLooper.idleMainLooper();
        // Item 1 occupies 100-200 px within the list before any scroll.
        list.getChildAt(1).requestFocus();
        // the next item (200-300) is centred on the list's middle (150): a 100 px scroll
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The offset is the scroll distance: item 2's centre at 250 minus the list's middle at
        // 150.
        assertEquals(100, list.computeHorizontalScrollOffset());
    }
}
