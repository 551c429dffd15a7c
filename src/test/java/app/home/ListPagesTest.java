/*
 * Exercises SearchPage's keyword rules against a local DataServer, each test on a fresh
 * PagesActivity with stub.host set to that server and cleared afterwards. The page searches off
 * the main thread, so checks go through waitFor. It alternates idling the main looper with 10 ms
 * sleeps until a condition holds or ten seconds pass.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.models.vod.base.BaseActivityTest.PagesActivity;
import com.prinolix.db.datas.VodMovie;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import vodserver.DataServer;

/** The search page's text rules (TV layout) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest {
    private static DataServer server;
    private PagesActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = DataServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        System.setProperty("stub.host", server.url());
        activity = Robolectric.setupActivity(PagesActivity.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.host");
    }

    /** Runs the main looper until cond holds, while the pages' background work goes on. */
    private static void waitFor(BooleanSupplier cond) {
        // The deadline is checked only after a failed condition, so a condition already true
        // returns after one idle.
        long end = System.currentTimeMillis() + 10000;
        for (shadowOf(Looper.getMainLooper()).idle(); !cond.getAsBoolean(); shadowOf(Looper.getMainLooper()).idle()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Every item is cast to VodMovie, so a non-movie entry in the adapter fails with a
     * ClassCastException.
     */
    private static List<String> titles(ArrayObjectAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) titles.add(((VodMovie) adapter.get(i)).getTitle());
        return titles;
    }

    @Test
    public void searchPageConvertsZhuyinAndChinese() {
        SearchPage page = new SearchPage();
        activity.changeFragment(page);
        // The default key layout has 36 keys; after the toggle it has 37.
        waitFor(() -> page.keyGrid.getChildCount() == 36);
        // zhuyin keys give the letters their pinyin starts with; the space stays a space
        page.inputTypeToggle.performClick();
        waitFor(() -> page.keyGrid.getChildCount() == 37);
        // Four zhuyin symbols whose converted letters form "dhxy", as the keyword check after the
        // space shows.
        page.searchText.setText("ㄉㄏㄒㄧ");
        waitFor(() -> page.movieAdapter != null && page.movieAdapter.size() == 1);
        assertEquals(Arrays.asList("大话西游"), titles(page.movieAdapter));
        // The space key appends to the converted letters, and the trailing space stays in the
        // keyword.
        page.spaceButton.performClick();
        waitFor(() -> "dhxy ".equals(page.searchParams.keyword));
        // Chinese text is searched as simplified text
        page.searchText.setText("大話西遊");
        waitFor(() -> "大话西游".equals(page.searchParams.keyword) && page.movieAdapter.size() == 1);
        // Chinese input sets keywordType to 1.
        assertEquals(1, page.searchParams.keywordType);
    }
}
