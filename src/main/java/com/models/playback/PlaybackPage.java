/*
 * Shows a playback page: a channel list, a horizontal day row, a programme list for the chosen
 * channel and day, and an ExoPlayer view. AppConfig events reach ActListener, which posts codes to
 * the static PageHandler: 3 checks login and sends 0, 0 starts the PlaybackHelper loader once, and
 * 2 fills the adapters from helper and loads the first day through loadEpg. A programme click
 * calls playProgram, which builds a progressive source from the channel URL with the programme's
 * times applied; a second click on it goes full screen. Player errors save or clear the resume
 * position that playProgram seeks to.
 */
package com.models.playback;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.googletranslationer.db.GoogleTranslationer;
import com.utils.AppUtils;
import com.melmeria.datas.CmdDatas;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;

import dream.tube.phone.R;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Tracks;
import playercore.PlaybackPreparer;

import adapters.ChalAdapter;
import adapters.EpgAdapter;
import adapters.WeekAdapter;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import entities.Channel;
import app.model.EpgItem;
import entities.Week;

import datahelper.EpgLoadTask;
import datahelper.PlaybackHelper;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import epg.OnEpgLoadedListener;

import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.BehindLiveWindowException;

import config.AppConfig;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import callbacks.AdapterFocusRunnable;
import callbacks.ChannelClickListener;
import callbacks.KeyFocusRunnable;
import callbacks.PageRunnable;

import focus.FocusRunnable;

import com.google.android.exoplayer2.util.Assertions;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import range.TimeRange;

import voice.parser.VoiceCommandParser;

/**
 * Implements PlaybackPreparer so initPlayer can hand this page to PreparingPlayer together with
 * the player; it also listens for focus changes on the video view.
 */
public class PlaybackPage extends BaseActivity implements View.OnFocusChangeListener, PlaybackPreparer {
    private static final String TAG = "PlaybackPage";

    private PlaybackHelper helper;
    /**
     * Static so the static nested listeners and refreshLogin can post to it. Each onCreate
     * replaces it; execExDestroy clears its activity link and the field, so a message still queued
     * afterwards returns early in handleMessage.
     */
    public static PageHandler myHandler;

    private ChalAdapter chalAdapter;
    private EpgAdapter epgAdapter;


    private ListView chalList=null;
    private ListView epgList=null;

    /**
     * Read by handler message 1, which shows the order, three spaces and then the title in the
     * current-channel label.
     */
    private String selTitle="";
    private String selOrder="";
    /**
     * The programme row currently marked as playing, and its title before the "click again for
     * full screen" wording was added; onEpgItemClick puts the saved title back when another
     * programme is picked. Changing channel or day sets selHolder to null, so the next click marks
     * a new row without restoring any.
     */
    private String selText;
    private EpgAdapter.Holder selHolder;

    /**
     * The day view last marked selected; the key and item handlers unselect it before moving focus
     * elsewhere.
     */
    private View selView;
    private WeekAdapter weekAdapter;
    private RecyclerView weekRootV;

    /**
     * True while the video fills the window. In that state dispatchKeyEvent handles the volume
     * keys itself, onKeyDown consumes every key and onFocusChange ignores focus.
     */
    private boolean fullScreen=false;

    private TextView tv_back_current_channel;
    private TextView tv_back_current_tv;
    private TextView tv_back_next_tv;


    private int selDateIndex;
    /**
     * When true, the next click on a new programme drops selHolder instead of restoring its old
     * title; onEpgItemClick sets it back to false.
     */
    private boolean updateEpg;

    private ActListener mOnExActListener;
    private EpgListener mOnEpgListener;
    private VideoClickListener mOnClickListener;
    private KeyListener mOnKeyListener;
    private AdapterItemListener mOnAdapterItemListener;

    private PlayerView videoPlayer;
    private ProgressBar loading;
    private ImageView videoShadow;
    private boolean isPlaying;
    /**
     * Set by onPlayerError or markErrorState and cleared at the end of playProgram; while true,
     * position discontinuities save the resume position.
     */
    private boolean inErrorState;
    private ProgressDialog pBar;


    /**
     * One meter for the process, passed to buildDataSourceFactory in onCreate.
     */
    private static final BandwidthMeter BANDWIDTH_METER = DefaultBandwidthMeter.getSingletonInstance(AppMain.ctx());

    /**
     * Installed as the default CookieHandler in onCreate; ACCEPT_ORIGINAL_SERVER accepts only
     * cookies whose domain matches the server that sent them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER = new CookieManager();
    static {
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Built once in onCreate and reused by every playProgram call.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private ExoPlayer player;
    /**
     * Copied from execStoped in onStart before super.onStart() runs; refreshLogin replays the
     * selected programme once while it is true and then clears it.
     */
    private boolean needRePlay;
    private int mPositionWhenPaused = -1;
    public String link = null;
    private DefaultTrackSelector trackSelector;
    /**
     * Compared by reference in onTracksChanged; set back to null each time initPlayer builds a new
     * track selector.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    /**
     * Starts true; execExDestroy stores the player's play-when-ready here before release, and
     * initPlayer applies it to the next player it builds.
     */
    private boolean shouldAutoPlay;
    private EventLogger eventLogger;
    /**
     * Filled by saveResumePosition, cleared by resetResumePosition, and sought to by playProgram
     * whenever the window is not -1.
     */
    private int resumeWindow;
    private long resumePosition;
    /**
     * Set by handler message 3 from UsrInfo's expire value cast to int; if that throws, the old
     * value stays.
     */
    private int userDays;

    /**
     * execExStop removes the action and EPG listeners, so they are added again here. On API 24 and
     * above (SDK_INT > 23) the player is built in onStart; on older APIs onResume builds it.
     */
    @Override
    public final void onStart() {
        needRePlay=execStoped;
        super.onStart();
        if (Util.SDK_INT > 23) {
            initPlayer();
        }
        AppConfig.getInstance().addActListener(mOnExActListener);
        helper.addOnEpgListener(mOnEpgListener);
    }

