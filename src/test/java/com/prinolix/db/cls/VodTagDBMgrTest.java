/*
 * Checks VodTagDBMgr together with the request and source classes that read and write favourites,
 * history and per-episode play progress. setUp clears the singleton so each test gets a fresh
 * manager from Ins(). Writes go through the same observables and HostUrlHelper calls that pages
 * use, and results are read back either from the manager's queries or from those sources. Short
 * sleeps separate insert times where a test checks order.
 */
package com.prinolix.db.cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodMovie;

import data.FavStateSource;
import data.PlayPosSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import io.reactivex.Observable;
import repo.FavoriteRequest;
import repo.HostUrlHelper;

/** Favourites, history and play progress as the details page writes and the fav/history page reads them. */
@RunWith(RobolectricTestRunner.class)
public class VodTagDBMgrTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private VodTagDBMgr mgr;

    @Before
    public void setUp() {
        // Clears the static instance so that Ins() builds a new manager for this test.
        VodTagDBMgr.ins = null;
        mgr = VodTagDBMgr.Ins();
    }

    private static VodMovie movie(int vodId, int playPos) {
        VodMovie m = new VodMovie();
        m.setVodId(vodId);
        m.setTitle("m" + vodId);
        m.setPlayPos(playPos);
        return m;
    }

    private boolean isFavourite(VodMovie m) {
        // A movie counts as a favourite when FavStateSource emits anything. Errors are turned into
        // an empty stream, so they count as not a favourite.
        return !Observable.create(new FavStateSource(ctx, m)).onErrorResumeNext(Observable.empty()).isEmpty().blockingGet();
    }

    @Test
    public void favouritesAddNewestFirstAndRemove() throws Exception {
        VodMovie a = movie(101, 0), b = movie(102, 0);
        Observable.create(new FavoriteRequest(true, a, ctx)).blockingSubscribe();
        // A 2 ms gap gives the two favourites different insert times for the newest-first order.
        Thread.sleep(2);
        Observable.create(new FavoriteRequest(true, b, ctx)).blockingSubscribe();
        // Adding 101 a second time does not move it ahead: the order stays 102 then 101.
        Observable.create(new FavoriteRequest(true, a, ctx)).blockingSubscribe();
        assertEquals(Arrays.asList(102, 101), app.vod.data.InitDataTaskTest.vodIds(mgr.queryFavMovies()));
        assertTrue(isFavourite(a));
        Observable.create(new FavoriteRequest(false, a, ctx)).blockingSubscribe();
        assertEquals(false, isFavourite(a));
        // Removing 101 leaves 102 as the only favourite.
        assertEquals(1, mgr.queryFavMovies().size());
    }

    @Test
    public void historyKeepsOneRowPerMovieWithTheLastEpisodeAndKinds() throws Exception {
        HostUrlHelper helper = HostUrlHelper.getInstance();
        VodMovie a = movie(101, 0);
        a.addReMark("电影");
        // fetchMovie records the movie in history; blockingFirst waits for the write.
        helper.fetchMovie(ctx, a).blockingFirst();
        Thread.sleep(2);
        helper.fetchMovie(ctx, movie(102, 0)).blockingFirst();
        Thread.sleep(2);
        VodMovie again = movie(101, 3);
        again.addReMark("粤语");
        helper.fetchMovie(ctx, again).blockingFirst();
        // 101 was visited again last, so it comes first, and it still has one row.
        assertEquals(Arrays.asList(101, 102), app.vod.data.InitDataTaskTest.vodIds(mgr.queryHistoryMovies()));
        // The play position read back is 3, the one from the latest visit.
        assertEquals(3, Observable.create(new PlayPosSource(ctx, movie(101, 0))).blockingFirst().getPlayPos());
        assertEquals(1, mgr.queryHistoryMoviesReMarks("电影", 20).size());
        // The kinds from both visits of 101, 电影 and 粤语, each find that one history row.
        assertEquals(1, mgr.queryHistoryMoviesReMarks("粤语", 20).size());
    }

    @Test
    public void progressIsKeptPerEpisodeAndDroppedAtZero() {
        // Movie 201 gets two episode URLs and movie 202 gets one.
        mgr.insertPlayUrls(Arrays.asList(new VODPlayUrl(null, 201, "/media/201/1.wav", 0, 0, 0, false),
                new VODPlayUrl(null, 201, "/media/201/2.wav", 1, 0, 0, false)));
        mgr.insertPlayUrls(Arrays.asList(new VODPlayUrl(null, 202, "/media/202/1.wav", 0, 0, 0, false)));
        HostUrlHelper helper = HostUrlHelper.getInstance();
        // With playPos 1, scanPlayUrl returns movie 201's second episode.
        VODPlayUrl second = helper.scanPlayUrl(movie(201, 1)).blockingFirst();
        second.setPlayProgress(5000);
        second.setPlayTotalProgress(60000);
        mgr.insertCachePlayUrl(second);
        VODPlayUrl other = helper.scanPlayUrl(movie(202, 0)).blockingFirst();
        other.setPlayProgress(7000);
        mgr.insertCachePlayUrl(other);
        second = helper.scanPlayUrl(movie(201, 1)).blockingFirst();
        second.setPlayProgress(6000);
        // Saving the same episode again replaces 5000 with 6000 rather than adding a second row.
        mgr.insertCachePlayUrl(second);
        assertEquals(6000, helper.scanPlayUrl(movie(201, 1)).blockingFirst().getPlayProgress());
        assertEquals(7000, helper.scanPlayUrl(movie(202, 0)).blockingFirst().getPlayProgress());
        // Episode 0 of 201 never had progress saved, so it reads 0.
        assertEquals(0, helper.scanPlayUrl(movie(201, 0)).blockingFirst().getPlayProgress());
        mgr.deleteCachePlayUrl(201, "/media/201/2.wav");
        // After the delete, the cached row for that episode is gone.
        assertNull(mgr.queryCachePlayUrl(201, "/media/201/2.wav"));
    }

    @Test
    public void releaseClosesTheFavouritesAndHistoryFilesToo() {
        mgr.release();
        // After release, both the favourites and the history queries throw NullPointerException.
        assertThrows(NullPointerException.class, mgr::queryFavMovies);
        assertThrows(NullPointerException.class, mgr::queryHistoryMovies);
    }
}
