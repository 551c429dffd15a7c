package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part that Robolectric leaves out: it launches the activities the app starts, hands results
 * back when one finishes, routes remote-control keys to the focused window, lets time pass on the main
 * looper while background work runs, and tells what the screen shows.
 */
public final class Host {
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    private CharSequence lastToast;

    /** Starts the activity as the launcher would, and lets it settle. */
    public Activity launch(Class<? extends Activity> activityClass, Intent intent) {
        // A TV has no touch screen: windows start out of touch mode, so the first focusable view takes focus.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        stack.push(new Entry(Robolectric.buildActivity(activityClass, intent).setup(), intent, -1));
        settle(3000);
        return top();
    }

    /** The user leaves the app for another and comes back: the top activity stops and starts again. */
    public void leaveAndReturn() {
        stack.peek().controller.pause().stop().restart().resume();
        settle(1500);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Sends a key by its name (DPAD_DOWN, DPAD_CENTER, BACK, MENU, 0-9, ...) as a press and release. */
    public boolean key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
        if (code == KeyEvent.KEYCODE_UNKNOWN || top() == null) {
            return false;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean toDialog = dialog != null && dialog.isShowing();
        View root = toDialog ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        if (!(toDialog ? dialog.dispatchKeyEvent(down) : top().dispatchKeyEvent(down))) {
            navigate(root, code);
        }
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
        if (toDialog) {
            dialog.dispatchKeyEvent(up);
        } else if (top() != null) {
            top().dispatchKeyEvent(up);
        }
        settle(1500);
        return true;
    }

    /**
     * What the window does with an arrow key no view took: focus moves to the next view that way, or to the
     * window's default focus when nothing is focused.
     */
    private static void navigate(View root, int code) {
        int direction;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            default: return;
        }
        View focused = root.findFocus();
        if (focused == null) {
            root.restoreDefaultFocus();
            return;
        }
        View next = focused.focusSearch(direction);
        if (next != null) {
            next.requestFocus(direction);
        }
    }

    /**
     * Lets about ms of time pass: the main looper's clock moves with real time while background threads
     * work, activities started meanwhile are launched and finished ones closed. Stops early once the main
     * looper has been quiet for half a second.
     */
    public void settle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quiet = 0;
        for (long t = 0; t < ms && quiet < 500; t += 50) {
            boolean busy = !looper.isIdle();
            looper.idleFor(Duration.ofMillis(50));
            busy |= followActivities();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            quiet = busy ? 0 : quiet + 50;
        }
    }

    /** Launches what the top activity started and closes finished activities; true when anything changed. */
    private boolean followActivities() {
        boolean changed = false;
        Activity top = top();
        while (top != null && top.isFinishing()) {
            Entry done = stack.pop();
            ShadowActivity shadow = shadowOf(done.controller.get());
            done.controller.pause().stop().destroy();
            if (top() != null && done.requestCode >= 0) {
                shadowOf(top()).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            top = top();
            changed = true;
        }
        if (top != null) {
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            // Another app's activity (the TV settings, say) is the system's to start, not this process's.
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(top.getPackageName())) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                    top.onWindowFocusChanged(false);
                    stack.push(new Entry(Robolectric.buildActivity(cls, next.intent).setup(), next.intent, next.requestCode));
                    changed = true;
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return changed;
    }

    /** What the screen shows: top activity and page, focused view, visible texts, the latest new toast. */
    public String describe() {
        Activity top = top();
        if (top == null) {
            return "(no activity)";
        }
        StringBuilder s = new StringBuilder("activity: ").append(top.getClass().getSimpleName());
        if (top instanceof FragmentActivity) {
            List<Fragment> pages = ((FragmentActivity) top).getSupportFragmentManager().getFragments();
            for (int i = pages.size() - 1; i >= 0; i--) {
                if (pages.get(i).isVisible()) {
                    s.append("\npage: ").append(pages.get(i).getClass().getSimpleName());
                    break;
                }
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        if (root != top.getWindow().getDecorView()) {
            s.append("\ndialog: ").append(dialog.getClass().getSimpleName());
        }
        View focus = root.findFocus();
        s.append("\nfocus: ").append(focus == null ? "(none)" : name(focus));
        s.append("\ntexts: ").append(String.join(" | ", texts(root)));
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            s.append("\ntoast: ").append(toast);
        }
        lastToast = toast;
        return s.toString();
    }

    public static String name(View v) {
        String id = v.getId() == View.NO_ID || v.getId() == 0 ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        return v.getClass().getSimpleName() + id + text;
    }

    /** The non-empty texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        Set<String> out = new LinkedHashSet<>();
        collect(root, out);
        return new ArrayList<>(out);
    }

    private static void collect(View v, Set<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws the top window into a PNG file. */
    public void png(String file) throws IOException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