    /**
     * Sets up the helper, data source, cookies, views and listeners, then starts the login check
     * by calling mOnExActListener.onSuccess() as the last step.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        helper = new PlaybackHelper();
        shouldAutoPlay = true;
        // A window of -1 together with this position means no saved position. playProgram then
        // prepares with a position reset instead of seeking.
        resumeWindow = -1;
        resumePosition = C.TIME_UNSET;
        mediaDataSourceFactory = PlaybackHelper.buildDataSourceFactory(AppMain.ctx(), BANDWIDTH_METER);
        // Replaces the default only when another handler is set, so a later onCreate leaves the
        // shared manager as it is.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        setContentView(R.layout.playback_page_layout);

        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setBackgroundResource(R.drawable.video_details_bg);

        // Each creation of the page wipes the contents of the app's cache and files directories.
        AppUtils.deleteContents(this.getCacheDir());
        AppUtils.deleteContents(this.getFilesDir());

        // The handler must exist before mOnExActListener.onSuccess() at the end of onCreate, since
        // that call posts message 3 to it.
        myHandler = new PageHandler(this);
        mOnExActListener = new ActListener(this);
        AppConfig.getInstance().addActListener(mOnExActListener);

        mOnEpgListener=new EpgListener(this);
        helper.addOnEpgListener(mOnEpgListener);


        mOnClickListener = new VideoClickListener(this);
        mOnKeyListener = new KeyListener(this);

        weekRootV =  findViewById(R.id.week_root_v);
        loading = findViewById(R.id.loading);
        videoShadow =  findViewById(R.id.video_shadow);
        // Hidden until the small video gains focus; onFocusChange toggles it.
        videoShadow.setVisibility(View.GONE);

        videoPlayer =  findViewById(R.id.tv_back_video);
        videoPlayer.setOnKeyListener(mOnKeyListener);
        videoPlayer.setOnFocusChangeListener(this);
        videoPlayer.setOnClickListener(mOnClickListener);
        // No on-screen controls in the small view; fullScreenVideo turns them on and the back key
        // in full screen turns them off again.
        videoPlayer.setUseController(false);

        mOnAdapterItemListener = new AdapterItemListener(this);
        LinearLayoutManager playbackLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        weekRootV.setLayoutManager(playbackLayoutManager);
        weekAdapter = new WeekAdapter(this);
        weekRootV.setAdapter(weekAdapter);
        weekAdapter.addListener(mOnAdapterItemListener);

        tv_back_current_channel =  findViewById(R.id.tv_back_current_channel);
        tv_back_current_tv =  findViewById(R.id.tv_back_current_tv);
        tv_back_next_tv =  findViewById(R.id.tv_back_next_tv);

        chalList =  findViewById(R.id.tv_back_list);
        // Same listener class as the programme list below, told apart by the second argument, 0
        // here and 1 there.
        chalList.setOnItemClickListener(new ChannelClickListener(this, 0));
        // Moving the selection onto a different channel shows the spinner, resets the day row to
        // its first day with no remembered position and loads that day's EPG; landing on the
        // already selected channel only clears selHolder. selectChannel repeats these steps.
        chalList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Channel item=(Channel)chalAdapter.getItem(position);

                Log.d(TAG,chalAdapter.selectedChannel.toString());
                if(item!=null&&item!=chalAdapter.selectedChannel) {
                    loading.setVisibility(View.VISIBLE);
                    chalAdapter.setSelection(position);
                    weekAdapter.clearSelection();
                    // Both positions go to -1 so no day counts as remembered;
                    // AdapterItemListener.onItemSelected compares against position, and -1 never
                    // matches a real day.
                    weekAdapter.lastPosition = -1;
                    weekAdapter.position = -1;
                    weekAdapter.setSelection(0);
                    loadEpg(0);
                }

                selHolder=null;

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        chalList.setOnKeyListener(mOnKeyListener);
        epgList =  findViewById(R.id.tv_back_videos);
        epgList.setOnKeyListener(mOnKeyListener);
        epgList.setOnItemClickListener(new ChannelClickListener(this, 1));
        epgList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Kept so KeyListener can tell when DPAD_UP is pressed on the top row.
                epgAdapter.selectedPosition=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // A missing network only shows a toast; the page still goes on loading.
        boolean netState = isNetworkAvailable(AppMain.ctx());
        if (!netState){
            AppUtils.showToast(AppMain.ctx(), this.getString(R.string.live_netbad));
        }

        chalAdapter = new ChalAdapter();
        epgAdapter = new EpgAdapter();
        // The programme adapter keeps a reference to the channel adapter.
        epgAdapter.channelAdapter = chalAdapter;
        epgList.setAdapter(epgAdapter);
        chalList.setAdapter(chalAdapter);

        // Starts the same path as a real success callback: message 3 goes to myHandler, which
        // refreshes the login and requests data, or closes the page when login is not OK.
        mOnExActListener.onSuccess();
    }

    /**
     * In full screen the volume keys stop here: the down event raises or lowers the volume and
     * shows the system volume UI, and the up event is consumed with no change. Outside full
     * screen, and for all other keys, normal dispatch runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        Log.d(TAG, "dispatchKeyEvent " +event + " " + keyCode);



        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            Log.d(TAG, "onKeyDown ctrl volume");
            if(fullScreen) {
                if(down) {
                    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    am.adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI);
                }
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * In full screen every key is consumed. Back shrinks the video to the sizes and margins from
     * dimension resources, turns the controls off, blocks focus into them and posts PageRunnable
     * case 0. Outside full screen two hardware scan codes are handled, and the default handling
     * still runs after them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown " + event + " " + keyCode);



        if(fullScreen) {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                fullScreen = false;
                videoPlayer.setUseController(false);
                videoPlayer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)videoPlayer.getLayoutParams();
                params.height = (int) AppMain.res().getDimension(R.dimen.tv_back_video_height);
                params.width = (int) AppMain.res().getDimension(R.dimen.tv_back_video_width);
                params.setMargins((int) AppMain.res().getDimension(R.dimen.tv_back_video_marginLeft),
                        (int) AppMain.res().getDimension(R.dimen.tv_back_video_marginTop),
                        0, 0);
                videoPlayer.setLayoutParams(params);
                videoPlayer.post(new PageRunnable(this, 0));
            } else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                Log.d(TAG, "onKeyDown ctrl volume");
            }
            return true;
        }

        Log.d(TAG, "handleKeyDownImpl " + keyCode);
        int scanCode = event.getScanCode();
        // Scan code 64 starts the app with the named package. Scan code 582 opens the platform
        // web-search voice recognizer with request code 110, answered in onActivityResult; an
        // exception such as no activity for that intent is dropped.
        switch (scanCode)
        {
            case 64:
                Utils.startApp(this, "com.google.android.youtube.tv");
                break;
            case 582:
                try {
                    Intent voiceIntent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
                    voiceIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
                    startActivityForResult(voiceIntent, 110);
                } catch (Exception err) {
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The voice search of scan code 582 answers here. Its first match goes to the app's voice
     * commands as the speech-result broadcast, which MainActivity runs; the page closes so that
     * their result shows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 110 || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (matches == null || matches.isEmpty() || TextUtils.isEmpty(matches.get(0))) {
            return;
        }
        // When the parser returns null nothing is sent and the page stays open.
        CmdDatas cmdDatas = new VoiceCommandParser().parse(this, matches.get(0));
        if (cmdDatas != null) {
            sendBroadcast(new Intent("action.op.handle.speech.result").putExtra("extra.action.op.data", cmdDatas));
            finish();
        }
    }

    @Override
    public final void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    /**
     * Any saved pause position is dropped. The player is built here on API 23 and below, and on
     * newer APIs whenever none exists at this point.
     */
    @Override
    public final void onResume() {
        Log.d(TAG, "onResume");
        if(mPositionWhenPaused >= 0) {
            mPositionWhenPaused = -1;
        }
        if (Util.SDK_INT <= 23 || player == null) {
            initPlayer();
        }
        super.onResume();
    }

