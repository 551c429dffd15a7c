/*
 * Plays the episodes of one VodMovie in a TV-style player page. It resolves the play URL for the
 * current episode, starts it in an IjkVideoView, and lays an info panel with paged episode grids,
 * a control bar with a seek bar, and a settings panel for speed, decoding, aspect ratio, audio
 * track and subtitles over the video. Loading runs in RxJava streams that work on io threads and
 * deliver on the main thread. Each stream's LambdaObserver is kept in a field so that a newer
 * request, or the stop and destroy hooks, can dispose it. Timed UI steps are numbered
 * PlayerHandler messages that the player, key, click and grid listeners send and cancel, while the
 * prepared and duration fields gate seeking, progress saving and the refresh loops.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import actions.DeferredTask;
import app.focus.FocusHelper;
import base.BaseFragment;
import io.reactivex.internal.functions.Functions;
import com.datas.DetailsRvItem;
import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.linklib.utils.Utils;
import com.models.vod.views.medias.IjkVideoView;
import com.models.vod.views.medias.MediaPlayerService;
import com.models.vod.views.medias.RenderView;
import com.utils.AppMain;
import com.views.MSeekBar;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VODDetail;
import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodMovie;
import com.widget.subtitle.widget.SimpleSubtitleView;
import core.EventBus;
import common.PrefsStore;
import query.QueryBuilder;
import common.TimeFormat;
import config.AppConfig;
import display.DensityUtil;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import app.vod.data.ImageLoader;
import logging.Logger;
import io.reactivex.internal.observers.LambdaObserver;
import app.home.presenter.DetailsGridPresenter;
import app.home.presenter.PagingPresenter;
import app.home.presenter.SpeedGridPresenter;
import repo.FavoriteRequest;
import repo.HostUrlHelper;
import android.widget.SeekBar.OnSeekBarChangeListener;
import speed.TagLoader;
import storage.Storage;
import subtitles.SubtitleLoader;
import subtitle.SubtitleRequest;
import livepage.actions.DeferredAction;
import strings.StringHelper;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Fragment that plays the episodes of the movie passed to its constructor. vodMovie.getPlayPos()
 * is the zero-based episode index that the title, the grids and the play logic all share, and
 * vodDetail, once loaded, supplies the episode count. Most helpers are static and take the page,
 * so the nested listeners call them through their own page field rather than an outer instance.
 */
public final class MovieDetailsPage extends BaseFragment { private static final String TAG = "MovieDetailsPage";

   // ── option panel ─────────────────────────────────────────────────────
   public TextView optionNameText;
   public ItemBridgeAdapter audioAdapter;
   public TextView ctrlNameText;
   /**
    * Entries of the subtitle grid; SubtitleItemListener treats index 0 as subtitles off and any
    * other index as a language to load.
    */
   public ArrayObjectAdapter subtitleItems;
   public TextView previousBtn;
   public ItemBridgeAdapter subtitleAdapter;
   public TextView pauseBtn;
   /**
    * The player, key, click and grid listeners below are created in onCreate and wired in
    * onCreateView. Each holds the page in a public field, and execDestroy clears that field for
    * the player, seek and option listeners so that their late callbacks return early.
    */
   public PreparedListener preparedListener;
   public TextView nextBtn;
   public InfoListener infoListener;
   public TextView settingBtn;
   public CompletionListener completionListener;
   public TextView currentTimeText;
   public ErrorListener errorListener;
   public TextView totalTimeText;
   public ClickListener clickListener;
   public RelativeLayout infoRoot;
   public KeyListener keyListener;
   public RelativeLayout detailRoot;
   public SeekListener seekListener;
   public RelativeLayout settingRoot;
   public ChannelItemListener channelItemListener;
   public RelativeLayout speedRoot;
   public SpeedItemListener speedItemListener;
   public RelativeLayout decodeRoot;
   public DecodeItemListener decodeItemListener;
   public RelativeLayout aspectRatioRoot;
   public AspectRatioItemListener aspectRatioItemListener;
   public RelativeLayout subtitleRoot;
   public TrackItemListener trackItemListener;
   public RelativeLayout audioRoot;
   public SubtitleItemListener subtitleItemListener;
   public RelativeLayout controlBar;
   /**
    * Dispatcher for every delayed UI step of the page; execDestroy empties its queue, detaches it
    * from the page and sets this field to null.
    */
   public PlayerHandler handler;
   public HorizontalGridView pagingGrid;
   public PrefsStore playerSettings;
   public VerticalGridView speedGrid;
   /**
    * Index of the highlighted speed entry. The click listener compares each click with it, so a
    * click on the entry already chosen does nothing; the decode, aspect, track and subtitle
    * indices follow the same pattern.
    */
   public int selectedSpeedIndex;
   public VerticalGridView decodeGrid;
   public int selectedDecodeIndex;
   public VerticalGridView aspectRatioGrid;
   public int selectedTrackIndex;
   public VerticalGridView subtitleGrid;
   public int selectedSubtitleIndex;
   public VerticalGridView audioGrid;
   public int selectedAspectIndex;
   public VerticalGridView channelGrid;
   public MSeekBar seekBar;
   /**
    * Shakes grid items when a key press hits an edge; execStop stops and clears it.
    */
   public FocusHelper focusHelper;
   public SimpleSubtitleView subtitleView;
   /**
    * Presenter of the episode grid entries; updateChannelSelection writes the playing episode's
    * index into its selectedPosition.
    */
   public DetailsGridPresenter channelPresenter;
   /**
    * Holds the slice of playUrls for the page currently shown; it is refilled whenever
    * currentPageIndex changes.
    */
   public ArrayObjectAdapter channelItems;
   /**
    * Stays null until the details request started in onResume delivers. isLastPlayUrl,
    * playAdjacent and onTokenRefresh treat null as nothing to do, while the result handler in
    * playChannel reads it directly and so assumes it is already set.
    */
   public VODDetail vodDetail;
   public ItemBridgeAdapter channelAdapter;
   /**
    * Player view. Its mediaPlayer field is null after releasePlayer, and onPause, onResume and
    * onTokenRefresh check for that before using it.
    */
   public IjkVideoView videoView;
   /**
    * The episode currently loaded in the player. Only playChannel's result handler replaces it,
    * after the outgoing episode has been marked played over and its progress saved.
    */
   public VODPlayUrl currentPlayUrl;
   public ImageView backgroundImage;
   public QueryBuilder pageParams;
   public ImageView collectImage;
   /**
    * Favorite state shown by collectImage; the collect button flips it and sends the new value
    * with each favorite request.
    */
   public boolean collected;
   /**
    * Stream started by onCreateView; each later view creation disposes the previous one before
    * starting its own.
    */
   public LambdaObserver viewDataDisposable;
   public LinearLayout seekPrompt;
   /**
    * Set by message 0 when the info panel hides itself. This class never clears it, so after the
    * first automatic hide scheduleInfoHide queues nothing more.
    */
   public boolean ctrlTimedOut;
   /**
    * Stream started by setPlayable(true) for the prepared episode; it is replaced on the next
    * prepare and disposed in execStop.
    */
   public LambdaObserver progressDisposable;
   public LinearLayout loadingRoot;
   /**
    * True when the episode started from a saved position above 0. Message 3 shows the resume
    * prompt once and then clears the flag.
    */
   public boolean resumeFromProgress;
   /**
    * Lives only while the loading overlay is up: showLoading starts it when none is running and
    * hideLoading disposes it.
    */
   public LambdaObserver tagDisposable;
   public LinearLayout fullscreenBtn;
   /**
    * Takes the result of updateTitle(), so refreshMovieData keeps filling the detail texts on each
    * call until a non-empty title has been shown.
    */
   public boolean refreshDone;
   /**
    * Holds either the pending resolution of an episode or the 20-second retry armed after a start.
    * cancelPlayUrlLoad disposes it, which is how a successful prepare or the end of buffering
    * stops the retry.
    */
   public LambdaObserver playUrlDisposable;
   public LinearLayout infoBtn;
   /**
    * Copy of execStopped taken in onStart. When it is true, onTokenRefresh replays the episode,
    * because execStop released the player.
    */
   public boolean stoppedBeforeStart;
   /**
    * Details request started in onResume; a new resume replaces it and execStop disposes it.
    */
   public LambdaObserver detailsDisposable;
   public LinearLayout collectBtn;
   /**
    * True from onPrepared until the next releasePlayer, player error or new episode. Seeking,
    * progress saving, the control bar and both refresh loops check it before acting.
    */
   public boolean prepared;
   public LambdaObserver subtitleDisposable;
   public LinearLayout backBtn;
   /**
    * Set when playChannel found the login token expired and started nothing; onTokenRefresh
    * replays the episode once a valid token is back.
    */
   public boolean waitTokenPlay;
   public LinearLayout optionContainer;
   /**
    * Length of the prepared episode in ms as the player reports it, and 0 otherwise. The seek bar
    * maps progress to ms with it, and savePlayProgress rejects positions at or past it.
    */
   public long duration;
   public LVCircularRing loadingRing;
   /**
    * Time in ms of the last back press on the player that showed the exit toast; a second press
    * less than 2000 ms later is let through.
    */
   public long lastBackPressTime;
   public TextView speedText;
   public PagingPresenter pagingPresenter;
   public TextView videoNameText;
   public SpeedGridPresenter speedPresenter;
   public TextView videoTypeText;
   public SpeedGridPresenter decodePresenter;
   public TextView audioTag;
   public SpeedGridPresenter aspectRatioPresenter;
   public TextView subtitleTag;
   public SpeedGridPresenter audioPresenter;
   public TextView vodNameText;
   public SpeedGridPresenter subtitlePresenter;
   public TextView vodYearText;
   /**
    * Entries of the speed grid; the value string of each item is parsed as a float speed when it
    * is clicked.
    */
   public ArrayObjectAdapter speedItems;
   public TextView directorText;
   public ItemBridgeAdapter speedAdapter;
   public TextView actorText;
   public ArrayObjectAdapter decodeItems;
   public TextView attrText;
   public ItemBridgeAdapter decodeAdapter;
   public TextView regionText;
   public ArrayObjectAdapter aspectRatioItems;
   public TextView languageText;
   public ItemBridgeAdapter aspectRatioAdapter;
   public TextView contentText;
   public ArrayObjectAdapter audioItems;
   /**
    * Holds the latest favorite change: the add or remove flag and a copy of the movie. The collect
    * request writes both from its io thread.
    */
   public Bundle favResultBundle = new Bundle();
   /**
    * Every episode URL in order; the channel grid shows one page of it at a time through subList.
    */
   public List<VODPlayUrl> playUrls = new ArrayList<>();
   /**
    * Page of playUrls now loaded into channelItems; it is compared before reloading so that the
    * same page is not rebuilt.
    */
   public int currentPageIndex = 0;
   public VodMovie vodMovie;

   /**
    * Keeps the movie whose episodes the page plays; its playPos picks the episode played first.
    */
   public MovieDetailsPage(final VodMovie movie) {
      this.vodMovie = movie;
   }

