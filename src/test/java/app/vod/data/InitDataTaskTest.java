/*
 * Checks that InitDataTask, the home preload, fills the databases and kind menus from a local
 * DataServer, and that it still completes when the server is gone. Before each test the database
 * manager instance is dropped, the kind helper released and stub.host set to the server, so every
 * preload starts empty; after each test the property is cleared. Rows are read back through
 * QueryBuilder keyed by kind and topic name.
 */
package app.vod.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.datas.VodTopic;
import com.prinolix.helpers.KindHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dream.tube.phone.R;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import query.QueryBuilder;
import vodserver.DataServer;

@RunWith(RobolectricTestRunner.class)
public class InitDataTaskTest {
    private static DataServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = DataServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshDatabases() {
        VodTagDBMgr.ins = null;
        KindHelper.Ins().release();
        System.setProperty("stub.host", server.url());
    }

    @After
    public void clearHost() {
        System.clearProperty("stub.host");
    }

    /**
     * Keeps the query's order, so assertions check order as well as membership.
     */
    public static List<Integer> vodIds(List<VodMovie> movies) {
        List<Integer> ids = new ArrayList<>();
        for (VodMovie m : movies) ids.add(m.getVodId());
        return ids;
    }

    /**
     * topic is a string resource id, resolved to the topic name the rows are read under.
     */
    private List<Integer> row(String kind, int topic) {
        QueryBuilder q = new QueryBuilder();
        q.kind = kind;
        q.topic = ctx.getString(topic);
        return vodIds(VodTagDBMgr.Ins().queryMovies(q.build()));
    }

    private boolean preload() {
        // the task blocks its thread until every request is done: a hang fails the wait
        return (Boolean) Observable.create(new InitDataTask(new DataHelper(), ctx)).subscribeOn(Schedulers.io())
                .timeout(40, TimeUnit.SECONDS).blockingFirst();
    }

    @Test
    public void preloadFillsTheDatabasesThatHomeRowsReadByKey() {
        assertTrue(preload());
        VodTagDBMgr mgr = VodTagDBMgr.Ins();
        // kinds: the nameless one is skipped; the menus are built from the stored kinds
        assertEquals(10, mgr.queryKinds().size());
        List<String> menu = new ArrayList<>();
        for (VodKind k : KindHelper.Ins().getPKinds()) menu.add(k.getName());
        // The menu names must equal the resource array entry for entry, in the same order.
        assertEquals(Arrays.asList(ctx.getResources().getStringArray(R.array.home_page_ex_kind_ser_name_arr)), menu);
        // topics without remarks are dropped; a kind's topic row reads its movies by (id, name)
        List<VodTopic> topics = mgr.queryVodTopicsForReMarks("粤语");
        assertEquals(2, mgr.queryVodTopics().size());
        assertEquals("周星驰专辑", topics.get(0).getName());
        QueryBuilder topic = new QueryBuilder();
        topic.kind = topics.get(0).getTopicId();
        topic.topic = topics.get(0).getName();
        assertEquals(Arrays.asList(101, 103, 105), vodIds(mgr.queryMovies(topic.build())));
        // recommendations: by type id, plus copies for the Cantonese and Netflix kinds
        assertEquals(Arrays.asList(101, 102, 103, 104, 105, 106, 107, 108), row("电影", R.string.topic_ser_recommend));
        assertEquals(Arrays.asList(101, 103, 108, 204, 208), row("粤语", R.string.topic_ser_recommend));
        assertEquals(Arrays.asList(102, 107, 202, 205), row("Netflix", R.string.topic_ser_recommend));
        // new releases newest year first; latest updates by the class filter, last updated first
        assertEquals(Arrays.asList(201, 203, 206, 202, 204, 205, 207, 208), row("电视剧", R.string.home_topic_ser_new_releases));
        assertEquals(Arrays.asList(102, 202, 205, 306, 107), row("Netflix", R.string.home_topic_ser_latest_updates));
    }

    @Test
    public void preloadReleasesTheLoginPageWhenRequestsFailForGood() throws Exception {
        // Stopping the shared server makes every request fail; the preload must still emit true,
        // with no kinds stored.
        server.stop();
        try {
            assertTrue(preload());
            assertTrue(VodTagDBMgr.Ins().queryKinds().isEmpty());
        } finally {
            // Restarted in finally so the class teardown and later tests have a server; its url
            // may change, which freshDatabases reads again before each test.
            server = DataServer.start();
        }
    }
}