    /**
     * Returns true at the first network from getAllNetworkInfo whose state is CONNECTED; no
     * ConnectivityManager, a null array or no connected entry gives false. Example: Wi-Fi
     * DISCONNECTED then Ethernet CONNECTED returns true at Ethernet.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Log.i("NetWorkState", "Unavailable");
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    System.out.println("info--->>> " + info[i]);
                    if (NetworkInfo.State.CONNECTED == info[i].getState()) {
                        Log.i("NetWorkState", "Available");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A no-op while a player exists, so onStart and onResume may both call it; after execExDestroy
     * releases the player, the next call builds a new one.
     */
    public final void initPlayer() {
        // 1. Create a default TrackSelector
        if (player == null) {
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
            lastSeenTrackGroupArray = null;
            eventLogger = new EventLogger(trackSelector);

            DefaultRenderersFactory playerContext = new DefaultRenderersFactory(this);
            // 2. Create the player
            player = new ExoPlayer.Builder(this, playerContext).setTrackSelector(trackSelector)
                    .setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(eventLogger);
            // Uses the play-when-ready state carried over from the last release.
            player.setPlayWhenReady(shouldAutoPlay);
            // The view gets a PreparingPlayer wrapping the player, with this page as its preparer,
            // rather than the player itself.
            videoPlayer.setPlayer(new PreparingPlayer(player, this));
        }
    }

    /**
     * Does nothing until a channel and a programme are both selected.
     */
    @Override
    public void preparePlayback() {
        // The player view's retry: the chosen programme plays again, from the position kept at
        // the error.
        if (chalAdapter != null && epgAdapter != null && chalAdapter.selectedChannel != null
                && epgAdapter.selectedProgram != null) {
            playProgram(chalAdapter.selectedChannel, epgAdapter.selectedProgram);
        }
    }

    /**
     * Loads the programmes of chalAdapter.currentChannel for the day at selDayIdx in the day row.
     * An index outside 0 to count-1, no current channel or missing adapters make it do nothing;
     * with seven days, an index of 7 finds no day. Results reach the page through helper and the
     * EPG listener, not through this subscription, which has no callbacks.
     */
    public final void loadEpg(int selDayIdx) {
        if(chalAdapter != null) {
            Channel channel = null;
            if(weekAdapter != null) {
                Week week = null;
                if(selDayIdx >= 0 && weekAdapter.getItemCount() > selDayIdx) {
                    week = weekAdapter.weeks.get(selDayIdx);
                }
                channel = chalAdapter.currentChannel;
                if(channel != null && week != null) {
                    Log.d("PlaybackHelper", "updateEpg " + channel.id + " " + week.date);
                    // The previous pending load is disposed first, so helper.epgDisposable holds
                    // at most one load and an older day's request is cancelled when the user moves
                    // on quickly.
                    if(helper.epgDisposable != null) {
                        DisposableHelper.dispose(helper.epgDisposable);
                        helper.epgDisposable = null;
                    }
                    EpgLoadTask task = new EpgLoadTask(helper, channel.id, week.date);
                    // Load the EPG of the chosen day in the background after a short delay.
                    helper.epgDisposable = (LambdaObserver) Observable.create(task)
                            .delay(100L, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .subscribe();
                }
            }
        }
    }

    /**
     * Plays one programme of a channel. An expired token stops and clears the player and nothing
     * is played. The resume position decides where the new source starts.
     */
    public final void playProgram(Channel channel, EpgItem epgItem) {

        if(UsrInfo.Ins().tokenExpired()) {
            if(player != null) {
                player.stop();
                player.clearMediaItems();
            }
            return;
        }
        String start = String.valueOf(epgItem.startTime);
        String stop = String.valueOf(epgItem.endTime);
        Log.d(TAG, channel.toString());
        String urlStr = channel.url;
        // A URL not starting with "http" is treated as a path on the current data host, which is
        // put in front of it unchanged; an empty URL stays empty.
        if(!TextUtils.isEmpty(urlStr) && !urlStr.startsWith("http")) {
            urlStr = String.format("%s%s", HostUtil.Ins().getCurDataHost(), urlStr);
        }
        Log.d(TAG, String.format("playEpg url=%s playTimestamp=%s endTimestamp=%s", urlStr, start, stop));

        // A separate thread fetches the same URL and writes the response to a file; playback does
        // not wait for it.
        UrlFetchThread myThread = new UrlFetchThread(urlStr);
        myThread.start();
        Uri playUri = Uri.parse(urlStr);

        DataSource.Factory dataSourceFactory = mediaDataSourceFactory;
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // The programme's start and end times, as decimal strings, are applied to the URI by
        // TimeRange before the source is made.
        TimeRange timeRange = new TimeRange();
        timeRange.startTime = start;
        timeRange.endTime = stop;

        // DefaultLoadErrorHandlingPolicy(3) sets the minimum number of retries for a failed load
        // to 3.
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(3)).createMediaSource(MediaItem.fromUri(timeRange.applyTo(playUri)));

        // Example: after an error at 90 s in window 0, resumeWindow is 0 and resumePosition 90000,
        // so the player seeks there and prepare keeps that position (resetPosition false). With
        // window -1 there is no seek and prepare resets to the source's default start.
        boolean haveResumePosition = resumeWindow != -1;

        if(player != null) {
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }
            player.prepare(videoSource, !haveResumePosition, false);
        }