   /**
    * Fetches subtitles for the current episode in the language saved for this vod id. An earlier
    * subtitle request is disposed first, so after quick language changes only the last one
    * delivers. The request runs on an io thread with the app's request headers, and its result
    * goes to SubtitleConsumer on the main thread. Errors go to PlayErrorConsumer. The observer is
    * stored so that the next call or execStop can cancel it.
    */
   public static void prepareSubtitle(final MovieDetailsPage page) {
      final LambdaObserver subtitleDisposable = page.subtitleDisposable;
      if (subtitleDisposable != null) {
         DisposableHelper.dispose(subtitleDisposable);
         page.subtitleDisposable = null;
      }
      final Context context = page.getContext();
      final int vodId = page.vodMovie.getVodId();
      Log.d("startPrepareSub", page.vodDetail.toString());
      SubtitleLoader.getInstance();
      // Reads the language that SubtitleItemListener stored for this vod id.
      final String subtitle = Storage.getInstance().getSubLang(vodId);
      // The request counts episodes from 1 while playPos counts from 0, so playPos 0 asks for
      // episode 1.
      final int episode = page.vodMovie.getPlayPos() + 1;
      final Map<String, String> headers = AppConfig.getInstance().getHeaders(context, false);
      final SubtitleRequest request = new SubtitleRequest(subtitle, episode, vodId, context, headers);
      final Observable source = Observable.create(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
      final LambdaObserver observer = new LambdaObserver<>(new SubtitleConsumer(page), new PlayErrorConsumer(), Functions.EMPTY_ACTION, Functions.emptyConsumer());
      source.subscribe(observer);
      page.subtitleDisposable = observer;
   }

   /**
    * Fills the title, backdrop, favorite icon and detail texts from the given movie, but only
    * until a call manages to show a title; after that, refreshDone makes every call a no-op.
    * Fields with empty values keep the text the layout already had, and lists stored with commas
    * are shown with slashes.
    */
   public static void refreshMovieData(final MovieDetailsPage page, final VodMovie vodMovie) {
      Log.d(TAG, "refreshMovieData refreshMovieDataOver=" + page.refreshDone);
      if (!page.refreshDone) {
         page.refreshDone = page.updateTitle();
         // Passing false shows the backdrop and loads its image unless it is already visible.
         page.updateBackground(false);
         page.collectImage.setImageResource(page.collected ? dream.tube.phone.R.drawable.id_collect
               : dream.tube.phone.R.drawable.lean_vod_play_collect_src);
         // Builds the summary line as class/year/languages, with each comma turned into a slash.
         // Example: class "Action,Drama", year "2020" and languages "English,French" give
         // "Action/Drama/2020/English/French". With no class the line starts at the year, and with
         // no languages it ends there.
         final StringBuilder typeBuilder = new StringBuilder();
         final String vClass = vodMovie.getVClass();
         if (!TextUtils.isEmpty(vClass)) {
            typeBuilder.append(vClass.replaceAll(",", "/"));
            // attrText is given the class part here, before the year and languages are appended to
            // the same builder.
            page.attrText.setText(typeBuilder);
            typeBuilder.append("/");
         }
         typeBuilder.append(vodMovie.getYear());
         final String lang = vodMovie.getLang();
         if (!TextUtils.isEmpty(lang)) {
            final String languages = lang.replaceAll(",", "/");
            typeBuilder.append("/");
            typeBuilder.append(languages);
            page.languageText.setText(languages);
         }
         page.videoTypeText.setText(typeBuilder);
         // The audio and subtitle tags are only ever made visible here, never hidden again.
         if (vodMovie.haveAudio()) {
            page.audioTag.setVisibility(View.VISIBLE);
         }
         if (vodMovie.haveSubtitle()) {
            page.subtitleTag.setVisibility(View.VISIBLE);
         }
         page.vodNameText.setText(vodMovie.getTitle());
         page.vodYearText.setText(vodMovie.getYear());
         final String director = vodMovie.getDirector();
         if (!TextUtils.isEmpty(director)) {
            page.directorText.setText(director.replaceAll(",", "/"));
         }
         final String actor = vodMovie.getActor();
         if (!TextUtils.isEmpty(actor)) {
            page.actorText.setText(actor.replaceAll(",", "/"));
         }
         final String area = vodMovie.getArea();
         if (!TextUtils.isEmpty(area)) {
            page.regionText.setText(area.replaceAll(",", "/"));
         }
      }
   }

   /**
    * Resets the playback UI. With playing false, used while a new episode is being loaded, every
    * time shows 0; with playing true, it reads the player's position and length. Subtitles are
    * hidden, the seeking flag is cleared so that the seek bar refresh can run again, and the play
    * button label follows playing.
    */
   public static void clearPlayback(final MovieDetailsPage page, final boolean playing) {
      int position;
      int durationMs;
      if (playing) {
         position = page.videoView.getCurrentPosition();
         durationMs = page.videoView.getDuration();
      } else {
         position = 0;
         durationMs = 0;
      }
      page.subtitleView.setVisibility(View.GONE);
      // Shows the total time in whole seconds after a slash; 5,400,000 ms gives
      // TimeFormat.format(5400).
      page.totalTimeText.setText(StringHelper.prefix("/").append(TimeFormat.format(durationMs / 1000)).toString());
      page.seekListener.seeking = false;
      // updateSeekBar divides by the duration field, so callers must set duration first. A
      // position of 0 still gives progress 0 when duration is 0, because the float 0/0 is NaN and
      // casts to 0.
      page.updateSeekBar(position);
      page.changePlayPauseBtn(playing);
   }

   /**
    * Records whether the episode is playable. On true it copies the player's length into duration
    * and into the current URL's total, then restarts the per-episode stream built from
    * MovieDetailsCallbacks, whose items go to UiRefreshConsumer on the main thread. On false it
    * only zeroes duration; the previous stream is replaced on the next prepare or disposed in
    * execStop.
    */
   public static void setPlayable(final MovieDetailsPage page, final boolean prepared) {
      page.prepared = prepared;
      if (prepared) {
         final long duration = page.duration = page.videoView.getDuration();
         // The narrowing cast holds lengths up to Integer.MAX_VALUE ms, about 24.8 days.
         page.currentPlayUrl.setPlayTotalProgress((int) duration);
         final LambdaObserver progressDisposable = page.progressDisposable;
         if (progressDisposable != null) {
            DisposableHelper.dispose(progressDisposable);
            page.progressDisposable = null;
         }
         final MovieDetailsCallbacks callbacks = new MovieDetailsCallbacks(page);
         final Observable source = Observable.create(callbacks).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
         // No error handler is supplied, so an error in this stream goes to RxJava's
         // missing-handler path rather than to PlayErrorConsumer.
         final LambdaObserver observer = new LambdaObserver<>(new UiRefreshConsumer(page), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
         source.subscribe(observer);
         page.progressDisposable = observer;
      } else {
         page.duration = 0L;
      }
   }

   /**
    * Shows the loading overlay and starts its ring only when the overlay was hidden, so repeated
    * buffering events do not restart the animation. It also starts a TagLoader stream that feeds
    * TextConsumer, unless one is still running.
    */
   public static void showLoading(final MovieDetailsPage page) {
      if (page.loadingRoot.getVisibility() != View.VISIBLE) {
         page.loadingRoot.setVisibility(View.VISIBLE);
         page.loadingRing.startAnim();
      }
      final LambdaObserver tagDisposable = page.tagDisposable;
      if (tagDisposable == null || tagDisposable.isDisposed()) {
         HostUrlHelper.getInstance();
         final TagLoader loader = new TagLoader();
         final Observable source = Observable.create(loader).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
         final LambdaObserver observer = new LambdaObserver<>(new TextConsumer(page), new PlayErrorConsumer(), Functions.EMPTY_ACTION, Functions.emptyConsumer());
         source.subscribe(observer);
         page.tagDisposable = observer;
      }
   }

   /**
    * Reverse of showLoading: stops the ring before hiding the overlay, then disposes the TagLoader
    * stream so that the stream never outlives the overlay.
    */
   public static void hideLoading(final MovieDetailsPage page) {
      if (page.loadingRoot.getVisibility() == View.VISIBLE) {
         page.loadingRing.stopAnim();
         page.loadingRoot.setVisibility(View.GONE);
      }
      final LambdaObserver tagDisposable = page.tagDisposable;
      if (tagDisposable != null) {
         DisposableHelper.dispose(tagDisposable);
         page.tagDisposable = null;
      }
   }

   /**
    * Queues message 0, which hides the info panel, 5000 ms ahead, unless that automatic hide has
    * already happened once.
    */
   public static void scheduleInfoHide(final MovieDetailsPage page) {
      if (!page.ctrlTimedOut) {
         Utils.sendMsg(page.handler, 0, 5000L);
      }
   }

   /**
    * Queues message 4, which hides the control bar, 5000 ms ahead, and only while the bar is on
    * screen; the key handlers call this on every key down.
    */
   public static void checkCtrlSeek(final MovieDetailsPage page) {
      Log.d(TAG, "checkCtrlSeek");
      final View view = page.controlBar;
      if (view != null && view.isShown()) {
         Utils.sendMsg(page.handler, 4, 5000L);
      }
   }

   /**
    * Tells whether the current episode is the last one: with 12 URLs, playPos 11 gives 11 + 1 ==
    * 12, which is true. It returns false while the detail or the movie is null, so before details
    * load no episode counts as the last.
    */
   public static boolean isLastPlayUrl(final MovieDetailsPage page) {
      final VODDetail vodDetail = page.vodDetail;
      return vodDetail != null && page.vodMovie != null && vodDetail.getPlayUrlNum() == page.vodMovie.getPlayPos() + 1;
   }

   /**
    * Resolves the current episode's play URL after delayMs and starts it. A pending resolution or
    * retry is disposed first, so at most one is live. The movie is fetched, scanPlayUrl then finds
    * the URL for its playPos, the delay applies after that, and the result is handled on the main
    * thread. A delay of 0 plays now; 20000 serves as a watchdog retry that a successful prepare or
    * the end of buffering cancels through cancelPlayUrlLoad.
    */
   public final void playChannel(final long delayMs) {
      this.cancelPlayUrlLoad();
      final Observable source = HostUrlHelper.getInstance().fetchMovie(this.getContext(), this.vodMovie).flatMap(new Function() {
         @Override
         public final Object apply(final Object value) {
            final VodMovie movie = (VodMovie) value;
            return HostUrlHelper.getInstance().scanPlayUrl(MovieDetailsPage.this.vodMovie);
         }
      }).delay(delayMs, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
      final Consumer consumer = new Consumer() {
         @Override
         public final void accept(final Object value) {
            final VODPlayUrl vODPlayUrl = (VODPlayUrl) value;
            Log.d(TAG, "playChannel channelUrl=" + vODPlayUrl);
            final int playUrlNum = MovieDetailsPage.this.vodDetail.getPlayUrlNum();
            // The previous and next buttons mirror the position. With one URL or fewer both hide;
            // at playPos 0 only next shows; at the last index, where playPos + 1 == count, only
            // previous shows; otherwise both show. The media previous and next keys act only when
            // the matching button is visible.
            if (1 >= playUrlNum) {
               MovieDetailsPage.this.previousBtn.setVisibility(View.GONE);
               MovieDetailsPage.this.nextBtn.setVisibility(View.GONE);
            }
            else {
               final int playPos = MovieDetailsPage.this.vodMovie.getPlayPos();
               if (playPos == 0) {
                  MovieDetailsPage.this.previousBtn.setVisibility(View.GONE);
                  MovieDetailsPage.this.nextBtn.setVisibility(View.VISIBLE);
               }
               else if (playPos + 1 == playUrlNum) {
                  MovieDetailsPage.this.previousBtn.setVisibility(View.VISIBLE);
                  MovieDetailsPage.this.nextBtn.setVisibility(View.GONE);
               }
               else {
                  MovieDetailsPage.this.previousBtn.setVisibility(View.VISIBLE);
                  MovieDetailsPage.this.nextBtn.setVisibility(View.VISIBLE);
               }
            }
            // The outgoing episode is marked played over before savePlayProgress runs, which turns
            // its position into 0 and so deletes its cached progress instead of storing it.
            final VODPlayUrl currentPlayUrl = MovieDetailsPage.this.currentPlayUrl;
            if (currentPlayUrl != null) {
               currentPlayUrl.setPlayOver(true);
            }
            // Stops the progress-save loop (message 7) and any pending control-bar show (message
            // 5), and hides the control bar at once (message 4).
            Utils.removeMsg(MovieDetailsPage.this.handler, 7);
            Utils.removeMsg(MovieDetailsPage.this.handler, 5);
            Utils.sendMsg(MovieDetailsPage.this.handler, 4);
            // Must run while prepared is still true and currentPlayUrl is still the old episode.
            // setPlayable(false) and releasePlayer below both clear prepared, and after that
            // nothing would be saved.
            MovieDetailsPage.this.savePlayProgress();
            MovieDetailsPage.clearPlayback(MovieDetailsPage.this, false);
            MovieDetailsPage.setPlayable(MovieDetailsPage.this, false);
            MovieDetailsPage.this.updateBackground(false);
            MovieDetailsPage.this.updateTitle();
            MovieDetailsPage.showLoading(MovieDetailsPage.this);
            // From here on currentPlayUrl is the new episode, and the old player is released
            // before the new path is set.
            MovieDetailsPage.this.currentPlayUrl = vODPlayUrl;
            MovieDetailsPage.this.releasePlayer();
            // With an expired token nothing is started and waitTokenPlay stays true;
            // onTokenRefresh later calls playCurrentChannel, which resolves the episode again.
            MovieDetailsPage.this.waitTokenPlay = UsrInfo.Ins().tokenExpired();
            if (MovieDetailsPage.this.waitTokenPlay) {
               Log.e(TAG, "playOrRetryChannelUrlImpl token expired...");
            }
            else {
               // Resumes from the saved position. Progress 0 starts at the beginning; anything
               // above 0 also sets resumeFromProgress, so that message 3 shows the resume prompt
               // after prepare. The path is the current vod host followed by the URL's own path.
               final int playProgress = MovieDetailsPage.this.currentPlayUrl.getPlayProgress();
               MovieDetailsPage.this.resumeFromProgress = playProgress > 0;
               MovieDetailsPage.this.videoView.setVideoPath(String.format("%s%s", HostUtil.Ins().getCurVodHost(), MovieDetailsPage.this.currentPlayUrl.getUrl()));
               MovieDetailsPage.this.videoView.seekTo(playProgress);
               MovieDetailsPage.this.videoView.start();
               // Arms the 20-second watchdog, which replaces this subscription in
               // playUrlDisposable. If neither onPrepared nor the end of buffering cancels it, the
               // episode is resolved and started again.
               MovieDetailsPage.schedulePlayRetry(MovieDetailsPage.this);
            }
         }
      };
      // An episode that cannot be resolved is tried again after 20 s, as a start that stalls is.
      final Consumer retry = new Consumer() {
         @Override
         public final void accept(final Object value) {
            MovieDetailsPage.schedulePlayRetry(MovieDetailsPage.this);
         }
      };
      // The completion action is empty; only the resolved URL or an error leads to further work.
      final LambdaObserver observer = new LambdaObserver<>(consumer, retry, Functions.EMPTY_ACTION, Functions.emptyConsumer());
      source.subscribe(observer);
      this.playUrlDisposable = observer;
   }

   /**
    * Builds the page's non-view objects: it loads the ijk native libraries once, and creates the
    * player preferences, the query for the details request, and every presenter, adapter, listener
    * and the handler. These exist before onCreateView, which attaches them to the views. The
    * option click listeners are also stored in fields so that execDestroy can detach them.
    */
   @Override
   public final void onCreate(final Bundle savedState) {
      super.onCreate(savedState);
      final Context context = this.getContext();
      IjkMediaPlayer.loadLibrariesOnce(null);
      IjkMediaPlayer.native_profileBegin("libijkplayer.so");
      this.playerSettings = new PrefsStore(context);
      this.focusHelper = new FocusHelper(14);
      final QueryBuilder params = new QueryBuilder();
      this.pageParams = params;
      params.tag = TAG;
      params.code = "1-1-33";
      params.useCache = true;
      params.forceRefresh = true;
      this.pagingPresenter = new PagingPresenter(context);
      this.channelPresenter = new DetailsGridPresenter(context);
      this.preparedListener = new PreparedListener(this);
      this.infoListener = new InfoListener(this);
      this.errorListener = new ErrorListener(this);
      this.completionListener = new CompletionListener(this);
      this.clickListener = new ClickListener(this);
      this.keyListener = new KeyListener(this);
      this.handler = new PlayerHandler(this);
      // The paging listener is not kept in a field; only the paging presenter holds it.
      final PagingItemListener pagingItemListener = new PagingItemListener(this);
      this.channelItemListener = new ChannelItemListener(this);
      this.pagingPresenter.addListener(pagingItemListener);
      this.channelPresenter.addListener(this.channelItemListener);
      this.seekListener = new SeekListener(this);
      this.speedPresenter = new SpeedGridPresenter(context);
      this.decodePresenter = new SpeedGridPresenter(context);
      this.aspectRatioPresenter = new SpeedGridPresenter(context);
      this.subtitlePresenter = new SpeedGridPresenter(context);
      this.audioPresenter = new SpeedGridPresenter(context);
      this.speedAdapter = new ItemBridgeAdapter();
      this.decodeAdapter = new ItemBridgeAdapter();
      this.aspectRatioAdapter = new ItemBridgeAdapter();
      this.subtitleAdapter = new ItemBridgeAdapter();
      this.audioAdapter = new ItemBridgeAdapter();
      this.speedPresenter.addListener(this.speedItemListener = new SpeedItemListener(this));
      this.decodePresenter.addListener(this.decodeItemListener = new DecodeItemListener(this));
      this.aspectRatioPresenter.addListener(this.aspectRatioItemListener = new AspectRatioItemListener(this));
      this.audioPresenter.addListener(this.trackItemListener = new TrackItemListener(this));
      this.subtitlePresenter.addListener(this.subtitleItemListener = new SubtitleItemListener(this));
   }

   /**
    * Shows the title and episode number, counted from 1, in both the info panel and the control
    * bar using the page title format: title "Sea" at playPos 2 passes ("Sea", 3). It returns false
    * and leaves both texts unchanged when the movie or its title is empty, which is what keeps
    * refreshMovieData trying again.
    */
   public final boolean updateTitle() {
      final VodMovie movie = this.vodMovie;
      final String title;
      if (movie == null) {
         title = null;
      } else {
         title = movie.getTitle();
      }
      final boolean empty = TextUtils.isEmpty(title);
      boolean updated = false;
      if (!empty) {
         final Object[] args = new Object[2];
         args[0] = title;
         final int playPos = this.vodMovie.getPlayPos();
         updated = true;
         args[1] = playPos + 1;
         final String text = this.getString(dream.tube.phone.R.string.movie_details_page_title_fmt, args);
         this.videoNameText.setText(text);
         this.ctrlNameText.setText(text);
      }
      return updated;
   }

   /**
    * Inflates and wires the layout only on the first call; later calls reuse rootView, so the
    * player view and its state survive view recreation. Every call, first or not, restarts the
    * FavAddSubscriber stream whose result goes to ViewDataConsumer. In compact mode the call also
    * switches the controls over to touch handling.
    */
   @Override
   public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      if (this.rootView == null) {
         this.rootView = (ViewGroup) inflater.inflate(dream.tube.phone.R.layout.movie_details_page_layout, container, false);
         final ViewGroup root = this.rootView;
         this.videoView = (IjkVideoView) root.findViewById(dream.tube.phone.R.id.vod_ijkPlayView);
         this.backgroundImage = (ImageView) root.findViewById(dream.tube.phone.R.id.backGround_img);
         this.seekPrompt = (LinearLayout) root.findViewById(dream.tube.phone.R.id.seek_prompt);
         this.loadingRoot = (LinearLayout) root.findViewById(dream.tube.phone.R.id.load_root);
         this.loadingRing = (LVCircularRing) root.findViewById(dream.tube.phone.R.id.spin);
         this.speedText = (TextView) root.findViewById(dream.tube.phone.R.id.tv_speed);
         this.infoRoot = (RelativeLayout) root.findViewById(dream.tube.phone.R.id.info_root);
         this.videoNameText = (TextView) root.findViewById(dream.tube.phone.R.id.video_name);
         this.videoTypeText = (TextView) root.findViewById(dream.tube.phone.R.id.video_type);
         this.audioTag = (TextView) root.findViewById(dream.tube.phone.R.id.audio_tag);
         this.subtitleTag = (TextView) root.findViewById(dream.tube.phone.R.id.subtitle_tag);
         this.fullscreenBtn = (LinearLayout) root.findViewById(dream.tube.phone.R.id.full);
         this.infoBtn = (LinearLayout) root.findViewById(com.youth.banner.R.id.info);
         this.collectBtn = (LinearLayout) root.findViewById(dream.tube.phone.R.id.collect);
         this.collectImage = (ImageView) root.findViewById(dream.tube.phone.R.id.collect_img);
         this.backBtn = (LinearLayout) root.findViewById(dream.tube.phone.R.id.back);
         this.pagingGrid = (HorizontalGridView) root.findViewById(dream.tube.phone.R.id.paging);
         this.channelGrid = (VerticalGridView) root.findViewById(dream.tube.phone.R.id.channel);
         this.detailRoot = (RelativeLayout) root.findViewById(dream.tube.phone.R.id.detail);
         this.vodNameText = (TextView) root.findViewById(dream.tube.phone.R.id.vod_name);
         this.vodYearText = (TextView) root.findViewById(dream.tube.phone.R.id.vod_year);
         this.directorText = (TextView) root.findViewById(dream.tube.phone.R.id.directors_test);
         this.actorText = (TextView) root.findViewById(dream.tube.phone.R.id.actor_test);
         this.attrText = (TextView) root.findViewById(dream.tube.phone.R.id.attr_test);
         this.regionText = (TextView) root.findViewById(dream.tube.phone.R.id.region_test);
         this.languageText = (TextView) root.findViewById(dream.tube.phone.R.id.language_test);
         this.contentText = (TextView) root.findViewById(dream.tube.phone.R.id.content);
         this.settingRoot = (RelativeLayout) root.findViewById(dream.tube.phone.R.id.set);
         this.optionNameText = (TextView) root.findViewById(dream.tube.phone.R.id.option_name);
         this.optionContainer = (LinearLayout) root.findViewById(dream.tube.phone.R.id.option);
         this.speedRoot = (RelativeLayout) root.findViewById(dream.tube.phone.R.id.speed);
         this.decodeRoot = (RelativeLayout) root.findViewById(dream.tube.phone.R.id.decode);
         this.aspectRatioRoot = (RelativeLayout) root.findViewById(dream.tube.phone.R.id.movie_details_page_aspect_ratio_v);
         this.subtitleRoot = (RelativeLayout) root.findViewById(dream.tube.phone.R.id.subtitle);
         this.audioRoot = (RelativeLayout) root.findViewById(dream.tube.phone.R.id.audio);
         this.speedGrid = (VerticalGridView) root.findViewById(dream.tube.phone.R.id.speed_grid);
         this.decodeGrid = (VerticalGridView) root.findViewById(dream.tube.phone.R.id.decode_grid);
         this.aspectRatioGrid = (VerticalGridView) root.findViewById(dream.tube.phone.R.id.movie_details_page_aspect_ratio_grid_v);
         this.subtitleGrid = (VerticalGridView) root.findViewById(dream.tube.phone.R.id.subtitle_grid);
         this.audioGrid = (VerticalGridView) root.findViewById(dream.tube.phone.R.id.audio_grid);
         this.controlBar = (RelativeLayout) root.findViewById(dream.tube.phone.R.id.control);
         this.ctrlNameText = (TextView) root.findViewById(dream.tube.phone.R.id.name);
         this.seekBar = (MSeekBar) root.findViewById(dream.tube.phone.R.id.seek_bar);
         this.previousBtn = (TextView) root.findViewById(dream.tube.phone.R.id.previous);
         this.pauseBtn = (TextView) root.findViewById(dream.tube.phone.R.id.pause);
         this.nextBtn = (TextView) root.findViewById(dream.tube.phone.R.id.next);
         this.settingBtn = (TextView) root.findViewById(dream.tube.phone.R.id.setting);
         this.currentTimeText = (TextView) root.findViewById(dream.tube.phone.R.id.current_time);
         this.totalTimeText = (TextView) root.findViewById(dream.tube.phone.R.id.total_time);
         this.subtitleView = (SimpleSubtitleView) root.findViewById(dream.tube.phone.R.id.subtitle_view);
         final Resources resources = this.getResources();
         this.subtitleView.setBackupBackground(new ColorDrawable(Color.parseColor("#90000000")));
         this.subtitleView.setTypeface(AppMain.othFont());
         // The seek bar reports user moves to seekListener, which schedules the actual seek
         // through message 8.
         this.seekBar.setOnSeekBarChangeListener(this.seekListener);
         this.seekBar.addExLeftKey(89);
         this.seekBar.addExRightKey(90);
         this.channelGrid.setHorizontalSpacing(resources.getInteger(dream.tube.phone.R.integer.movie_details_page_channel_horizontal_space));
         this.pagingGrid.setHorizontalSpacing(resources.getInteger(dream.tube.phone.R.integer.movie_details_page_pading_horizontal_space));
         // Player callbacks drive the page: prepared ends loading and starts the save loop, info
         // tracks the first frame and buffering, error arms a retry, and completion moves to the
         // next episode or leaves the page.
         this.videoView.setOnPreparedListener(this.preparedListener);
         this.videoView.setOnInfoListener(this.infoListener);
         this.videoView.setOnErrorListener(this.errorListener);
         this.videoView.setOnCompletionListener(this.completionListener);
         this.infoBtn.setOnClickListener(this.clickListener);
         this.collectBtn.setOnClickListener(this.clickListener);
         this.fullscreenBtn.setOnClickListener(this.clickListener);
         this.backBtn.setOnClickListener(this.clickListener);
         this.previousBtn.setOnClickListener(this.clickListener);
         this.nextBtn.setOnClickListener(this.clickListener);
         this.pauseBtn.setOnClickListener(this.clickListener);
         this.settingBtn.setOnClickListener(this.clickListener);
         this.speedRoot.setOnClickListener(this.clickListener);
         this.decodeRoot.setOnClickListener(this.clickListener);
         this.subtitleRoot.setOnClickListener(this.clickListener);
         this.audioRoot.setOnClickListener(this.clickListener);
         this.aspectRatioRoot.setOnClickListener(this.clickListener);
         // One key listener serves the player view and every control-bar button; it checks the
         // view id to decide what a key does.
         this.videoView.setOnKeyListener(this.keyListener);
         this.infoBtn.setOnKeyListener(this.keyListener);
         this.collectBtn.setOnKeyListener(this.keyListener);
         this.fullscreenBtn.setOnKeyListener(this.keyListener);
         this.backBtn.setOnKeyListener(this.keyListener);
         this.previousBtn.setOnKeyListener(this.keyListener);
         this.nextBtn.setOnKeyListener(this.keyListener);
         this.pauseBtn.setOnKeyListener(this.keyListener);
         this.settingBtn.setOnKeyListener(this.keyListener);
         this.seekBar.setOnKeyListener(this.keyListener);
         this.loadingRing.setViewColor(this.getResources().getColor(dream.tube.phone.R.color.movies_page_kind_item_f_text_color));
         // All five option grids share one vertical spacing and receive the adapters created in
         // onCreate.
         final int spacing = (int) resources.getDimension(dream.tube.phone.R.dimen.movie_details_page_decode_v_marginT);
         this.speedGrid.setVerticalSpacing(spacing);
         this.decodeGrid.setVerticalSpacing(spacing);
         this.audioGrid.setVerticalSpacing(spacing);
         this.subtitleGrid.setVerticalSpacing(spacing);
         this.aspectRatioGrid.setVerticalSpacing(spacing);
         this.speedGrid.setAdapter(this.speedAdapter);
         this.decodeGrid.setAdapter(this.decodeAdapter);
         this.audioGrid.setAdapter(this.audioAdapter);
         this.subtitleGrid.setAdapter(this.subtitleAdapter);
         this.aspectRatioGrid.setAdapter(this.aspectRatioAdapter);
      }
      // Disposes the stream from a previous call before starting a new one, so only the latest
      // view creation receives view data.
      final LambdaObserver viewDataDisposable = this.viewDataDisposable;
      if (viewDataDisposable != null) {
         DisposableHelper.dispose(viewDataDisposable);
         this.viewDataDisposable = null;
      }
      final FavAddSubscriber loader = new FavAddSubscriber(this);
      final Observable source = Observable.create(loader).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
      final LambdaObserver observer = new LambdaObserver<>(new ViewDataConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
      source.subscribe(observer);
      this.viewDataDisposable = observer;
      // In compact mode the buttons stop taking focus on touch. The player view becomes a
      // clickable, focusable touch target handled by ControlsTouchListener, and the channel grid
      // consumes every touch itself.
      if (AppMain.isCompactMode()) {
         this.fullscreenBtn.setFocusableInTouchMode(false);
         this.infoBtn.setFocusableInTouchMode(false);
         this.collectBtn.setFocusableInTouchMode(false);
         this.backBtn.setFocusableInTouchMode(false);
         this.pauseBtn.setFocusableInTouchMode(false);
         this.videoView.setClickable(true);
         this.videoView.setFocusable(true);
         this.videoView.setFocusableInTouchMode(true);
         this.videoView.setOnTouchListener(new ControlsTouchListener(this));
         this.channelGrid.setOnTouchListener(new BlockTouchListener());
      }
      return this.rootView;
   }

   /**
    * With hide true, removes the backdrop image. With hide false, shows it and loads the movie's
    * background image from the current data host, but only when it was not visible already, so
    * repeated calls do not reload it. The first rendered frame hides it, and each new episode
    * shows it again.
    */
   public final void updateBackground(final boolean hide) {
      if (hide) {
         this.backgroundImage.setVisibility(View.GONE);
      }
      else if (this.backgroundImage.getVisibility() != View.VISIBLE) {
         this.backgroundImage.setVisibility(View.VISIBLE);
         ImageLoader.loadImage(this.getContext(), HostUrlHelper.getInstance().makeAbsUrl(HostUtil.Ins().getCurDataHost(), this.vodMovie.getBgImg()), this.backgroundImage);
      }
   }

   /**
    * Stores how far the current episode has played, or clears its saved entry. It runs only with a
    * current URL and a prepared player. A position that is played over, negative, or at or past
    * duration becomes 0, and 0 deletes the cached URL entry; otherwise the position and total are
    * put on the URL, which is inserted into the cache. Example: duration 3,600,000 and position
    * 1,200,000 store 1,200,000, while position 3,600,000 deletes the entry.
    */
   public final void savePlayProgress() {
      Log.d(TAG, StringHelper.prefix("saveVodMoviePlayProgress ").append(this.prepared).toString());
      Log.d(TAG, "saveVodMoviePlayProgress vodMovieUrl=" + this.currentPlayUrl);
      if (this.currentPlayUrl != null && this.prepared) {
         int currentPosition = this.videoView.getCurrentPosition();
         if (this.currentPlayUrl.isPlayOver() || currentPosition < 0 || currentPosition >= this.duration) {
            currentPosition = 0;
         }
         Log.d(TAG, StringHelper.join("saveVodMoviePlayProgress ", currentPosition, " ").append(this.duration).toString());
         if (currentPosition == 0) {
            VodTagDBMgr.Ins().deleteCachePlayUrl(this.vodMovie.getVodId(), this.currentPlayUrl.getUrl());
            return;
         }
         this.currentPlayUrl.setPlayProgress(currentPosition);
         this.currentPlayUrl.setPlayTotalProgress((int) this.duration);
         VodTagDBMgr.Ins().insertCachePlayUrl(this.currentPlayUrl);
      }
   }

   /**
    * Stops and frees the current media player, resets the view's state fields to 0 and gives up
    * audio focus. prepared is cleared first, so the loops and saves that check it stop at once.
    * MediaPlayerService.clearMediaPlayer runs whenever the view exists, even with no player.
    * Callers save progress before calling this, since afterwards savePlayProgress does nothing.
    */
   public final void releasePlayer() {
      this.prepared = false;
      final IjkVideoView videoView = this.videoView;
      if (videoView != null) {
         final IMediaPlayer mediaPlayer = videoView.mediaPlayer;
         if (mediaPlayer != null) {
            mediaPlayer.stop();
            videoView.mediaPlayer.release();
            videoView.mediaPlayer = null;
            videoView.currentState = 0;
            videoView.targetState = 0;
            ((AudioManager) videoView.appContext.getSystemService("audio")).abandonAudioFocus(null);
         }
         MediaPlayerService.clearMediaPlayer();
      }
   }

   /**
    * Disposes the pending episode resolution or 20-second retry held in playUrlDisposable.
    * playChannel calls it first, and so do onPrepared, the end-of-buffering event and execStop.
    */
   public final void cancelPlayUrlLoad() {
      final LambdaObserver playUrlDisposable = this.playUrlDisposable;
      if (playUrlDisposable != null) {
         DisposableHelper.dispose(playUrlDisposable);
         this.playUrlDisposable = null;
      }
   }

   /**
    * Moves one episode back when previous is true, or forward otherwise, wrapping around at the
    * ends. Example with 10 URLs: previous from 0 gives -1, which wraps to 9; next from 9 gives 10,
    * which wraps to 0. It does nothing until both the movie and the detail exist. With a single
    * URL the target equals the current episode, so switchPlayPos ignores it.
    */
   public final void playAdjacent(final boolean previous) {
      final VodMovie movie = this.vodMovie;
      if (movie != null && this.vodDetail != null) {
         final int playPos = movie.getPlayPos();
         int nextPos = (previous ? -1 : 1) + playPos;
         final int playUrlNum = this.vodDetail.getPlayUrlNum();
         if (nextPos < 0) {
            nextPos = playUrlNum - 1;
         } else if (nextPos >= playUrlNum) {
            nextPos = 0;
         }
         Log.d(TAG, String.format("nextPlayPos=%d curPlayPos=%d", Integer.valueOf(nextPos), Integer.valueOf(playPos)));
         this.switchPlayPos(nextPos);
      }
   }

   /**
    * Pauses when playing and starts otherwise, keeping the button label in step.
    */
   public final void togglePlayPause() {
      if (this.videoView.isPlaying()) {
         this.videoView.pause();
         this.changePlayPauseBtn(false);
      } else {
         this.videoView.start();
         this.changePlayPauseBtn(true);
      }
   }

   /**
    * Mutes the player instead of pausing it; onResume restores volume 1.0.
    */
   @Override
   public final void onPause() {
      super.onPause();
      final IMediaPlayer mediaPlayer = this.videoView.mediaPlayer;
      if (mediaPlayer != null) {
         mediaPlayer.setVolume(0.0F, 0.0F);
      }
   }

   /**
    * Switches to the given zero-based episode and plays it at once. A position equal to the
    * current one is ignored, so clicking the playing episode does not restart it.
    */
   public final void switchPlayPos(final int playPos) {
      if (playPos != this.vodMovie.getPlayPos()) {
         this.vodMovie.setPlayPos(playPos);
         this.updateChannelSelection();
         this.playCurrentChannel();
      }
   }

   /**
    * Restores the volume and applies a fresh token when one is valid, which may replay the
    * episode. It then starts the details request when no detail is loaded yet and the user is
    * logged in, disposing any earlier request first. MovieDetailsCallbacks serves both as the
    * mapper on the io thread and as the consumer on the main thread, and errors go to
    * NoopErrorConsumer.
    */
   @Override
   public final void onResume() {
      super.onResume();
      final IMediaPlayer mediaPlayer = this.videoView.mediaPlayer;
      if (mediaPlayer != null) {
         mediaPlayer.setVolume(1.0F, 1.0F);
      }
      this.onTokenRefresh();
      final LambdaObserver detailsDisposable = this.detailsDisposable;
      if (detailsDisposable != null) {
         DisposableHelper.dispose(detailsDisposable);
         this.detailsDisposable = null;
      }
      if (this.vodDetail == null && UsrInfo.Ins().isLoginOK()) {
         final Observable detailSource = HostUrlHelper.getInstance().scanVODTagDetail(AppConfig.getInstance(), this.getContext(), this.vodMovie, this.pageParams);
         final MovieDetailsCallbacks mapper = new MovieDetailsCallbacks(this);
         final Observable source = detailSource.map(mapper).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
         final MovieDetailsCallbacks consumer = new MovieDetailsCallbacks(this);
         final com.utils.NoopErrorConsumer errorConsumer = new com.utils.NoopErrorConsumer();
         final LambdaObserver observer = new LambdaObserver<>(consumer, errorConsumer, Functions.EMPTY_ACTION, Functions.emptyConsumer());
         source.subscribe(observer);
         this.detailsDisposable = observer;
      }
   }

   /**
    * Marks the current episode in the channel presenter and redraws the grid. A position outside
    * playUrls leaves the selection as it was.
    */
   public final void updateChannelSelection() {
      if (this.channelPresenter != null) {
         final VodMovie movie = this.vodMovie;
         if (movie != null && this.playUrls != null) {
            final int playPos = movie.getPlayPos();
            if (playPos >= 0 && playPos < this.playUrls.size()) {
               this.channelPresenter.selectedPosition = playPos;
               final RecyclerView.Adapter adapter = this.channelAdapter;
               if (adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            }
         }
      }
   }

   /**
    * Maps a position in ms to seek bar progress as max * position / duration in float math: max
    * 1000, position 1,800,000 and duration 3,600,000 give 500. Both the progress and the secondary
    * progress take this value, and the time text shows whole seconds, 1800 here.
    */
   public final void updateSeekBar(final float position) {
      Log.d(TAG, "updateSeekBar " + position);
      final int progress = (int) (this.seekBar.getMax() * position / this.duration);
      this.seekBar.setProgress(progress);
      this.seekBar.setSecondaryProgress(progress);
      this.currentTimeText.setText(TimeFormat.format((int) (position / 1000.0F)));
   }

   /**
    * Records whether the page was stopped before it starts again, reading execStopped before the
    * base class's onStart runs. onTokenRefresh replays the episode when this is set, because
    * execStop released the player.
    */
   @Override
   public final void onStart() {
      Log.d(TAG, StringHelper.prefix("onStart execStoped=").append(this.execStopped).toString());
      this.stoppedBeforeStart = this.execStopped;
      super.onStart();
   }

   /**
    * Tears the page down: unregisters from the event bus, empties and detaches the handler,
    * disposes the view-data stream, releases the five option presenters and detaches the listeners
    * that hold the page. A detached listener whose callback still arrives sees a null page and
    * returns.
    */
   @Override
   public final void execDestroy() {
      super.execDestroy();
      EventBus.getInstance().unregister(this);
      final PlayerHandler playerHandler = this.handler;
      if (playerHandler != null) {
         // Queued messages are removed before the page is detached; handleMessage also returns at
         // once on a null page.
         playerHandler.removeCallbacksAndMessages(null);
         playerHandler.page = null;
         this.handler = null;
      }
      final LambdaObserver viewDataDisposable = this.viewDataDisposable;
      if (viewDataDisposable != null) {
         DisposableHelper.dispose(viewDataDisposable);
         this.viewDataDisposable = null;
      }
      final SpeedGridPresenter speedPresenter = this.speedPresenter;
      if (speedPresenter != null) {
         speedPresenter.release();
         this.speedPresenter = null;
      }
      final SpeedGridPresenter decodePresenter = this.decodePresenter;
      if (decodePresenter != null) {
         decodePresenter.release();
         this.decodePresenter = null;
      }
      final SpeedGridPresenter aspectRatioPresenter = this.aspectRatioPresenter;
      if (aspectRatioPresenter != null) {
         aspectRatioPresenter.release();
         this.aspectRatioPresenter = null;
      }
      final SpeedGridPresenter audioPresenter = this.audioPresenter;
      if (audioPresenter != null) {
         audioPresenter.release();
         this.audioPresenter = null;
      }
      final SpeedGridPresenter subtitlePresenter = this.subtitlePresenter;
      if (subtitlePresenter != null) {
         subtitlePresenter.release();
         this.subtitlePresenter = null;
      }
      final SpeedItemListener speedItemListener = this.speedItemListener;
      if (speedItemListener != null) {
         speedItemListener.page = null;
         this.speedItemListener = null;
      }
      final DecodeItemListener decodeItemListener = this.decodeItemListener;
      if (decodeItemListener != null) {
         decodeItemListener.page = null;
         this.decodeItemListener = null;
      }
      final AspectRatioItemListener aspectRatioItemListener = this.aspectRatioItemListener;
      if (aspectRatioItemListener != null) {
         aspectRatioItemListener.page = null;
         this.aspectRatioItemListener = null;
      }
      final TrackItemListener trackItemListener = this.trackItemListener;
      if (trackItemListener != null) {
         trackItemListener.page = null;
         this.trackItemListener = null;
      }
      final SubtitleItemListener subtitleItemListener = this.subtitleItemListener;
      if (subtitleItemListener != null) {
         subtitleItemListener.page = null;
         this.subtitleItemListener = null;
      }
      final SeekListener seekListener = this.seekListener;
      if (seekListener != null) {
         seekListener.page = null;
         this.seekListener = null;
      }
      final PreparedListener preparedListener = this.preparedListener;
      if (preparedListener != null) {
         preparedListener.page = null;
         this.preparedListener = null;
      }
      final InfoListener infoListener = this.infoListener;
      if (infoListener != null) {
         infoListener.page = null;
         this.infoListener = null;
      }
      final ErrorListener errorListener = this.errorListener;
      if (errorListener != null) {
         errorListener.page = null;
         this.errorListener = null;
      }
      final CompletionListener completionListener = this.completionListener;
      if (completionListener != null) {
         completionListener.page = null;
         this.completionListener = null;
      }
   }

   /**
    * Stops everything tied to playback: queued UI messages, the focus helper, the details,
    * subtitle, episode and per-episode streams, and the player itself. It then records a history
    * entry for the movie and delivers it as a fragment result. The history subscription is not
    * stored, so the page does not cancel it.
    */
   @Override
   public final void execStop() {
      super.execStop();
      final Handler playerHandler = this.handler;
      if (playerHandler != null) {
         playerHandler.removeCallbacksAndMessages(null);
      }
      final FocusHelper focusHelper = this.focusHelper;
      if (focusHelper != null) {
         focusHelper.stop();
         focusHelper.clear();
      }
      // Must come before releasePlayer, which clears prepared and frees the player whose position
      // this reads.
      this.savePlayProgress();
      final LambdaObserver detailsDisposable = this.detailsDisposable;
      if (detailsDisposable != null) {
         DisposableHelper.dispose(detailsDisposable);
         this.detailsDisposable = null;
      }
      final LambdaObserver subtitleDisposable = this.subtitleDisposable;
      if (subtitleDisposable != null) {
         DisposableHelper.dispose(subtitleDisposable);
         this.subtitleDisposable = null;
      }
      // A pending episode load or retry and the menu worker stop with the page; onTokenRefresh()
      // plays the episode again once it starts.
      this.cancelPlayUrlLoad();
      final LambdaObserver progressDisposable = this.progressDisposable;
      if (progressDisposable != null) {
         DisposableHelper.dispose(progressDisposable);
         this.progressDisposable = null;
      }
      this.releasePlayer();
      // Looks up the stored URL for the movie's current episode, copies its progress onto the
      // movie together with a time text in seconds, fetches the movie again and maps it through
      // HistoryAddFunction into the Bundle that is delivered below.
      final Observable source = HostUrlHelper.getInstance().scanPlayUrl(this.vodMovie).flatMap(new DetailsHistoryHolder(this) {
         @Override
         public final Object apply(final Object value) {
            final VODPlayUrl url = (VODPlayUrl) value;
            MovieDetailsPage.this.vodMovie.setPlayProgress(url.getPlayProgress());
            // Example: progress 95,000 ms becomes TimeFormat.format(95).
            MovieDetailsPage.this.vodMovie.setExDesc(TimeFormat.format(url.getPlayProgress() / 1000));
            final Observable saveSource = HostUrlHelper.getInstance().fetchMovie(MovieDetailsPage.this.getContext(), MovieDetailsPage.this.vodMovie);
            final HistoryAddFunction mapper = new HistoryAddFunction(this);
            return saveSource.map(mapper);
         }
      });
      final Consumer resultConsumer = new Consumer() {
         @Override
         public final void accept(final Object value) {
            final Bundle bundle = (Bundle) value;
            final FragmentManager manager = MovieDetailsPage.this.getParentFragmentManager();
            // deliver the result now if the listener is started, otherwise keep it for later
            manager.setFragmentResult("KEY_CALLBACK_FAV_HISTORY", bundle);
         }
      };
      // Errors end the chain in PlayErrorConsumer, so a failed lookup delivers no result.
      source.subscribe(new LambdaObserver<>(resultConsumer, new PlayErrorConsumer(), Functions.EMPTY_ACTION, Functions.emptyConsumer()));
   }

   /**
    * Acts only when the user is logged in and the token has not expired. It gets fresh request
    * headers for the view; if a player exists they are pushed into it at once and the copy held on
    * the view is cleared, otherwise they stay on the view. When details are loaded and the page
    * was stopped, or a start was held back for the token, both flags are cleared and the current
    * episode is played again.
    */
   @Override
   public final void onTokenRefresh() {
      Log.d(TAG, StringHelper.prefix("refreshToken tokenExpired=").append(UsrInfo.Ins().tokenExpired()).toString());
      Log.d(TAG, "refreshToken tmpStoped=" + this.stoppedBeforeStart);
      Log.d(TAG, "refreshToken waitTokenPlay=" + this.waitTokenPlay);
      if (UsrInfo.Ins().isLoginOK() && !UsrInfo.Ins().tokenExpired()) {
         final IjkVideoView videoView = this.videoView;
         if (videoView != null) {
            final Map<String, String> headers = AppConfig.getInstance().getHeaders(this.getContext(), false);
            videoView.headers = headers;
            final IMediaPlayer mediaPlayer = videoView.mediaPlayer;
            if (mediaPlayer != null && headers != null) {
               mediaPlayer.updateHeader(headers);
               videoView.headers = null;
            }
            if (this.vodDetail != null && (this.stoppedBeforeStart || this.waitTokenPlay)) {
               this.stoppedBeforeStart = false;
               this.waitTokenPlay = false;
               this.playCurrentChannel();
            }
         }
      }
   }

   /**
    * The label names the action the button will take: pause while playing, play otherwise.
    */
   public final void changePlayPauseBtn(final boolean playing) {
      Log.d(TAG, "changePlayPauseBtnV " + playing);
      this.pauseBtn.setText(playing ? dream.tube.phone.R.string.pause : dream.tube.phone.R.string.play);
   }

   /**
    * Resolves and restarts the current episode after 20000 ms. Because it goes through playChannel
    * it replaces any pending load, and onPrepared or the end of buffering cancels it.
    */
   public static void schedulePlayRetry(final MovieDetailsPage page) {
      page.playChannel(20000L);
   }

   /**
    * Resolves and starts the current episode with no delay.
    */
   public final void playCurrentChannel() {
      this.playChannel(0L);
   }

   /**
    * The mapper execStop() uses once the page has stopped; it keeps the page for HistoryAddFunction.
    */
   public abstract static class DetailsHistoryHolder implements Function {
      /**
       * Page whose movie the subclass in execStop updates; it is passed on to HistoryAddFunction.
       */
      public final MovieDetailsPage page;

      public DetailsHistoryHolder(final MovieDetailsPage page) {
         this.page = page;
      }
   }

   /**
    * Error sink for several of the page's streams: it receives the Throwable and does nothing with
    * it, so those streams end without further action on failure.
    */
   public static final class PlayErrorConsumer implements Consumer {
      @Override
      public final void accept(final Object value) {
         final Throwable error = (Throwable) value;
      }
   }

   /**
    * Turns user moves of the seek bar into delayed seeks and exposes seeking. While seeking is
    * set, the seek bar refresh (message 6) and progress saving (message 7) pause, until
    * clearPlayback or the end of buffering clears it.
    */
   public static final class SeekListener implements OnSeekBarChangeListener {
      public boolean seeking;
      public MovieDetailsPage page;

      public SeekListener(final MovieDetailsPage page) {
         this.page = page;
      }

      /**
       * Cancels any pending control-bar hide and seek, and shows the target time at once. The real
       * seek (case 8) runs 1 s later, so presses in a row seek once, to where they end.
       */
      public final void scheduleSeek(final int position) {
         Utils.removeMsg(this.page.handler, 4);
         Utils.removeMsg(this.page.handler, 8);
         this.page.currentTimeText.setText(TimeFormat.format(position / 1000));
         Utils.sendMsgArg1(this.page.handler, position, 8, 1000L);
      }

      @Override
      public final void onProgressChanged(final SeekBar bar, final int progress, final boolean fromUser) {
         final MovieDetailsPage current = this.page;
         if (current != null && fromUser) {
            if (!current.prepared) {
               return;
            }
            this.seeking = fromUser;
            final long seekPos = current.duration * progress / bar.getMax();
            Log.d(TAG, String.format("onProgressChanged progress=%d seekPos=%d duration=%d increment=%d max=%d",
                  Integer.valueOf(progress), Long.valueOf(seekPos), Long.valueOf(this.page.duration),
                  Integer.valueOf(bar.getKeyProgressIncrement()), Integer.valueOf(bar.getMax())));
            this.scheduleSeek((int) seekPos);
         }
      }

      @Override
      public final void onStartTrackingTouch(final SeekBar bar) {
         if (this.page == null) {
            return;
         }
         Log.d(TAG, "onStartTrackingTouch");
      }

      @Override
      public final void onStopTrackingTouch(final SeekBar bar) {
         if (this.page == null) {
            return;
         }
         Log.d(TAG, "onStopTrackingTouch");
      }
   }

   /**
    * Runs the page's timed UI steps by message number. Cases 6 and 7 queue themselves again,
    * forming a one-second seek bar refresh loop and a ten-second progress-save loop that end when
    * their conditions fail. The other cases show or hide panels or perform a seek.
    */
   public static final class PlayerHandler extends Handler {
      /**
       * Cleared in execDestroy, after which every message returns at once.
       */
      public MovieDetailsPage page;

      public PlayerHandler(final MovieDetailsPage page) {
         this.page = page;
      }

      @Override
      public final void handleMessage(final Message message) {
         final MovieDetailsPage current = this.page;
         if (current == null) {
            return;
         }
         final int what = message.what;
         final int gone = 8;
         switch (what) {
            case 0:
               // hide the info panel
               current.ctrlTimedOut = true;
               // Once the panel has hidden, message 3 decides whether to show the resume prompt.
               Utils.sendMsg(this, 3);
               if (this.page.infoRoot.getVisibility() == View.VISIBLE) {
                  this.page.infoRoot.setVisibility(View.GONE);
               }
               if (AppMain.isCompactMode()) {
                  this.page.videoView.requestFocus();
               }
               break;
            case 1:
               {
                  // show the info panel on the page of the current episode
                  if (current.infoRoot.getVisibility() != View.VISIBLE) {
                     this.page.infoRoot.setVisibility(View.VISIBLE);
                     final int playPos = this.page.vodMovie.getPlayPos();
                     int pageSize;
                     // Episode pages hold 10 entries for type ids "4" to "7" and 20 for every
                     // other type. PagingItemListener and ChannelItemListener repeat the same
                     // rule, and all three must agree.
                     if (!this.page.vodMovie.getTypeId().equals("4") && !this.page.vodMovie.getTypeId().equals("5")
                           && !this.page.vodMovie.getTypeId().equals("6") && !this.page.vodMovie.getTypeId().equals("7")) {
                        pageSize = 20;
                     } else {
                        pageSize = 10;
                     }
                     // Example: playPos 23 with page size 20 gives page 1, entries 20 up to
                     // min(40, playUrls.size()), and index 3 within the page. The grid is refilled
                     // only when that page differs from the one already loaded.
                     final int pageIndex = playPos / pageSize;
                     final int pageStart = pageIndex * pageSize;
                     final int pageEnd = Math.min(pageSize + pageStart, this.page.playUrls.size());
                     final int indexInPage = playPos - pageStart;
                     if (this.page.currentPageIndex != pageIndex) {
                        this.page.pagingPresenter.selectPosition(this.page.pagingGrid, pageIndex);
                        this.page.channelItems.clear();
                        this.page.channelItems.addAll(0, this.page.playUrls.subList(pageStart, pageEnd));
                        this.page.currentPageIndex = pageIndex;
                     }
                     this.page.channelPresenter.selectPosition(this.page.channelGrid, indexInPage);
                     this.page.channelGrid.setDescendantFocusability(262144);
                     this.page.channelGrid.requestFocus();
                  }
                  AppMain.isCompactMode();
                  break;
               }
            case 2:
               current.seekPrompt.setVisibility(View.GONE);
               break;
            // Shows the resume prompt for 10 s when the episode started from saved progress and is
            // prepared. The flag is cleared either way, so the prompt appears at most once per
            // start.
            case 3:
               if (current.resumeFromProgress && current.prepared) {
                  current.seekPrompt.setVisibility(View.VISIBLE);
                  Utils.sendMsg(this, 2, 10000L);
               }
               this.page.resumeFromProgress = false;
               break;
            // Hides the control bar and stops its seek bar refresh loop.
            case 4:
               current.controlBar.setVisibility(View.GONE);
               Utils.removeMsg(this, 6);
               break;
            // Shows the control bar only for a prepared episode, posts a DeferredAction on the
            // seek bar with arg1, hides the bar again after 10 s and starts the refresh loop. The
            // key handler sends arg1 0 for seek keys and 1 for play or pause.
            case 5:
               {
                  Log.d(TAG, "recv MSG_SHOW_CTRL");
                  if (this.page.prepared) {
                     this.page.controlBar.setVisibility(View.VISIBLE);
                     final int arg1 = message.arg1;
                     this.page.seekBar.post(new DeferredAction(this, arg1, 4));
                     Utils.sendMsg(this, 4, 10000L);
                     Utils.sendMsg(this, 6);
                  }
                  break;
               }
            // Refreshes the seek bar from the player and repeats every second while the user is
            // not seeking, the episode is prepared and the bar is shown. The loop stops by itself
            // once any of these fails, and message 4 also removes it.
            case 6:
               if (!current.seekListener.seeking && current.prepared && current.controlBar.isShown()) {
                  this.page.updateSeekBar(this.page.videoView.getCurrentPosition());
                  sendEmptyMessageDelayed(6, 1000L);
               }
               break;
            // Saves progress every 10 s while the episode is playing, not being seeked and not
            // played over. Once a condition fails the loop ends; onPrepared or the end of
            // buffering starts it again, and playChannel removes it.
            case 7:
               if (!current.seekListener.seeking && current.prepared && current.videoView.isPlaying()) {
                  final VODPlayUrl currentPlayUrl = this.page.currentPlayUrl;
                  if (currentPlayUrl != null && !currentPlayUrl.isPlayOver()) {
                     this.page.savePlayProgress();
                     Utils.sendMsg(this, 7, 10000L);
                  }
               }
               break;
            case 59: // the voice commands' seek
            case 8:
               {
                  // A target at or past the end moves on to the next episode unless this is the
                  // last one; for the last one it seeks to 10 s before the target, so a target of
                  // 3,600,000 with duration 3,600,000 seeks to 3,590,000. A paused player is
                  // started after the seek.
                  int position = message.arg1;
                  final long seekPos = position;
                  if (seekPos >= current.duration) {
                     if (!MovieDetailsPage.isLastPlayUrl(current)) {
                        final VODPlayUrl currentPlayUrl = this.page.currentPlayUrl;
                        if (currentPlayUrl != null) {
                           // Marking the episode played over makes the save inside playChannel
                           // delete its cached progress.
                           currentPlayUrl.setPlayOver(true);
                        }
                        this.page.playAdjacent(false);
                        return;
                     }
                     position = (int) (seekPos - 10000L);
                  }
                  this.page.videoView.seekTo(position);
                  if (!this.page.videoView.isPlaying()) {
                     this.page.videoView.start();
                     this.page.changePlayPauseBtn(true);
                  }
                  break;
               }
            // Opens the settings panel once details are loaded. The subtitle row shows only when
            // the detail reports subtitles, and the audio row only when the audio adapter has
            // items; a DeferredTask is then posted on the panel.
            case 9:
               if (current.settingRoot.getVisibility() != View.VISIBLE && current.vodDetail != null) {
                  this.page.subtitleRoot.setVisibility(this.page.vodDetail.isHaveSub() ? 0 : 8);
                  this.page.audioRoot.setVisibility(this.page.audioAdapter.getItemCount() > 0 ? 0 : gone);
                  this.page.settingRoot.setVisibility(View.VISIBLE);
                  this.page.settingRoot.post(new DeferredTask(this, 14));
               }
               break;
            // Closes the settings panel if it is open.
            case 10:
               if (current.settingRoot.getVisibility() == View.VISIBLE) {
                  this.page.settingRoot.setVisibility(View.GONE);
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * Ends the loading phase of an episode once the player reports it is ready.
    */
   public static final class PreparedListener implements IMediaPlayer.OnPreparedListener {
      public MovieDetailsPage page;

      public PreparedListener(final MovieDetailsPage page) {
         this.page = page;
      }

      @Override
      public final void onPrepared(final IMediaPlayer player) {
         final MovieDetailsPage current = this.page;
         if (current == null) {
            return;
         }
         // Cancels the 20-second watchdog armed by playChannel, since the episode has started.
         current.cancelPlayUrlLoad();
         MovieDetailsPage.hideLoading(this.page);
         // setPlayable(true) sets duration before clearPlayback(true) updates the seek bar, which
         // divides by it.
         MovieDetailsPage.setPlayable(this.page, true);
         MovieDetailsPage.clearPlayback(this.page, true);
         // Gives the subtitle engine the new player in place of the released one.
         this.page.subtitleView.subtitleEngine.mediaPlayer = player;
         // Starts the progress-save loop. The resume prompt (message 3) is queued now only when
         // the info panel is hidden; otherwise message 0 queues it when the panel closes.
         Utils.sendMsg(this.page.handler, 7);
         if (this.page.infoRoot.getVisibility() != View.VISIBLE) {
            Utils.sendMsg(this.page.handler, 3);
         }
      }
   }

   /**
    * Reacts to the player's rendering and buffering events and always returns false.
    */
   public static final class InfoListener implements IMediaPlayer.OnInfoListener {
      public MovieDetailsPage page;

      public InfoListener(final MovieDetailsPage page) {
         this.page = page;
      }

      @Override
      public final boolean onInfo(final IMediaPlayer player, final int what, final int extra) {
         Log.d(TAG, "onInfo what=" + what + " extra=" + extra);
         final MovieDetailsPage current = this.page;
         if (current == null) {
            return false;
         }
         if (what != 3) {
            if (what != 701) {
               if (what == 702) {
                  // buffering finished
                  current.cancelPlayUrlLoad();
                  this.page.seekListener.seeking = false;
                  MovieDetailsPage.hideLoading(this.page);
                  MovieDetailsPage.checkCtrlSeek(this.page);
                  Utils.sendMsg(this.page.handler, 6);
                  Utils.sendMsg(this.page.handler, 7);
               }
            } else {
               // buffering started
               Utils.removeMsg(current.handler, 6);
               MovieDetailsPage.showLoading(this.page);
               MovieDetailsPage.schedulePlayRetry(this.page);
            }
         } else {
            // first video frame rendered
            current.updateBackground(true);
            MovieDetailsPage.scheduleInfoHide(this.page);
         }
         return false;
      }
   }

   /**
    * On any player error, marks the episode unprepared, which stops saving, seeking and the loops,
    * then resolves and starts it again after 20 s. It returns false.
    */
   public static final class ErrorListener implements IMediaPlayer.OnErrorListener {
      public MovieDetailsPage page;

      public ErrorListener(final MovieDetailsPage page) {
         this.page = page;
      }

      @Override
      public final boolean onError(final IMediaPlayer player, final int what, final int extra) {
         final MovieDetailsPage current = this.page;
         if (current == null) {
            return false;
         }
         current.prepared = false;
         current.playChannel(20000L);
         return false;
      }
   }

   /**
    * At the end of an episode, marks it played over so its saved progress will be cleared, then
    * plays the next one. After the last episode it resets playPos to 0, fetches the movie on an io
    * thread without waiting for the result, and leaves the page.
    */
   public static final class CompletionListener implements IMediaPlayer.OnCompletionListener {
      public MovieDetailsPage page;

      public CompletionListener(final MovieDetailsPage page) {
         this.page = page;
      }

      @Override
      public final void onCompletion(final IMediaPlayer player) {
         Log.d(TAG, "onCompletion");
         final MovieDetailsPage current = this.page;
         if (current == null) {
            return;
         }
         final VODPlayUrl currentPlayUrl = current.currentPlayUrl;
         if (currentPlayUrl != null) {
            currentPlayUrl.setPlayOver(true);
         }
         if (MovieDetailsPage.isLastPlayUrl(this.page)) {
            this.page.vodMovie.setPlayPos(0);
            HostUrlHelper.getInstance().fetchMovie(this.page.getContext(), this.page.vodMovie).subscribeOn(Schedulers.io()).subscribe();
            com.utils.AppUtils.sendBack(this.page.getContext());
            return;
         }
         this.page.playAdjacent(false);
      }
   }

   /**
    * One click handler for every control button and settings row, chosen by view id.
    */
   public static final class ClickListener implements View.OnClickListener {
      public MovieDetailsPage page;

      public ClickListener(final MovieDetailsPage page) {
         this.page = page;
      }

      @Override
      public final void onClick(final View view) {
         if (this.page == null) {
            return;
         }
         final int id = view.getId();
         final int gone = 8;
         // Info toggles the detail panel.
         if (com.youth.banner.R.id.info == id) {
            final View detail = this.page.detailRoot;
            detail.setVisibility(detail.getVisibility() != View.VISIBLE ? 0 : gone);
         } else if (dream.tube.phone.R.id.collect == id) {
            // Collect flips the favorite state and its icon at once, then sends the request on an
            // io thread without waiting. The mapper dates the returned movie from its insert
            // timestamp as yyyy-MM-dd, stores it in the favorites table, and records the new state
            // and a copy of the movie in favResultBundle.
            final MovieDetailsPage current = this.page;
            final boolean collected = current.collected ^= true;
            current.collectImage.setImageResource(collected ? dream.tube.phone.R.drawable.id_collect
                  : dream.tube.phone.R.drawable.lean_vod_play_collect_src);
            HostUrlHelper.getInstance();
            final Context context = this.page.getContext();
            final VodMovie movie = this.page.vodMovie;
            final boolean isCollected = this.page.collected;
            final FavoriteRequest request = new FavoriteRequest(isCollected, movie, context);
            final Observable source = Observable.create(request);
            final Function mapper = new Function() {
               @Override
               public final Object apply(final Object value) {
                  final VodMovie favMovie = (VodMovie) value;
                  favMovie.setExDesc(new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(favMovie.getInsertTs())));
                  VodTagDBMgr.Ins().updateFavMovies(favMovie);
                  final MovieDetailsPage owner = ClickListener.this.page;
                  owner.favResultBundle.putBoolean("KEY_FAV_ADD_DEL", owner.collected);
                  ClickListener.this.page.favResultBundle.putParcelable("KEY_FAV_MOVIE", com.utils.AppUtils.deepCopy(favMovie));
                  return favMovie;
               }
            };
            source.map(mapper).subscribeOn(Schedulers.io()).subscribe();
         } else if (dream.tube.phone.R.id.full == id) {
            // Fullscreen toggles the info panel; in compact mode focus goes back to the player
            // view.
            final View info = this.page.infoRoot;
            info.setVisibility(info.getVisibility() != View.VISIBLE ? 0 : gone);
            if (AppMain.isCompactMode()) {
               this.page.videoView.requestFocus();
            }
         } else if (dream.tube.phone.R.id.back == id) {
            com.utils.AppUtils.sendBack(this.page.getContext());
         } else if (dream.tube.phone.R.id.pause == id) {
            this.page.togglePlayPause();
         } else if (dream.tube.phone.R.id.previous == id) {
            this.page.playAdjacent(true);
         } else if (dream.tube.phone.R.id.next == id) {
            this.page.playAdjacent(false);
         } else if (dream.tube.phone.R.id.setting == id) {
            // Settings hides the control bar first, then opens the panel through message 9.
            Utils.sendMsg(this.page.handler, 4);
            Utils.sendMsg(this.page.handler, 9);
         } else if (dream.tube.phone.R.id.speed == id) {
            // Each option row hides the control bar, tags the settings panel with its grid and the
            // option container with the clicked row, and hides the row list. It then titles the
            // panel with the set-title format applied to the current title and the option name,
            // and shows the grid with the current choice selected. The aspect ratio row is matched
            // by view identity, the others by id.
            Utils.sendMsg(this.page.handler, 4);
            this.page.settingRoot.setTag(this.page.speedGrid);
            this.page.optionContainer.setTag(view);
            this.page.optionContainer.setVisibility(View.GONE);
            final Resources resources = this.page.getResources();
            final CharSequence text = this.page.optionNameText.getText();
            final String string = resources.getString(dream.tube.phone.R.string.speed);
            this.page.optionNameText.setText(resources.getString(dream.tube.phone.R.string.movie_details_page_set_title_fmt, text,
                  string));
            this.page.speedGrid.setVisibility(View.VISIBLE);
            this.page.speedPresenter.selectPosition(this.page.speedGrid, this.page.selectedSpeedIndex);
         } else if (dream.tube.phone.R.id.decode == id) {
            Utils.sendMsg(this.page.handler, 4);
            this.page.settingRoot.setTag(this.page.decodeGrid);
            this.page.optionContainer.setTag(view);
            this.page.optionContainer.setVisibility(View.GONE);
            final Resources resources = this.page.getResources();
            final CharSequence text = this.page.optionNameText.getText();
            final String string = resources.getString(dream.tube.phone.R.string.decode);
            this.page.optionNameText.setText(resources.getString(dream.tube.phone.R.string.movie_details_page_set_title_fmt, text,
                  string));
            this.page.decodeGrid.setVisibility(View.VISIBLE);
            this.page.decodePresenter.selectPosition(this.page.decodeGrid, this.page.selectedDecodeIndex);
         } else {
            final MovieDetailsPage current = this.page;
            if (current.aspectRatioRoot == view) {
               Utils.sendMsg(current.handler, 4);
               this.page.settingRoot.setTag(this.page.aspectRatioGrid);
               this.page.optionContainer.setTag(view);
               this.page.optionContainer.setVisibility(View.GONE);
               final Resources resources = this.page.getResources();
               final CharSequence text = this.page.optionNameText.getText();
               final String string = resources.getString(dream.tube.phone.R.string.aspect_ratio);
               this.page.optionNameText.setText(resources.getString(dream.tube.phone.R.string.movie_details_page_set_title_fmt, text,
                     string));
               this.page.aspectRatioGrid.setVisibility(View.VISIBLE);
               this.page.aspectRatioPresenter.selectPosition(this.page.aspectRatioGrid, this.page.selectedAspectIndex);
            } else if (dream.tube.phone.R.id.subtitle == id) {
               Utils.sendMsg(current.handler, 4);
               this.page.settingRoot.setTag(this.page.subtitleGrid);
               this.page.optionContainer.setTag(view);
               this.page.optionContainer.setVisibility(View.GONE);
               final Resources resources = this.page.getResources();
               final CharSequence text = this.page.optionNameText.getText();
               final String string = resources.getString(dream.tube.phone.R.string.set_subtitle);
               this.page.optionNameText.setText(resources.getString(dream.tube.phone.R.string.movie_details_page_set_title_fmt, text,
                     string));
               this.page.subtitleGrid.setVisibility(View.VISIBLE);
               this.page.subtitlePresenter.selectPosition(this.page.subtitleGrid, this.page.selectedSubtitleIndex);
            } else if (dream.tube.phone.R.id.audio == id) {
               Utils.sendMsg(current.handler, 4);
               this.page.settingRoot.setTag(this.page.audioGrid);
               this.page.optionContainer.setTag(view);
               this.page.optionContainer.setVisibility(View.GONE);
               final Resources resources = this.page.getResources();
               final CharSequence text = this.page.optionNameText.getText();
               final String string = resources.getString(dream.tube.phone.R.string.set_audio);
               this.page.optionNameText.setText(resources.getString(dream.tube.phone.R.string.movie_details_page_set_title_fmt, text,
                     string));
               this.page.audioGrid.setVisibility(View.VISIBLE);
               this.page.audioPresenter.selectPosition(this.page.audioGrid, this.page.selectedTrackIndex);
            }
         }
      }
   }

   /**
    * Handles key downs on the player view and the control bar. Every key down first restarts the
    * info-panel and control-bar hide timers. Apart from the first back press on the player, it
    * never consumes a key, so default handling and focus movement still run.
    */
   public static final class KeyListener implements View.OnKeyListener {
      public MovieDetailsPage page;

      public KeyListener(final MovieDetailsPage page) {
         this.page = page;
      }

      @Override
      public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
         Log.d(TAG, "onKey " + event);
         if (event.getAction() == KeyEvent.ACTION_DOWN) {
            final MovieDetailsPage current = this.page;
            if (current != null) {
               MovieDetailsPage.scheduleInfoHide(current);
               MovieDetailsPage.checkCtrlSeek(this.page);
               final int id = view.getId();
               if (keyCode == KeyEvent.KEYCODE_BACK) {
                  // back: require a second press within two seconds on the player
                  if (dream.tube.phone.R.id.vod_ijkPlayView == id) {
                     // Example: a back press at 0 ms shows the toast and is consumed; another at
                     // 1500 ms falls through to the default back handling; one at 2500 ms shows
                     // the toast again.
                     final long currentTimeMillis = System.currentTimeMillis();
                     if (currentTimeMillis - this.page.lastBackPressTime >= 2000L) {
                        this.page.lastBackPressTime = currentTimeMillis;
                        AppMain.showToast(this.page.getContext(), dream.tube.phone.R.layout.movies_details_page_exit_tips_layout,
                              Gravity.BOTTOM, 0, DensityUtil.getFitDPI(30.0F), Toast.LENGTH_SHORT);
                        return true;
                     }
                  }
               } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                  // Menu hides the control bar and opens the settings panel, the same as the
                  // settings button.
                  Utils.sendMsg(this.page.handler, 4);
                  Utils.sendMsg(this.page.handler, 9);
               } else {
                  switch (keyCode) {
                     case KeyEvent.KEYCODE_DPAD_UP:
                     case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Up or down on the player cancels the pending info-panel hide and shows
                        // the panel instead.
                        if (dream.tube.phone.R.id.vod_ijkPlayView == id) {
                           Utils.removeMsg(this.page.handler, 0);
                           Utils.sendMsg(this.page.handler, 1);
                        }
                        return false;
                     case KeyEvent.KEYCODE_DPAD_LEFT:
                     case KeyEvent.KEYCODE_DPAD_RIGHT:
                     case KeyEvent.KEYCODE_MEDIA_REWIND:
                     case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        // Seek keys on the player cancel the pending control-bar hide, show the
                        // bar with arg1 0 and hide the resume prompt.
                        if (dream.tube.phone.R.id.vod_ijkPlayView == id) {
                           Utils.removeMsg(this.page.handler, 4);
                           Utils.sendMsgArg1(this.page.handler, 0, 5);
                           Utils.sendMsg(this.page.handler, 2);
                        }
                        return false;
                     // Media next and previous act only when the matching button is shown, so they
                     // stop at the same ends as the buttons.
                     case KeyEvent.KEYCODE_MEDIA_NEXT:
                        if (dream.tube.phone.R.id.vod_ijkPlayView == id
                              && this.page.nextBtn.getVisibility() == View.VISIBLE) {
                           this.page.nextBtn.performClick();
                        }
                        return false;
                     case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if (dream.tube.phone.R.id.vod_ijkPlayView == id
                              && this.page.previousBtn.getVisibility() == View.VISIBLE) {
                           this.page.previousBtn.performClick();
                        }
                        return false;
                     case KeyEvent.KEYCODE_DPAD_CENTER:
                     case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        if (dream.tube.phone.R.id.vod_ijkPlayView == id) {
                           // Center or play-pause does nothing before prepare. While the resume
                           // prompt shows, it hides the prompt and seeks to the start through the
                           // seek listener; otherwise it toggles playback and shows the control
                           // bar with arg1 1.
                           if (!this.page.prepared) {
                              return false;
                           }
                           if (this.page.seekPrompt.getVisibility() == View.VISIBLE) {
                              // jump back to the start when the resume prompt is shown
                              Utils.sendMsg(this.page.handler, 2);
                              this.page.seekListener.onProgressChanged(this.page.seekBar, 0, true);
                           } else {
                              this.page.togglePlayPause();
                              Utils.sendMsgArg1(this.page.handler, 1, 5);
                           }
                        }
                        break;
                     default:
                        return false;
                  }
               }
            }
         }
         return false;
      }
   }

   /**
    * Handles the horizontal page strip above the channel grid: selecting a page loads its
    * episodes, and a second left or right press at an end within 2000 ms wraps to the other end.
    */
   public static final class PagingItemListener implements OnAdapterItemListener {
      /**
       * Time of the last edge press that shook the view. Both ends share it, and a wrap resets it
       * to 0 so that the next edge press only shakes.
       */
      public long lastEdgeTime;
      public MovieDetailsPage page;

      public PagingItemListener(final MovieDetailsPage page) {
         this.page = page;
      }

      @Override
      public final void onItemClick(final View view, final int position) {
         if (this.page == null) {
            return;
         }
         // In compact mode a click loads the page the same way selection does.
         if (AppMain.isCompactMode()) {
            onItemSelected(view, position);
         }
      }

      @Override
      public final void onItemKeyCode(final View view, final int keyCode, final KeyEvent event, final int position) {
         final MovieDetailsPage current = this.page;
         if (current == null) {
            return;
         }
         MovieDetailsPage.scheduleInfoHide(current);
         if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
               final ItemBridgeAdapter adapter = (ItemBridgeAdapter) this.page.pagingGrid.getAdapter();
               if (adapter == null) {
                  return;
               }
               // Example: a first press on the last page at 0 ms shakes it; a second press at 1200
               // ms selects page 0.
               if (position == adapter.getItemCount() - 1) {
                  // a second press at the end wraps to the first page
                  final long currentTimeMillis = System.currentTimeMillis();
                  if (currentTimeMillis - this.lastEdgeTime < 2000L) {
                     this.page.pagingPresenter.selectPosition(this.page.pagingGrid, 0);
                     this.lastEdgeTime = 0L;
                     return;
                  }
                  this.page.focusHelper.shakeX(view);
                  this.lastEdgeTime = currentTimeMillis;
               }
            }
         } else {
            final ItemBridgeAdapter adapter = (ItemBridgeAdapter) this.page.pagingGrid.getAdapter();
            if (adapter == null) {
               return;
            }
            if (position == 0) {
               // a second press at the start wraps to the last page
               final long currentTimeMillis = System.currentTimeMillis();
               if (currentTimeMillis - this.lastEdgeTime < 2000L) {
                  this.page.pagingPresenter.selectPosition(this.page.pagingGrid, adapter.getItemCount() - 1);
                  this.lastEdgeTime = 0L;
                  return;
               }
               this.page.focusHelper.shakeX(view);
               this.lastEdgeTime = currentTimeMillis;
            }
         }
      }

      @Override
      public final void onItemSelected(final View view, final int pageIndex) {
         final MovieDetailsPage current = this.page;
         if (current == null) {
            return;
         }
         // Example: page 2 with page size 10 loads playUrls 20 up to min(30, size). A page that is
         // already loaded is left alone.
         if (current.currentPageIndex != pageIndex) {
            int pageSize;
            if (!current.vodMovie.getTypeId().equals("4") && !this.page.vodMovie.getTypeId().equals("5") && !this.page.vodMovie.getTypeId().equals("6")
                  && !this.page.vodMovie.getTypeId().equals("7")) {
               pageSize = 20;
            } else {
               pageSize = 10;
            }
            final int pageStart = pageIndex * pageSize;
            final int pageEnd = Math.min(pageSize + pageStart, this.page.playUrls.size());
            this.page.channelItems.clear();
            this.page.channelItems.addAll(0, this.page.playUrls.subList(pageStart, pageEnd));
            this.page.currentPageIndex = pageIndex;
         }
      }

      @Override
      public final void onItemLongClick(final View view, final int position) {}
   }

   /**
    * Handles the episode grid: a click plays the chosen episode, and key presses deal with row
    * edges and wrap-around.
    */
   public static final class ChannelItemListener implements OnAdapterItemListener {
      public long lastEdgeTime;
      public MovieDetailsPage page;

      public ChannelItemListener(final MovieDetailsPage page) {
         this.page = page;
      }

      @Override
      public final void onItemClick(final View view, final int position) {
         if (this.page == null) {
            return;
         }
         // Converts a grid position into an episode index as page * page size + position, taking
         // the page from currentPageIndex in compact mode and from the paging strip otherwise.
         // Example: page 1, size 20, position 4 gives 24.
         final int playPos = (AppMain.isCompactMode() ? this.page.currentPageIndex : this.page.pagingGrid.getSelectedPosition()) * (!this.page.vodMovie.getTypeId().equals("4")
               && !this.page.vodMovie.getTypeId().equals("5") && !this.page.vodMovie.getTypeId().equals("6") && !this.page.vodMovie.getTypeId().equals("7")
               ? 20 : 10) + position;
         this.page.switchPlayPos(playPos);
         // Queues the info-panel hide directly rather than through scheduleInfoHide, so the panel
         // still hides after ctrlTimedOut has been set.
         Utils.sendMsg(this.page.handler, 0, 5000L);
         AppMain.isCompactMode();
      }

      @Override
      public final void onItemKeyCode(final View view, final int keyCode, final KeyEvent event, final int position) {
         final MovieDetailsPage current = this.page;
         if (current == null) {
            return;
         }
         MovieDetailsPage.scheduleInfoHide(current);
         final int itemCount = this.page.channelItems.size();
         final int selectedPosition = this.page.pagingGrid.getSelectedPosition();
         // Rows hold half a page, 10 or 5 items, under the same type-id rule as the page size.
         // Example with 20 items and rows of 10: positions 0 to 9 form the first row and 10 to 19
         // the last.
         int rowSize;
         if (!this.page.vodMovie.getTypeId().equals("4") && !this.page.vodMovie.getTypeId().equals("5") && !this.page.vodMovie.getTypeId().equals("6")
               && !this.page.vodMovie.getTypeId().equals("7")) {
            rowSize = 10;
         } else {
            rowSize = 5;
         }
         final int inFirstRow = position < rowSize ? 1 : 0;
         final int inLastRow = position >= itemCount - rowSize ? 1 : 0;
         switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
               // When the detail does not report several play URL lists, up moves focus to the
               // fullscreen button. Otherwise up from the first row reselects the strip's current
               // page and records it. This branch reads vodDetail, so it must be loaded.
               if (!this.page.vodDetail.isMultiPlayUrls()) {
                  this.page.fullscreenBtn.requestFocus();
                  return;
               }
               if (inFirstRow != 0) {
                  this.page.pagingPresenter.selectPosition(this.page.pagingGrid, selectedPosition);
                  this.page.currentPageIndex = selectedPosition;
               }
               break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
               // Down from the last row shakes the item instead of moving focus.
               if (inLastRow != 0) {
                  this.page.focusHelper.shakeY(view);
                  return;
               }
               break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
               {
                  final ItemBridgeAdapter adapter = (ItemBridgeAdapter) this.page.channelGrid.getAdapter();
                  if (adapter == null) {
                     return;
                  }
                  // Left at the first item and right at the last wrap to the other end on a second
                  // press within 2000 ms; the first press only shakes the view.
                  if (position == 0) {
                     final long currentTimeMillis = System.currentTimeMillis();
                     if (currentTimeMillis - this.lastEdgeTime < 2000L) {
                        this.page.channelPresenter.selectPosition(this.page.channelGrid, adapter.getItemCount() - 1);
                        this.lastEdgeTime = 0L;
                        return;
                     }
                     this.page.focusHelper.shakeX(view);
                     this.lastEdgeTime = currentTimeMillis;
                  }
                  break;
               }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
               {
                  final ItemBridgeAdapter adapter = (ItemBridgeAdapter) this.page.channelGrid.getAdapter();
                  if (adapter == null) {
                     return;
                  }
                  if (position == adapter.getItemCount() - 1) {
                     final long currentTimeMillis = System.currentTimeMillis();
                     if (currentTimeMillis - this.lastEdgeTime < 2000L) {
                        this.page.channelPresenter.selectPosition(this.page.channelGrid, 0);
                        this.lastEdgeTime = 0L;
                        return;
                     }
                     this.page.focusHelper.shakeX(view);
                     this.lastEdgeTime = currentTimeMillis;
                  }
                  break;
               }
            default:
               break;
         }
      }

      @Override
      public final void onItemLongClick(final View view, final int position) {}

      @Override
      public final void onItemSelected(final View view, final int position) {}
   }

   /**
    * Applies a speed choice: the old entry gets status 2 and the new one status 0, both are
    * redrawn, and the new entry's value is parsed as a float and set on the player. A click on the
    * selected entry does nothing, and an out-of-range index skips the item work but still becomes
    * the selection.
    */
   public static final class SpeedItemListener implements OnAdapterItemListener {
      public MovieDetailsPage page;

      public SpeedItemListener(final MovieDetailsPage page) {
         this.page = page;
      }

      @Override
      public final void onItemClick(final View view, final int position) {
         final MovieDetailsPage current = this.page;
         if (current != null) {
            final int selected = current.selectedSpeedIndex;
            if (selected != position) {
               if (selected < current.speedItems.size()) {
                  ((DetailsRvItem) this.page.speedItems.get(this.page.selectedSpeedIndex)).setStatus(2);
                  this.page.speedAdapter.notifyItemChanged(this.page.selectedSpeedIndex);
               }
               if (position < this.page.speedItems.size()) {
                  final DetailsRvItem item = (DetailsRvItem) this.page.speedItems.get(position);
                  item.setStatus(0);
                  this.page.speedAdapter.notifyItemChanged(position);
                  this.page.videoView.setSpeed(Float.parseFloat(item.getVal()));
               }
               this.page.selectedSpeedIndex = position;
            }
         }
      }

      @Override
      public final void onItemKeyCode(final View view, final int keyCode, final KeyEvent event, final int position) {}

      @Override
      public final void onItemLongClick(final View view, final int position) {}

      @Override
      public final void onItemSelected(final View view, final int position) {}
   }

   /**
    * Applies a decoding choice: the entry's value is parsed as a boolean and written to the three
    * media-codec settings on the view when they exist, followed by a restart. Progress is saved
    * before the release, because releasePlayer clears prepared and savePlayProgress would then do
    * nothing.
    */
   public static final class DecodeItemListener implements OnAdapterItemListener {
      public MovieDetailsPage page;

      public DecodeItemListener(final MovieDetailsPage page) {
         this.page = page;
      }

      @Override
      public final void onItemClick(final View view, final int position) {
         final MovieDetailsPage current = this.page;
         if (current != null) {
            final int selected = current.selectedDecodeIndex;
            if (selected != position) {
               if (selected < current.decodeItems.size()) {
                  ((DetailsRvItem) this.page.decodeItems.get(this.page.selectedDecodeIndex)).setStatus(2);
                  this.page.decodeAdapter.notifyItemChanged(this.page.selectedDecodeIndex);
               }
               if (position < this.page.decodeItems.size()) {
                  final DetailsRvItem item = (DetailsRvItem) this.page.decodeItems.get(position);
                  item.setStatus(0);
                  this.page.decodeAdapter.notifyItemChanged(position);
                  final IjkVideoView videoView = this.page.videoView;
                  final boolean hardDecode = Boolean.parseBoolean(item.getVal());
                  final PrefsStore settings = videoView.settings;
                  if (settings != null) {
                     settings.setUseMediaCodec(hardDecode);
                     videoView.settings.setUseMediaCodecAutoRotate(hardDecode);
                     videoView.settings.setMediaCodecHandleResolutionChange(hardDecode);
                  }
                  // restart playback with the new decoder
                  this.page.savePlayProgress();
                  this.page.releasePlayer();
                  this.page.playCurrentChannel();
               }
               this.page.selectedDecodeIndex = position;
            }
         }
      }

      @Override
      public final void onItemKeyCode(final View view, final int keyCode, final KeyEvent event, final int position) {}

      @Override
      public final void onItemLongClick(final View view, final int position) {}

      @Override
      public final void onItemSelected(final View view, final int position) {}
   }

   /**
    * Applies an aspect ratio choice. The value is parsed as an int, and only when it differs from
    * the view's current ratio is it saved to the aspect ratio preference, set on the view and
    * passed to the render view if there is one.
    */
   public static final class AspectRatioItemListener implements OnAdapterItemListener {
      public MovieDetailsPage page;

      public AspectRatioItemListener(final MovieDetailsPage page) {
         this.page = page;
      }

      @Override
      public final void onItemClick(final View view, final int position) {
         final MovieDetailsPage current = this.page;
         if (current != null) {
            final int selected = current.selectedAspectIndex;
            if (selected != position) {
               if (selected < current.aspectRatioItems.size()) {
                  ((DetailsRvItem) this.page.aspectRatioItems.get(this.page.selectedAspectIndex)).setStatus(2);
                  this.page.aspectRatioAdapter.notifyItemChanged(this.page.selectedAspectIndex);
               }
               if (position < this.page.aspectRatioItems.size()) {
                  final DetailsRvItem item = (DetailsRvItem) this.page.aspectRatioItems.get(position);
                  item.setStatus(0);
                  this.page.aspectRatioAdapter.notifyItemChanged(position);
                  final IjkVideoView videoView = this.page.videoView;
                  final int aspectRatio = Integer.parseInt(item.getVal());
                  if (videoView.currentAspectRatio != aspectRatio) {
                     final PrefsStore settings = videoView.settings;
                     final String key = settings.context.getString(dream.tube.phone.R.string.pref_key_aspect_ratio);
                     settings.prefs.edit().putInt(key, aspectRatio).apply();
                     videoView.currentAspectRatio = aspectRatio;
                     final RenderView renderView = videoView.renderView;
                     if (renderView != null) {
                        renderView.setAspectRatio(aspectRatio);
                     }
                  }
               }
               this.page.selectedAspectIndex = position;
            }
         }
      }

      @Override
      public final void onItemKeyCode(final View view, final int keyCode, final KeyEvent event, final int position) {}

      @Override
      public final void onItemLongClick(final View view, final int position) {}

      @Override
      public final void onItemSelected(final View view, final int position) {}
   }

   /**
    * Selects an audio stream on the underlying ijk player, using the entry's value parsed as the
    * stream index. Unlike the other option listeners, it changes selectedTrackIndex only when the
    * clicked position lies inside audioItems.
    */
   public static final class TrackItemListener implements OnAdapterItemListener {
      public MovieDetailsPage page;

      public TrackItemListener(final MovieDetailsPage page) {
         this.page = page;
      }

      @Override
      public final void onItemClick(final View view, final int position) {
         final MovieDetailsPage current = this.page;
         if (current != null) {
            final int selected = current.selectedTrackIndex;
            if (selected != position) {
               if (selected < current.audioItems.size()) {
                  ((DetailsRvItem) this.page.audioItems.get(this.page.selectedTrackIndex)).setStatus(2);
                  this.page.audioAdapter.notifyItemChanged(this.page.selectedTrackIndex);
               }
               if (position < this.page.audioItems.size()) {
                  final DetailsRvItem item = (DetailsRvItem) this.page.audioItems.get(position);
                  item.setStatus(0);
                  this.page.audioAdapter.notifyItemChanged(position);
                  final IjkVideoView videoView = this.page.videoView;
                  final int stream = Integer.parseInt(item.getVal());
                  Logger.debug("selectTrack stream=", stream, videoView.tag);
                  final IjkMediaPlayer player = com.utils.AppUtils.getIjkMediaPlayer(videoView.mediaPlayer);
                  if (player != null) {
                     player.selectTrack(stream);
                  }
                  this.page.selectedTrackIndex = position;
               }
            }
         }
      }

      @Override
      public final void onItemKeyCode(final View view, final int keyCode, final KeyEvent event, final int position) {}

      @Override
      public final void onItemLongClick(final View view, final int position) {}

      @Override
      public final void onItemSelected(final View view, final int position) {}
   }

   /**
    * Applies a subtitle choice and saves it per vod id in Storage, where prepareSubtitle reads it
    * back. Any entry other than the first loads subtitles in the chosen language. The first hides
    * the view, clears its subtitles and removes message 2184 from the subtitle engine's handler.
    */
   public static final class SubtitleItemListener implements OnAdapterItemListener {
      public MovieDetailsPage page;

      public SubtitleItemListener(final MovieDetailsPage page) {
         this.page = page;
      }

      @Override
      public final void onItemClick(final View view, final int position) {
         final MovieDetailsPage current = this.page;
         if (current != null) {
            final int selected = current.selectedSubtitleIndex;
            if (selected != position) {
               if (selected < current.subtitleItems.size()) {
                  ((DetailsRvItem) this.page.subtitleItems.get(this.page.selectedSubtitleIndex)).setStatus(2);
                  this.page.subtitleAdapter.notifyItemChanged(this.page.selectedSubtitleIndex);
               }
               if (position < this.page.subtitleItems.size()) {
                  final DetailsRvItem item = (DetailsRvItem) this.page.subtitleItems.get(position);
                  item.setStatus(0);
                  this.page.subtitleAdapter.notifyItemChanged(position);
                  this.page.selectedSubtitleIndex = position;
                  final String val = item.getVal();
                  Storage.getInstance().setSubLang(this.page.vodMovie.getVodId(), val);
                  if (position == 0) {
                     // the first entry turns subtitles off
                     final View subtitleView = this.page.subtitleView;
                     if (subtitleView != null) {
                        subtitleView.setVisibility(View.GONE);
                        this.page.subtitleView.setSubtitles(null);
                        final Handler subtitleHandler = this.page.subtitleView.subtitleEngine.handler;
                        if (subtitleHandler != null) {
                           subtitleHandler.removeMessages(2184);
                        }
                     }
                  } else {
                     MovieDetailsPage.prepareSubtitle(this.page);
                  }
               }
            }
         }
      }

      @Override
      public final void onItemKeyCode(final View view, final int keyCode, final KeyEvent event, final int position) {}

      @Override
      public final void onItemLongClick(final View view, final int position) {}

      @Override
      public final void onItemSelected(final View view, final int position) {}
   }

   /**
    * Consumes every touch, so in compact mode the channel grid's own touch handling never runs.
    */
   public static final class BlockTouchListener implements View.OnTouchListener {
      @Override
      public final boolean onTouch(final View view, final MotionEvent event) {
         return true;
      }
   }
}
