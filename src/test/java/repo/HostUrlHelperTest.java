/*
 * Runs HostUrlHelper and KindTagParser requests against one DataServer that is started for the
 * whole class, and checks what comes back: the parsed kinds, the titles a voice search returns and
 * a movie's detail. Before each test the server's URL is set as the stub.host property and the
 * static VodTagDBMgr.ins is cleared, so no manager from an earlier test is reused. After each test
 * the property is cleared. The detail test also checks that the lookup stored rows in the tag
 * database.
 */
package repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prinolix.cfgs.VodVoiceCfg;
import com.prinolix.cls.VodTagFuns;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VODDetail;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.parsers.KindTagParser;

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
import java.util.Locale;

import query.QueryBuilder;
import vodserver.DataServer;

/** The requests and the parsers' rules on the stand-in server's answers. */
@RunWith(RobolectricTestRunner.class)
public class HostUrlHelperTest {
    /**
     * Shared by every test: started once in startServer and stopped once in stopServer.
     */
    private static DataServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final HostUrlHelper helper = HostUrlHelper.getInstance();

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
        VodTagDBMgr.ins = null;
        System.setProperty("stub.host", server.url());
    }

    @After
    public void tearDown() {
        // Clearing the property keeps this class's URL out of test classes that run later in the
        // same JVM.
        System.clearProperty("stub.host");
    }

    /**
     * Keeps the movies' order, so the assertions check the ranking as well as the membership.
     */
    private static List<String> titles(List<VodMovie> movies) {
        List<String> t = new ArrayList<>();
        for (VodMovie m : movies) t.add(m.getTitle());
        return t;
    }

    @Test
    public void kindsTakeTheSystemLanguageAndSkipNamelessEntries() {
        // Sets the JVM-wide default locale, so getClassNameTran gives the English list on any
        // machine.
        Locale.setDefault(Locale.US);
        List<VodKind> kinds = KindTagParser.parse(ctx, VodTagFuns.getTagsRawDatas(ctx, new QueryBuilder()));
        assertEquals(10, kinds.size());
        assertEquals("动作,喜剧,科幻,剧情,爱情,Netflix", kinds.get(0).getClassName());
        assertEquals("Action,Comedy,Sci-Fi,Drama,Romance,Netflix", kinds.get(0).getClassNameTran());
    }

    @Test
    public void voiceSearchMatchesDirectorsAndActorsBySpelling() {
        QueryBuilder q = new QueryBuilder();
        q.voiceCfg = new VodVoiceCfg();
        q.voiceCfg.setVoiceRequestType(3);
        // An uppercase spelling with a trailing space, which must match three titles in exactly
        // this order.
        q.voiceCfg.setSearchNameDirectorActor("ZHOU XING CHI ");
        assertEquals(Arrays.asList("天下无敌", "大话西游", "功夫"), titles(helper.scanMovies(null, ctx, q).blockingFirst()));
    }

    @Test
    public void detailStoresEpisodesAndSubtitleLanguages() {
        VodMovie movie = new VodMovie();
        movie.setVodId(202);
        movie.setPlayPos(7);
        // blockingFirst waits for the first emission, so stored side effects are in place before
        // the checks below.
        VODDetail detail = helper.scanVODTagDetail(null, ctx, movie, new QueryBuilder()).blockingFirst();
        assertEquals("怪奇物语", detail.getTitle());
        assertEquals(8, detail.getPlayUrlNum());
        assertTrue(detail.isHaveSub());
        // Read back through VodTagDBMgr.Ins(): the detail lookup stored 8 play URLs and 2 subtitle
        // rows for vod 202.
        assertEquals(8, VodTagDBMgr.Ins().queryPlayUrls(202).size());
        assertEquals(2, VodTagDBMgr.Ins().queryVodTagSubs(0, 202).size());
        // Runs after scanVODTagDetail has stored the play URLs, with the play position 7 that was
        // set on the movie.
        assertEquals("/media/202/8.wav", helper.scanPlayUrl(movie).blockingFirst().getUrl());
    }
}