        // Cleared even when there is no player.
        inErrorState = false;
    }

    /**
     * Needs a non-null player. A negative current position is stored as 0.
     */
    public final void saveResumePosition() {
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = Math.max(0L, player.getCurrentPosition());
    }

    /**
     * Cancels the pending EPG load and the data-load future, empties and drops helper's lists and
     * cache, cuts the page links of the handler and listeners so their late callbacks return
     * early, then keeps play-when-ready and position and releases the player.
     */
    @Override
    public final void execExDestroy() {
        if(helper != null) {
            if(helper.epgDisposable != null) {
                DisposableHelper.dispose(helper.epgDisposable);
                helper.epgDisposable = null;
            }
            if(helper.initFuture != null) {
                helper.initFuture.cancel(true);
                helper.initFuture = null;
            }
            if(helper.pendingList != null) {
                helper.pendingList.clear();
                helper.pendingList = null;
            }
            // After applyLoadedData, chalAdapter.channels and weekAdapter.weeks are these same
            // list objects, so clearing them here empties the adapters' data too.
            if(helper.channels != null) {
                helper.channels.clear();
                helper.channels = null;
            }
            if(helper.weeks != null) {
                helper.weeks.clear();
                helper.weeks = null;
            }
            if(helper.cache != null) {
                helper.cache.clear();
                helper.cache = null;
            }
            helper = null;
        }

        if(myHandler != null) {
            myHandler.activity = null;
            myHandler = null;
        }
        if(mOnExActListener != null) {
            mOnExActListener.activity = null;
            mOnExActListener = null;
        }
        if(mOnEpgListener != null) {
            mOnEpgListener.activity = null;
            mOnEpgListener = null;
        }

        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            saveResumePosition();
            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;
        }
    }

    /**
     * Drops every queued message and runnable on the handler and detaches the action and EPG
     * listeners; onStart adds the listeners again.
     */
    @Override
    public final void execExStop() {
        if(myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        AppConfig.getInstance().delActListener(mOnExActListener);
        helper.delOnEpgListener(mOnEpgListener);
    }

    /**
     * Back to the "no saved position" pair, so the next playProgram starts from the source's
     * default position.
     */
    public static void resetResumePosition(PlaybackPage activity) {
        activity.resumeWindow = -1;
        activity.resumePosition = C.TIME_UNSET;
    }

    public static void focusChannelList(PlaybackPage activity) {
        activity.chalList.setFocusableInTouchMode(true);
        activity.chalList.setFocusable(true);
        activity.chalList.requestFocus();
        activity.chalList.setSelection(0);
    }

    public static void focusVideoPlayer(PlaybackPage activity) {
        AppUtils.makeFocusable(activity.videoPlayer, true);
    }

    public static void selectFirstWeek(PlaybackPage activity) {
        if(activity.weekAdapter != null) {
            activity.weekAdapter.setSelection(0);
        }
    }

    /**
     * Runs on handler message 2 once login and data are ready. channelCount is set from helper's
     * list size, or 0 when it is null; a count above 0 stops handler message 0 from starting
     * another load. After both adapters are refreshed and the focus runnables posted, the first
     * day's EPG is loaded.
     */
    public static void applyLoadedData(PlaybackPage activity) {
        activity.chalAdapter.channels = activity.helper.channels;
        if(activity.chalAdapter.channels != null) {
            activity.chalAdapter.channelCount = activity.chalAdapter.channels.size();
        } else {
            activity.chalAdapter.channelCount = 0;
        }
        activity.chalAdapter.notifyDataSetChanged();
        activity.chalAdapter.setSelection(0);

        activity.chalList.post(new PageRunnable(activity, 1));


        activity.weekAdapter.weeks = activity.helper.weeks;
        activity.weekAdapter.notifyDataSetChanged();
        activity.weekRootV.post(new PageRunnable(activity, 2));

        activity.loadEpg(0);
    }

    /**
     * Same steps as the channel list's selection listener in onCreate, for a given position; a
     * position holding the channel already selected only clears selHolder.
     */
    public static void selectChannel(PlaybackPage activity, int pos) {
        Channel channel = (Channel) activity.chalAdapter.getItem(pos);
        Log.d(TAG,activity.chalAdapter.selectedChannel.toString());
        if(channel != null&&channel!=activity.chalAdapter.selectedChannel) {

            activity.loading.setVisibility(View.VISIBLE);
            activity.chalAdapter.setSelection(pos);
            activity.weekAdapter.clearSelection();
            activity.weekAdapter.lastPosition = -1;
            activity.weekAdapter.position = -1;
            activity.weekAdapter.setSelection(0);
            activity.loadEpg(0);
        }

        activity.selHolder=null;


    }

    /**
     * Called on token events and on handler message 3. An expired token stops and clears the
     * player and returns before message 0 is sent. Otherwise, after the credentials are copied,
     * the selected programme plays again once when needRePlay is set, and message 0 asks for the
     * data load.
     */
    public static void refreshLogin(PlaybackPage activity) {
        if(UsrInfo.Ins().tokenExpired()) {
            if(activity.player != null) {
                activity.player.stop();
                activity.player.clearMediaItems();
            }
            return;
        }
        UsrInfo usrInfo = UsrInfo.Ins();
        String serId = usrInfo.getInfo("SER_ID");
        String serToken = usrInfo.getInfo("SER_TOKEN");
        // The server id and token are copied only when both are non-empty. Otherwise the values
        // already in PlaybackHelper stay.
        if(TextUtils.isEmpty(serId) == false && TextUtils.isEmpty(serToken) == false) {
            PlaybackHelper.serToken = serToken;
            PlaybackHelper.serId = serId;
        }
        if(activity.needRePlay) {
            activity.needRePlay = false;
            Channel channel = null;
            EpgItem epg = null;

            if(activity.chalAdapter != null) {
                channel = activity.chalAdapter.selectedChannel;
            }

            if(activity.epgAdapter != null) {
                epg = activity.epgAdapter.selectedProgram;
            }
            if(channel != null && epg != null) {
                activity.playProgram(channel, epg);
            }
        }
        // Message 3 also sends 0 right after this call; the initStarted flag in case 0 keeps the
        // loader from starting twice.
        Utils.sendMsg(myHandler, 0);
    }

    /**
     * Shows the shadow only while the small video has focus. In full screen nothing changes, so
     * the shadow stays as it was left.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        MLog.d(TAG, String.format("onFocusChange %s hasFocus %b", view, hasFocus));
        if(fullScreen) {
            return;
        }
        if(view == videoPlayer) {
            videoShadow.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Makes the video fill its FrameLayout parent with controls on, takes focus away from both
     * lists and lets focus reach the controls inside the player. The back branch of onKeyDown
     * restores the small size and turns the controls off.
     */
    public void fullScreenVideo() {
        videoPlayer.setUseController(true);
        fullScreen = true;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(0, 0, 0, 0);
        videoPlayer.setLayoutParams(params);
        AppUtils.makeUnfocusable(chalList);
        AppUtils.makeUnfocusable(epgList);
        videoPlayer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        AppUtils.makeFocusable(videoPlayer, true);
    }

    /**
     * A click on the programme already selected, compared with equals, goes full screen. A click
     * on another one shows the spinner, marks its row as playing, restores the previous row,
     * re-selects the channel and day, plays it on the selected channel and fills the now and next
     * labels.
     */
    public static void onEpgItemClick(PlaybackPage activity, View anchor, int i) {
        Log.d(TAG, "epgList click " + activity.selHolder);
        Log.d(TAG, "epgList click " + activity.epgAdapter.selectedProgram);
        EpgItem program = (EpgItem) activity.epgAdapter.getItem(i);
        if (program != null) {
            activity.epgAdapter.currentIndex = i;
            if(program.equals(activity.epgAdapter.selectedProgram)) {
                activity.fullScreenVideo();
            } else {
                activity.loading.setVisibility(View.VISIBLE);
                activity.epgAdapter.selectedProgram = program;
                if (activity.updateEpg) {
                    activity.selHolder = null;
                    activity.updateEpg = false;
                }
                // With selHolder null, after a channel or day change or updateEpg, there is no old
                // row to restore and only the new row is marked.
                if (activity.selHolder == null) {
                    activity.selHolder = (EpgAdapter.Holder) anchor.getTag();
                    activity.selText = (String) activity.selHolder.title.getText();
                    activity.selHolder.title.setText(AppMain.res().getString(R.string.playback_click_again_fullscreen, activity.selText));
                    activity.selHolder.icon.setImageResource(R.drawable.onplay);
                } else{
                    activity.selHolder.icon.setImageResource(R.drawable.huikan);
                    activity.selHolder.title.setText(activity.selText);
                    activity.selHolder = (EpgAdapter.Holder) anchor.getTag();
                    activity.selHolder.icon.setImageResource(R.drawable.onplay);
                    // The title is read before setText: in the other order selText would hold the
                    // wrapped text and restoring would keep the "click again" wording.
                    activity.selText = (String) activity.selHolder.title.getText();
                    activity.selHolder.title.setText(activity.getString(R.string.playback_click_again_fullscreen, activity.selText));

                }


                activity.tv_back_current_channel.setText(activity.chalAdapter.currentChannel.name);
                if(activity.selView != null) {
                    activity.selView.setSelected(false);
                }
                activity.chalAdapter.setSelection(activity.chalAdapter.selectedPosition);
                activity.weekAdapter.clearSelection();
                activity.weekAdapter.lastPosition = activity.weekAdapter.position;
                activity.weekAdapter.setSelection(activity.weekAdapter.lastPosition);
                activity.playProgram(activity.chalAdapter.selectedChannel, program);
                EpgItem item;
                EpgItem currentEpg;
                EpgAdapter epgAdapter = activity.epgAdapter;
                currentEpg = epgAdapter.selectedProgram;
                // Next label: the row after currentIndex, clamped to the last row. With 5
                // programmes, a click on index 1 shows index 2 next, while a click on index 4
                // shows index 4 again, so both labels carry the same title.
                int itemCount = epgAdapter.getCount();
                int nextPosition = epgAdapter.currentIndex + 1;
                if(nextPosition >= itemCount) {
                    nextPosition = itemCount - 1;
                }
                item = null;
                if(epgAdapter.programs != null) {
                    item = epgAdapter.programs.get(nextPosition);
                }


                if(currentEpg!= null) {
                    activity.tv_back_current_tv.setText(currentEpg.title);
                }
                if(item != null) {
                    activity.tv_back_next_tv.setText(item.title);
                }
            }
        }
    }

    /**
     * Holds the page in a field that execExDestroy sets to null, after which every callback does
     * nothing. Success and failure both send message 3, which checks the login itself; data-over
     * sends 2, and a token event calls refreshLogin directly.
     */
    public static final class ActListener extends OnSimpleActListener {
        public PlaybackPage activity;

        public ActListener(PlaybackPage activity) {
            this.activity = activity;
        }

        @Override
        public final void onSuccess() {
            super.onSuccess();
            if(activity != null) {
                Utils.sendMsg(myHandler, 3);
            }
        }

        @Override
        public final void onToken() {
            if(activity == null) {
                return;
            }
            refreshLogin(activity);
        }

        @Override
        public final void onFailed() {
            super.onFailed();
            if(activity != null) {
                Utils.sendMsg(myHandler, 3);
            }
        }

        @Override
        public final void onGetDataOver() {
            Log.d(TAG, "onGetDataOver");
            if(activity != null) {
                Utils.sendMsg(myHandler, 2);
            }
        }
    }

    public static final class PageHandler extends Handler {
        public PlaybackPage activity;

        public PageHandler(PlaybackPage activity) {
            this.activity = activity;
        }

        /**
         * Every case needs the page link; after execExDestroy a queued message returns at once.
         */
        @Override
        public final void handleMessage(Message msg) {
            if(this.activity == null) {
                return;
            }
            switch(msg.what) {
                case 0: {
                    // Starts the loader only with a valid token,
                    // GoogleTranslationer.Ins().isInited() true and no channels loaded yet;
                    // initStarted makes it happen once per helper, and the future is kept so
                    // execExDestroy can cancel it. In every other case the message does nothing.
                    if(!UsrInfo.Ins().tokenExpired()) {
                        if(GoogleTranslationer.Ins().isInited() && this.activity.chalAdapter != null && this.activity.chalAdapter.channelCount <= 0) {
                            PlaybackHelper helper = this.activity.helper;
                            PlaybackPage playbackPage = this.activity;
                            if(!helper.initStarted) {
                                helper.initStarted = true;
                                helper.initFuture = AppConfig.getInstance().requestData(new PlaybackHelper.Loader(helper, playbackPage));
                            }
                            return;
                        }
                    }
                    break;
                }
                case 3: {
                    // Login OK: credentials refresh, message 0 asks for data and the remaining
                    // days are stored. Otherwise the page closes.
                    if(UsrInfo.Ins().isLoginOK()) {
                        refreshLogin(this.activity);
                        Utils.sendMsg(myHandler, 0);
                        try
                        {
                            setUserDays(activity, (int) UsrInfo.Ins().getExpire());
                            Log.i("剩餘天數","剩餘天數"+getUserDays(activity));
                        }catch (Exception e){
                        }

                        return;
                    }
                    this.activity.finish();
                    return;
                }
                case 2:
                    Log.d(TAG, "recv LOGIN_OVER " + UsrInfo.Ins().isLoginOK());
                    Log.d(TAG, "recv LOGIN_OVER " + this.activity.helper.dataReady);
                    // Needs both a good login and helper.dataReady; when either is missing nothing
                    // changes. Otherwise the start background and load frame hide, the video shows
                    // and applyLoadedData fills the lists.
                    if(UsrInfo.Ins().isLoginOK() && this.activity.helper.dataReady) {
                        this.activity.findViewById(R.id.bg_start).setVisibility(View.GONE);
                        getVideoPlayer(this.activity).setVisibility(View.VISIBLE);
                        this.activity.findViewById(R.id.load_frame).setVisibility(View.GONE);
                        applyLoadedData(this.activity);
                        return;
                    }
                    break;
                case 1:
                    // Hides the spinner shown by channel and programme changes.
                    Log.d(TAG, "selTitle" + this.activity.selTitle);
                    this.activity.loading.setVisibility(View.GONE);
                    this.activity.tv_back_current_channel.setText(this.activity.selOrder + "   " + this.activity.selTitle);
                    break;
            }
        }
    }

    /**
     * Hands loaded programmes to the UI thread through FocusRunnable with case 5; runOnUiThread
     * runs it at once when the caller is already on the UI thread. After execExDestroy the
     * programmes are dropped.
     */
    public static final class EpgListener implements OnEpgLoadedListener {
        public PlaybackPage activity;

        public EpgListener(PlaybackPage activity) {
            this.activity = activity;
        }

        @Override
        public final void onEpgLoaded(SparseArray<EpgItem> programs) {
            if(this.activity == null) {
                return;
            }
            this.activity.runOnUiThread(new FocusRunnable(this, programs, 5));
        }
    }

    /**
     * A click on the small video hides its shadow and goes full screen; with no shadow view it
     * does nothing.
     */
    public static final class VideoClickListener implements View.OnClickListener {
        public PlaybackPage page;

        public VideoClickListener(PlaybackPage activity) {
            this.page = activity;
        }

        @Override
        public final void onClick(View view) {
            if(this.page == null) {
                return;
            }
            if(view == getVideoPlayer(this.page)) {
                if(getVideoShadow(this.page) != null) {
                    getVideoShadow(this.page).setVisibility(View.GONE);
                    this.page.fullScreenVideo();
                }
            }
        }
    }

    /**
     * Shared by the video view and both lists. Only key-down events act, and every path returns
     * false, so the view's own handling still runs after the focus settings made here. Each case
     * posts a KeyFocusRunnable with its own number, run after the current event finishes.
     */
    public static final class KeyListener implements View.OnKeyListener {
        public PlaybackPage page;

        public KeyListener(PlaybackPage activity) {
            this.page = activity;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if(this.page == null) {
                return false;
            }
            if(keyEvent.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            switch(keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Up only from the programme list's top row (selectedPosition 0) opens the day
                    // row for focus; from any other row the list moves up as usual.
                    if(view != getEpgList(this.page) || getEpgAdapter(this.page).selectedPosition != 0) {
                        return false;
                    }
                    if(getSelView(this.page) != null) {
                        getSelView(this.page).setSelected(false);
                    }
                    getWeekAdapter(this.page).clearSelection();
                    AppUtils.makeFocusable(getWeekRootView(this.page), true);
                    getWeekRootView(this.page).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    if(getWeekRootView(this.page) != null) {
                        getWeekRootView(this.page).post(new KeyFocusRunnable(this, 0));
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // Down only from the video: the video stops being focusable and the day row
                    // becomes focusable.
                    if(view != getVideoPlayer(this.page)) {
                        return false;
                    }
                    if(getSelView(this.page) != null) {
                        getSelView(this.page).setSelected(false);
                    }
                    AppUtils.makeUnfocusable(getVideoPlayer(this.page));
                    AppUtils.makeFocusable(getWeekRootView(this.page), false);
                    getWeekRootView(this.page).post(new KeyFocusRunnable(this, 1));
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // Left from the programme list or the video goes to the channel list; the day
                    // row shows its remembered day again.
                    if(view != getEpgList(this.page) && view != getVideoPlayer(this.page)) {
                        return false;
                    }
                    if(getChalList(this.page) == null) {
                        return false;
                    }
                    if(getSelView(this.page) != null) {
                        getSelView(this.page).setSelected(false);
                    }

                    getWeekAdapter(this.page).setSelection(getWeekAdapter(this.page).position);
                    AppUtils.makeFocusable(getChalList(this.page), true);
                    getChalList(this.page).post(new KeyFocusRunnable(this, 2));
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Right only from the channel list: the list stops being focusable and the day
                    // row, with its children, takes focus.
                    if(view != getChalList(this.page)) {
                        return false;
                    }
                    if(getSelView(this.page) != null) {
                        getSelView(this.page).setSelected(false);
                    }
                    AppUtils.makeUnfocusable(getChalList(this.page));
                    AppUtils.makeFocusable(getWeekRootView(this.page), true);
                    getWeekRootView(this.page).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    if(getWeekRootView(this.page) != null) {
                        getWeekRootView(this.page).post(new KeyFocusRunnable(this, 3));
                    }
                    break;
                }
                default:
                    return false;
            }

            return false;
        }
    }

    /**
     * Receives the day row's item events. Every handler unselects the previous day view first, and
     * each key move blocks focus into the row before giving it to a list or the video.
     */
    public static final class AdapterItemListener implements OnAdapterItemListener {

        public PlaybackPage activity;

        public AdapterItemListener(PlaybackPage activity) {
            this.activity = activity;
        }

        /**
         * Focus on the remembered day returns early with no reload, though the previous view is
         * already unselected. Example: with position 2, landing on 2 does nothing more; landing on
         * 3 stores 3, loads day 3 and clears selHolder.
         */
        @Override
        public final void onItemSelected(View view, int pos) {
            if(this.activity != null) {
                Log.d(TAG, "onItemSelected " + pos + " weekSelIndex=" + getWeekAdapter(this.activity).position);
                if(this.activity.selView != null) {
                    this.activity.selView.setSelected(false);
                }
                if(getWeekAdapter(this.activity).position == pos) {
                    return;
                }
                this.activity.selView = view;
                getWeekAdapter(this.activity).position = pos;
                this.activity.loadEpg(pos);
                this.activity.selHolder=null;
            }
        }

        /**
         * Unlike selection, a click always reloads, even on the remembered day, and keeps the
         * clicked view marked selected.
         */
        @Override
        public final void onItemClick(View view, int position) {
            if(this.activity != null) {
                getWeekAdapter(this.activity).clearSelection();
                if(this.activity.selView != null) {
                    this.activity.selView.setSelected(false);
                }
                this.activity.selView = view;
                this.activity.selView.setSelected(true);
                getWeekAdapter(this.activity).position = position;
                this.activity.loadEpg(position);
                this.activity.selHolder=null;
            }
        }

        @Override
        public final void onItemLongClick(View view, int itemPosition) {
        }

        /**
         * Left acts only on the first day (pos 0) and moves to the channel list; down from any day
         * moves to the programme list; up from any day moves to the video. Other keys are ignored.
         */
        @Override
        public final void onItemKeyCode(View curView, int keyCode, KeyEvent event, int pos) {
            if(this.activity == null) {
                return;
            }
            switch(keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if(pos != 0) {
                        return;
                    }
                    if(this.activity.selView != null) {
                        this.activity.selView.setSelected(false);
                    }
                    getWeekAdapter(this.activity).setSelection(getWeekAdapter(this.activity).position);
                    AppUtils.makeUnfocusable(getWeekRootView(this.activity));
                    getWeekRootView(this.activity).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    AppUtils.makeFocusable(getChalList(this.activity), false);
                    getChalList(this.activity).post(new AdapterFocusRunnable(this, 0));
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if(this.activity.selView != null) {
                        this.activity.selView.setSelected(false);
                    }
                    AppUtils.makeUnfocusable(getWeekRootView(this.activity));
                    getWeekRootView(this.activity).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    getWeekAdapter(this.activity).setSelection(getWeekAdapter(this.activity).position);
                    AppUtils.makeFocusable(getEpgList(this.activity), true);
                    getEpgList(this.activity).post(new AdapterFocusRunnable(this, 1));
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if(this.activity.selView != null) {
                        this.activity.selView.setSelected(false);
                    }
                    AppUtils.makeUnfocusable(getWeekRootView(this.activity));
                    getWeekRootView(this.activity).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    AppUtils.makeFocusable(getVideoPlayer(this.activity),true);
                    break;
                }
            }

        }
    }

    /**
     * Inner, not static, so it reads the page's player and fields directly; initPlayer adds one to
     * each player it builds.
     */
    public final class PlayerEventListener implements Player.Listener {

        /**
         * While an error is pending, each discontinuity updates the saved position, so a later
         * preparePlayback resumes from the newest spot.
         */
        @Override
        public final void onPositionDiscontinuity(int reason) {
            if(PlaybackPage.this.inErrorState) {
                PlaybackPage.this.saveResumePosition();
            }
        }

        /**
         * Ready hides the spinner and sets isPlaying; buffering shows it; idle and ended leave it
         * as it is.
         */
        @Override
        public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // 3: ready, 2: buffering
            if (playbackState == Player.STATE_READY) {
                isPlaying = true;
                getLoading(PlaybackPage.this).setVisibility(View.GONE);
            }
            else if (playbackState == Player.STATE_BUFFERING) {
                getLoading(PlaybackPage.this).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onPlayerError(PlaybackException playbackError) {
            ExoPlaybackException exception = (ExoPlaybackException) playbackError;
            PlaybackPage.this.inErrorState = true;
            boolean behindLiveWindow = false;
            // A source error caused by falling behind the live window plays the chosen programme
            // again from the start.
            if (exception.type == ExoPlaybackException.TYPE_SOURCE) {
                Assertions.checkState(exception.type == ExoPlaybackException.TYPE_SOURCE);
                IOException error = (IOException) exception.getCause();
                Throwable cause;
                cause = error;
                // Walks the whole cause chain from the source's IOException, so a
                // BehindLiveWindowException wrapped at any depth counts.
                while (cause != null) {
                    if(cause instanceof BehindLiveWindowException) {
                        behindLiveWindow = true;
                        break;
                    }
                    cause = cause.getCause();
                }
            }
            if (behindLiveWindow) {
                // The position is cleared first, so playProgram prepares from the default position
                // instead of seeking back to where it fell behind.
                PlaybackPage.resetResumePosition(PlaybackPage.this);
                PlaybackPage.this.preparePlayback();
            } else {
                // Any other error keeps the current position for the retry in preparePlayback.
                PlaybackPage.this.saveResumePosition();
            }
        }

        /**
         * Only a track group array that differs by reference from the last one seen is handled; it
         * is then stored for the next comparison.
         */
        @Override
        public final void onTracksChanged(Tracks tracks) {
            TrackGroupArray trackGroups = player.getCurrentTrackGroups();
            if (trackGroups != getLastSeenTrackGroupArray(PlaybackPage.this)) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = getTrackSelector(PlaybackPage.this).getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    mappedTrackInfo.getRendererSupport(2);
                    mappedTrackInfo.getRendererSupport(1);
                }
                setLastSeenTrackGroupArray(PlaybackPage.this, trackGroups);
            }
        }
    }

    /**
     * These static accessors let the static nested listeners reach private fields of the page they
     * hold.
     */
    public static View getSelView(PlaybackPage activity) {
        return activity.selView;
    }

    public static View setSelView(PlaybackPage activity, View selView) {
        activity.selView = selView;
        return selView;
    }

    public static RecyclerView getWeekRootView(PlaybackPage activity) {
        return activity.weekRootV;
    }

    public static ListView getChalList(PlaybackPage activity) {
        return activity.chalList;
    }

    public static ListView getEpgList(PlaybackPage activity) {
        return activity.epgList;
    }

    /**
     * Makes the next new programme click mark its row without restoring an old one.
     */
    public static void clearSelHolder(PlaybackPage activity){

        activity.selHolder=null;
    }

    public static EpgAdapter getEpgAdapter(PlaybackPage activity){ return  activity.epgAdapter;}

    public static int getUserDays(PlaybackPage activity){
        return activity.userDays;
    }

    /**
     * Returns the value it stored, as setSelView and setLastSeenTrackGroupArray do.
     */
    public static int setUserDays(PlaybackPage activity, int userDays) {
        activity.userDays = userDays;
        return userDays;
    }

    public static String getSelTitle(PlaybackPage activity) {
        return activity.selTitle;
    }

    public static String getSelOrder(PlaybackPage activity) {
        return activity.selOrder;
    }

    public static ChalAdapter getChalAdapter(PlaybackPage activity){ return  activity.chalAdapter;}

    public static ProgressBar getLoading(PlaybackPage activity) {
        return activity.loading;
    }

    public static TextView getCurrentChannelText(PlaybackPage activity){ return  activity.tv_back_current_channel;}

    public static PlaybackHelper getHelper(PlaybackPage activity) {
        return activity.helper;
    }

    public static PlayerView getVideoPlayer(PlaybackPage activity) {
        return activity.videoPlayer;
    }

    public static ImageView getVideoShadow(PlaybackPage activity) {
        return activity.videoShadow;
    }

    public static void markPlaying(PlaybackPage activity) {
        activity.isPlaying = true;
    }

    public static boolean isInErrorState(PlaybackPage activity) {
        return activity.inErrorState;
    }

    /**
     * From here until the next playProgram, position discontinuities save the resume position.
     */
    public static void markErrorState(PlaybackPage activity) {
        activity.inErrorState = true;
    }

    public static WeekAdapter getWeekAdapter(PlaybackPage activity) {
        return activity.weekAdapter;
    }

    public static TrackGroupArray getLastSeenTrackGroupArray(PlaybackPage activity) {
        return activity.lastSeenTrackGroupArray;
    }

    public static TrackGroupArray setLastSeenTrackGroupArray(PlaybackPage activity, TrackGroupArray lastSeenTrackGroupArray) {
        activity.lastSeenTrackGroupArray = lastSeenTrackGroupArray;
        return lastSeenTrackGroupArray;
    }

    public static DefaultTrackSelector getTrackSelector(PlaybackPage activity) {
        return activity.trackSelector;
    }
}
