/*
 * onCreate builds the view bindings, wires the adapters to CommandResultHandler instances and
 * starts an Rx chain on the io scheduler. The chain's boolean result reaches onChannelsReady on
 * the main thread, which fills the group and channel lists and starts playback. Playback state
 * lives in static LiveHelper fields (categories, chalsByCategory, playingKindIndex,
 * playingChalIndex, shownKindIndex), which this page and its helper classes read and write.
 * Background answers come back as PageHandler messages, and helper classes call the static methods
 * here. The panel, menu and time-shift overlays each open after hideOverlays, so at most one is
 * visible; execExDestroy disposes the tasks and detaches the handler.
 */
package com.models.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FavAdapter;
import adapters.EpgListAdapter;
import adapters.FoldEpgAdapter;
import adapters.KindAdapter;

import app.database.AppDatabaseHolder;
import app.database.EpgItemDao;
import app.databinding.ChannelListBinding;
import app.databinding.LiveBottomChalBinding;
import app.databinding.LiveMenuBinding;
import app.databinding.LivePlayerBinding;
import app.databinding.LiveTimeShiftBinding;
import app.live.recom.DateLineDecoration;
import app.live.recom.LiveMenuState;
import app.live.recom.RecomPopup;
import app.livechannel.ChalNumberTask;
import app.livechannel.LiveHelper;
import app.livechannel.LiveStartupTask;
import app.model.EpgItem;
import app.vod.data.VoiceHelper;

import category.CategoryItem;

import com.linklib.data.UsrInfo;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.Utils;
import com.melmeria.datas.CmdDatas;
import com.models.live.datas.Chal;
import com.models.live.datas.SamedayEpgBean;
import com.models.live.views.LoadingView;
import com.models.vod.base.BaseActivity;
import com.models.vod.views.medias.IjkVideoView;
import com.renbevia.PayLoginQRCodeActPage;

import config.AppConfig;
import dialogs.LoginDialog;
import dream.tube.phone.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import livepage.actions.ChannelInitializer;
import livepage.actions.ChannelListUpdater;
import livepage.actions.CommandResultHandler;
import livepage.actions.DismissListener;
import livepage.actions.LivePageTask;
import livepage.actions.LiveTouchListener;
import livepage.actions.LoadErrorListener;
import livepage.actions.PageScrollTask;

import voice.parser.VoiceCommandParser;

/**
 * Live TV. The channel groups come from config "1-1-4" (LiveStartupTask); the last group and channel
 * played (CUR-KIND, CUR-CHAL) are restored and played. Over the player: the channel panel (groups |
 * channels | the channel's programmes by day; OK), the menu (MENU or a touch: favourite, voice, pay,
 * decoder, account), time shift (LEFT: today's programmes, play one from its start), number keys and
 * the recommended channels of a voice search or of the starting intent (extra.action.op.data).
 * UP/DOWN switch channels in the group. A web-page channel is resolved to its stream first.
 */
public class LivePage extends BaseActivity {
    /**
     * The handler of the latest page, reachable without a page reference. execExDestroy clears it
     * only while it still belongs to the page being destroyed.
     */
    public static PageHandler mHandler;

    public PageHandler handler;
    public MainBinding binding;
    public LivePlayerBinding playerBinding;
    public ChannelListBinding listLayoutBinding;
    public LiveMenuBinding menuLayoutBinding;
    public LiveTimeShiftBinding timeShiftBinding;
    public LiveBottomChalBinding numBinding;
    public TextView numText;
    /**
     * Group rows, channel rows of the shown group, favourites in the menu, programmes grouped by
     * day in the panel, and today's programmes in the time-shift strip.
     */
    public final KindAdapter kindAdapter = new KindAdapter();
    public final FavAdapter chalAdapter = new FavAdapter();
    public final FavAdapter favAdapter = new FavAdapter();
    public final FoldEpgAdapter foldEpgAdapter = new FoldEpgAdapter();
    public final EpgListAdapter timeAdapter = new EpgListAdapter();
    public LiveMenuState menuState;
    public RecomPopup recomPopup;
    public VoiceHelper voiceHelper;
    /**
     * Channels handed over by the starting intent; may be null. onChannelsReady shows them in the
     * popup after playback starts.
     */
    public ArrayList<Chal> recomList;
    /** The channel playing, and the one whose programmes were asked for last. */
    public Chal playingChal;
    /**
     * Differs from playingChal while the panel previews another channel's programmes. onEpgLoaded
     * updates the bottom bar only when the two are equal.
     */
    public Chal epgChal;
    /** Today's programmes of the playing channel that have started. */
    public ArrayList<EpgItem> todayEpgs = new ArrayList<>();
    /**
     * Digits typed over the player. playInputNumber empties the buffer and looks up the number.
     */
    public final StringBuilder numInput = new StringBuilder();
    /**
     * startTask and numTask are disposed in execExDestroy, and each new number lookup also
     * disposes the previous numTask.
     */
    public Disposable startTask;
    public Disposable numTask;
    public final Runnable numRunnable = this::playInputNumber;
    /**
     * Hides the bottom arrow bar. It is posted 5 s after a channel starts or after RIGHT is
     * pressed.
     */
    public final Runnable hideBarRunnable = () -> playerBinding.bottomRightArrowLayout.setVisibility(View.GONE);

    /** The page's own views beside the bindings. */
    public static final class MainBinding {
        public final ViewGroup root;
        public final LoadingView loadingView;

        public MainBinding(LivePage page) {
            root = page.findViewById(R.id.live_page_root);
            loadingView = page.findViewById(R.id.live_voice_loading);
        }
    }

    /**
     * Messages: 1 programmes failed to load, 3 a popup closed, 4 a group got focus, 7 menu on/off,
     * 12 a web-page channel's stream (obj), 13 programmes by day (data "load_datas").
     */
    public static class PageHandler extends Handler {
        /**
         * Cleared by execExDestroy, so messages that arrive later are dropped by the null check in
         * handleMessage.
         */
        public LivePage page;

        public PageHandler(LivePage page) {
            // Bound to the main looper, so messages sent from background tasks are handled on the
            // UI thread.
            super(Looper.getMainLooper());
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            LivePage p = page;
            if (p == null) return;
            switch (msg.what) {
                case 1:
                    p.listLayoutBinding.noDataText.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // After a popup closes, the root takes focus again only when no overlay is
                    // open.
                    refreshFocus(p);
                    break;
                case 4:
                    // Reads shownKindIndex when the message is handled, not when it was sent.
                    p.showKindChannels(LiveHelper.shownKindIndex);
                    break;
                case 7:
                    p.toggleMenu();
                    break;
                case 12:
                    // The resolved stream opens only while a channel is set as playing.
                    if (p.playingChal != null) p.openUrl((String) msg.obj);
                    break;
                case 13:
                    ArrayList<SamedayEpgBean> days = msg.getData().getParcelableArrayList("load_datas");
                    // A missing list is treated as empty, so the panel shows its "no data" text.
                    p.onEpgLoaded(days == null ? new ArrayList<>() : days);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_page);
        handler = new PageHandler(this);
        mHandler = handler;
        binding = new MainBinding(this);
        FrameLayout playerRoot = findViewById(R.id.live_player_root);
        // The player layout is inflated into its container. LivePlayerBinding is then built from
        // the container's children, so inflation must come first.
        LayoutInflater.from(this).inflate(R.layout.live_player, playerRoot, true);
        View[] roots = new View[playerRoot.getChildCount()];
        for (int i = 0; i < roots.length; i++) roots[i] = playerRoot.getChildAt(i);
        playerBinding = new LivePlayerBinding(roots);
        listLayoutBinding = new ChannelListBinding(findViewById(R.id.live_chal_panel));
        menuLayoutBinding = new LiveMenuBinding(findViewById(R.id.live_menu_panel));
        timeShiftBinding = new LiveTimeShiftBinding(findViewById(R.id.live_time_shift_panel));
        numBinding = new LiveBottomChalBinding(findViewById(R.id.live_num_panel));
        numText = numBinding.getRoot().findViewById(R.id.live_bottom_chal_id_v);
        menuState = new LiveMenuState(this);
        initLists();
        initMenu();
        binding.root.setOnTouchListener(LiveTouchListener.INSTANCE);
        IjkVideoView video = playerBinding.ijkVideoView;
        // Preparing hides the loading overlay. An error shows a tip instead, and returning true
        // marks the error as handled.
        video.setOnPreparedListener(mp -> showLoading(false));
        video.setOnErrorListener((mp, what, extra) -> {
            showTips(getString(R.string.live_no_chal));
            return true;
        });
        // Recognised text and voice errors both go to a LoadErrorListener for this page.
        voiceHelper = new VoiceHelper(this, new LoadErrorListener(this));
        recomList = getIntent().getParcelableArrayListExtra("extra.action.op.data");
        // Stage 0 of the startup task runs, stage 1 is flat-mapped after it, and then the
        // CHANNEL_FOCUS observable runs, all on the io scheduler. The final boolean is delivered
        // on the main thread, and any error is shown as tip text.
        startTask = Observable.create(new LiveStartupTask(getApplicationContext(), 0))
                .flatMap(new LiveStartupTask(getApplicationContext(), 1))
                .flatMap(loaded -> Observable.create(ChannelInitializer.CHANNEL_FOCUS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> onChannelsReady((Boolean) ok), e -> showTips(String.valueOf(e)));
    }

    private void initLists() {
        ChannelListBinding b = listLayoutBinding;
        b.kindList.setLayoutManager(new LinearLayoutManager(this));
        b.kindList.setAdapter(kindAdapter);
        // The group list reports focus to CHANNEL_FOCUS and selection to a CommandResultHandler.
        kindAdapter.focusListener = ChannelInitializer.CHANNEL_FOCUS;
        kindAdapter.selectListener = new CommandResultHandler(this, 3);
        b.chalList.setLayoutManager(new LinearLayoutManager(this));
        b.chalList.setAdapter(chalAdapter);
        CommandResultHandler chalHandler = new CommandResultHandler(this, 4);
        // Selection, key and focus events of the channel rows all go to one handler instance.
        chalAdapter.selectListener = chalHandler;
        chalAdapter.keyListener = chalHandler;
        chalAdapter.focusListener = chalHandler;
        b.epgList.setLayoutManager(new LinearLayoutManager(this));
        b.epgList.setAdapter(foldEpgAdapter);
        foldEpgAdapter.keyListener = new CommandResultHandler(this, 5);
        // A group container that takes focus hands it to its selected row.
        b.chalLayout.setOnFocusChangeListener((v, has) -> {
            if (has) focusChalList(this);
        });
        b.kindLayout.setOnFocusChangeListener((v, has) -> {
            if (has) reselectKind(this);
        });
        LiveTimeShiftBinding t = timeShiftBinding;
        // A horizontal strip of today's programmes with date lines drawn by DateLineDecoration.
        // The strip and the time-shift bar report to the same handler.
        t.timeRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        t.timeRecycler.setAdapter(timeAdapter);
        t.timeRecycler.addItemDecoration(new DateLineDecoration(this));
        CommandResultHandler timeHandler = new CommandResultHandler(this, 6);
        timeAdapter.selectListener = timeHandler;
        timeAdapter.keyListener = timeHandler;
        t.timeShiftView.setItemListener(timeHandler);
    }

    private void initMenu() {
        LiveMenuBinding m = menuLayoutBinding;
        m.menuFavRecycler.setLayoutManager(new LinearLayoutManager(this));
        m.menuFavRecycler.setAdapter(favAdapter);
        // The favourites adapter needs the menu state and the menu container to move focus back
        // out of the list.
        favAdapter.menuState = menuState;
        favAdapter.favContainer = m.menuLayout;
        // Choosing a favourite plays that position in group 1, the favourites group.
        favAdapter.selectListener = (view, position) -> {
            hideOverlays();
            play(1, position);
        };
        m.menuFavText.setOnClickListener(v -> toggleFavourite());
        m.menuFavText.setOnKeyListener((v, keyCode, event) -> {
            // RIGHT enters the favourites; FavKeyListener brings the focus back.
            if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || event.getAction() != KeyEvent.ACTION_DOWN
                    || favAdapter.getItemCount() == 0) return false;
            // Unblocks the favourites list, which toggleMenu blocked so the menu entries get focus
            // first, then focuses its first row. Returning true consumes the key.
            m.menuFavRecycler.setFocusable(true);
            m.menuFavRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            favAdapter.selectPosition(0, true);
            return true;
        });
        m.menuVoiceText.setOnClickListener(v -> toggleListening());
        m.textPayText.setOnClickListener(v -> startActivity(new Intent(this, PayLoginQRCodeActPage.class)));
        // Both decoder entries restart the playing channel through setDecoder.
        m.textHardText.setOnClickListener(v -> setDecoder(true));
        m.textSoftText.setOnClickListener(v -> setDecoder(false));
        m.switchAccountText.setOnClickListener(v -> new LoginDialog(this).show());
    }

    public PageHandler getHandler() {
        return handler;
    }

    /**
     * Static accessors that let helper classes outside the page reach its views and adapters.
     */
    public static MainBinding getBinding(LivePage page) {
        return page.binding;
    }

    public static ChannelListBinding getListLayoutBinding(LivePage page) {
        return page.listLayoutBinding;
    }

    public static FoldEpgAdapter getFoldEpgAdapter(LivePage page) {
        return page.foldEpgAdapter;
    }

    public static EpgListAdapter getTimeAdapter(LivePage page) {
        return page.timeAdapter;
    }

    /** The channels of group index, or an empty list. */
    public static ArrayList<Chal> chalsOf(int index) {
        // A bad index, missing groups or a group without a list gives a fresh empty list.
        // Otherwise the stored list itself is returned, so callers that change it change the
        // group.
        List<CategoryItem> kinds = LiveHelper.categories;
        if (kinds == null || index < 0 || index >= kinds.size()) return new ArrayList<>();
        ArrayList<Chal> list = LiveHelper.chalsByCategory.get(kinds.get(index).key);
        return list == null ? new ArrayList<>() : list;
    }

    private void onChannelsReady(boolean ok) {
        // false from the startup chain means there is nothing to play, so only a tip is shown.
        if (!ok) {
            showTips(getString(R.string.live_no_chal));
            return;
        }
        // The indexes restored at startup select the group, the channel row and the channel that
        // plays.
        kindAdapter.setItems(LiveHelper.categories, LiveHelper.playingKindIndex);
        chalAdapter.setData(chalsOf(LiveHelper.playingKindIndex), LiveHelper.playingChalIndex);
        play(LiveHelper.playingKindIndex, LiveHelper.playingChalIndex);
        // The recommended channels of the starting intent appear only after playback has started.
        if (recomList != null && !recomList.isEmpty()) showRecomList(recomList);
    }

    /** Plays channel index of group kind, and keeps it as the one to restore; a decoder entry switches the decoder. */
    public void play(int kind, int index) {
        ArrayList<Chal> list = chalsOf(kind);
        // An index outside the group is ignored. For example, index 5 in a group of 3 channels
        // does nothing.
        if (index < 0 || index >= list.size()) return;
        Chal chal = list.get(index);
        // An entry in the decoder category is not a channel: its name picks hardware decoding when
        // it matches hw_dec, and it is neither saved nor played.
        if (getString(R.string.live_decoder).equals(chal.category)) {
            setDecoder(getString(R.string.hw_dec).equals(chal.name));
            return;
        }
        LiveHelper.playingKindIndex = kind;
        LiveHelper.playingChalIndex = index;
        // The group key and channel name are stored under CUR-KIND and CUR-CHAL for the next
        // start.
        AppAdapter.Ins().saveStr("CUR-KIND", LiveHelper.categories.get(kind).key);
        AppAdapter.Ins().saveStr("CUR-CHAL", chal.name);
        playChal(chal, null);
    }

    /** Plays chal, from startTime (epoch seconds) on when not null. */
    public void playChal(Chal chal, Long startTime) {
        // Set first, because showLoading and handler message 12 both read it.
        playingChal = chal;
        LiveHelper helper = LiveHelper.SingletonHolder.INSTANCE;
        // Cancels the helper's pending tasks before new ones start for this channel.
        helper.cancelEpgTasks();
        LivePlayerBinding p = playerBinding;
        p.bottomChannelNoText.setText(String.valueOf(chal.num));
        p.bottomChannelNameText.setText(chal.title);
        Date now = new Date();
        // Shows the date and time at which the channel started; these fields are not refreshed
        // afterwards.
        p.bottomNowDateText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now));
        p.bottomNowTimeText.setText(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(now));
        p.bottomNowChanText.setText("");
        p.bottomNextProgramText.setText("");
        p.bottomRightArrowLayout.setVisibility(View.VISIBLE);
        // Removing the pending hide first keeps only one hide scheduled, so the bar stays for 5 s
        // after the latest start.
        handler.removeCallbacks(hideBarRunnable);
        handler.postDelayed(hideBarRunnable, 5000);
        p.bufferTipsText.setVisibility(View.GONE);
        p.loadText.setText(getString(R.string.live_loading_fmt, chal.title));
        // Radio channels show a background image, and showLoading keeps its layout visible after
        // loading ends.
        p.startProgressLayout.findViewById(R.id.live_background_image).setVisibility(chal.isRadio ? View.VISIBLE : View.GONE);
        showLoading(true);
        String url = chal.url == null ? "" : chal.url;
        if (startTime != null) {
            // Time shift adds a playseek parameter with the right separator. For example, "a.m3u8"
            // with start time 3600 becomes "a.m3u8?playseek=3600", and "a.m3u8?x=1" becomes
            // "a.m3u8?x=1&playseek=3600".
            url = url + (url.contains("?") ? "&" : "?") + "playseek=" + startTime;
        }
        // A URL containing "youtube" is resolved on the app executor. The stream comes back as
        // message 12 and is opened then; any other URL opens at once.
        if (url.contains("youtube")) {
            helper.youtubeTask = new LiveHelper.YoutubeStreamTask(url, handler);
            helper.epgFuture = AppConfig.getInstance().submit(helper.youtubeTask);
        } else {
            openUrl(url);
        }
        // Programmes reload on every start, including time-shift and decoder restarts.
        loadEpg(chal);
    }

    public void openUrl(String url) {
        IjkVideoView video = playerBinding.ijkVideoView;
        // Request headers are fetched anew each time a URL is opened.
        video.headers = AppConfig.getInstance().getHeaders(this, false);
        video.setVideoPath(url);
        video.start();
    }

    private void loadEpg(Chal chal) {
        epgChal = chal;
        listLayoutBinding.noDataText.setVisibility(View.GONE);
        // The panel's programme list is emptied at once, so rows of the previous channel do not
        // linger while the request runs.
        foldEpgAdapter.setItems(null, -1);
        // A channel without a foreshow address only shows "no data".
        if (TextUtils.isEmpty(chal.foreshow)) {
            listLayoutBinding.noDataText.setVisibility(View.VISIBLE);
            return;
        }
        // Asks for today's programmes in yyyy.MM.dd form; the answer comes back as message 13.
        String day = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(new Date());
        LiveHelper.SingletonHolder.INSTANCE.loadForeshow(this, chal.foreshow, day, handler);
    }

    /** The programmes of epgChal by day: shown in the panel; for the playing channel, now and next. */
    public void onEpgLoaded(ArrayList<SamedayEpgBean> days) {
        foldEpgAdapter.setItems(days, -1);
        listLayoutBinding.noDataText.setVisibility(days.isEmpty() ? View.VISIBLE : View.GONE);
        // Posted through the handler so the scroll runs after the adapter has its new rows.
        handler.post(new PageScrollTask(handler, 0));
        // Programmes of a channel previewed in the panel stop here and leave the bottom bar and
        // todayEpgs unchanged.
        if (epgChal == null || !epgChal.equals(playingChal)) return;
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        todayEpgs = new ArrayList<>();
        for (SamedayEpgBean day : days) {
            // The day whose showDay equals today in yyyy-MM-dd form supplies todayEpgs. If several
            // match, the last one wins; if none matches, the list stays empty.
            if (today.equals(day.showDay) && day.epgs != null) todayEpgs = day.epgs;
        }
        if (!todayEpgs.isEmpty()) {
            // The last programme that has started is the one on now.
            EpgItem now = todayEpgs.get(todayEpgs.size() - 1);
            playerBinding.bottomNowChanText.setText(now.title);
            // The next programme is read from the database: the earliest programme of the same
            // channel that starts later. If there is none, the field is left blank.
            List<EpgItem> next = AppDatabaseHolder.getInstance().session.getEpgItemDao().queryBuilder()
                    .where(EpgItemDao.Properties.ChannelId.eq(now.channelId), EpgItemDao.Properties.StartTime.gt(now.startTime))
                    .orderAsc(EpgItemDao.Properties.StartTime).limit(1).list();
            playerBinding.bottomNextProgramText.setText(next.isEmpty() ? "" : next.get(0).title);
        }
    }

    private void showLoading(boolean loading) {
        boolean radio = playingChal != null && playingChal.isRadio;
        // The progress layout stays up while loading or for radio, while the bar and text show
        // only while loading. A radio channel that has prepared keeps its background image without
        // the spinner.
        playerBinding.startProgressLayout.setVisibility(loading || radio ? View.VISIBLE : View.GONE);
        playerBinding.startProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        playerBinding.loadText.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void showTips(String text) {
        showLoading(false);
        playerBinding.bufferTipsText.setText(text);
        playerBinding.bufferTipsText.setVisibility(View.VISIBLE);
    }

    /** Fills the channel list with group index, without moving the focus. */
    public void showKindChannels(int index) {
        // The playing channel is marked only when the shown group is the playing one; any other
        // group gets -1.
        chalAdapter.setData(chalsOf(index), index == LiveHelper.playingKindIndex ? LiveHelper.playingChalIndex : -1);
    }

    // ── channel panel ──

    public boolean isPanelShown() {
        // The three overlays are checked by their roots' visibility. Every show method calls
        // hideOverlays first, so at most one is visible.
        return listLayoutBinding.getRoot().getVisibility() == View.VISIBLE;
    }

    public boolean isMenuShown() {
        return menuLayoutBinding.getRoot().getVisibility() == View.VISIBLE;
    }

    public boolean isTimeShiftShown() {
        return timeShiftBinding.getRoot().getVisibility() == View.VISIBLE;
    }

    public void showPanel() {
        // Before the startup chain has delivered groups, the panel does not open.
        if (LiveHelper.categories == null) return;
        hideOverlays();
        // Each time the panel opens, the shown group goes back to the playing group.
        LiveHelper.shownKindIndex = LiveHelper.playingKindIndex;
        kindAdapter.setItems(LiveHelper.categories, LiveHelper.playingKindIndex);
        showKindChannels(LiveHelper.playingKindIndex);
        listLayoutBinding.getRoot().setVisibility(View.VISIBLE);
        // Posted so it runs after the panel has been laid out.
        listLayoutBinding.chalLayout.post(new LivePageTask(this, 6));
        if (playingChal != null) loadEpg(playingChal);
    }

    public void hideOverlays() {
        listLayoutBinding.getRoot().setVisibility(View.GONE);
        menuLayoutBinding.getRoot().setVisibility(View.GONE);
        timeShiftBinding.getRoot().setVisibility(View.GONE);
        // With every overlay hidden, focus returns to the page root.
        binding.root.requestFocus();
    }

    public static void refreshChalList(LivePage page) {
        page.chalAdapter.notifyDataSetChanged();
    }

    public static void refreshFocus(LivePage page) {
        // Used when a popup closes, so focus is not taken from an open overlay.
        if (!page.isPanelShown() && !page.isMenuShown() && !page.isTimeShiftShown()) page.binding.root.requestFocus();
    }

    public static void refreshFoldEpg(LivePage page) {
        page.foldEpgAdapter.notifyDataSetChanged();
    }

    public static void resetChalSelection(LivePage page) {
        // Moves the selection back to the playing channel without giving it focus.
        page.chalAdapter.selectPosition(LiveHelper.playingChalIndex, false);
    }

    public static void reselectKind(LivePage page) {
        // Group rows were blocked by focusChalList, so they are unblocked before the shown group's
        // row takes focus.
        page.listLayoutBinding.kindLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        page.kindAdapter.selectPosition(LiveHelper.shownKindIndex, true);
    }

    public static void focusChalList(LivePage page) {
        ViewGroup layout = page.listLayoutBinding.chalLayout;
        layout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // LEFT then lands on the group container, which hands the focus to the group shown.
        page.listLayoutBinding.kindLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int selected = page.chalAdapter.getSelectedIndex();
        // Without a selection, for example in a group other than the playing one, the first row
        // takes focus.
        page.chalAdapter.selectPosition(selected < 0 ? 0 : selected, true);
    }

    /** A channel row got focus: its programmes are shown beside it. */
    public static void onChalFocusChanged(LivePage page, View view, int index, boolean hasFocus) {
        Chal chal = page.chalAdapter.getItemAt(index);
        // Focus moving back onto the channel already previewed does not reload its programmes.
        if (hasFocus && chal != null && !chal.equals(page.epgChal)) page.loadEpg(chal);
    }

    /** OK on a group: its channels fill the list, which takes the focus. */
    public static void selectKind(LivePage page, int index) {
        LiveHelper.shownKindIndex = index;
        ChannelListBinding b = page.listLayoutBinding;
        // The list update is posted to the channel container and is given the views it changes.
        b.chalLayout.post(new ChannelListUpdater(b.chalLayout, index, page.chalAdapter, b.kindLayout, b.noDataText));
    }

    /** OK on a channel of the shown group, or on a programme of the time-shift list: it plays. */
    public static void startPlayBack(LivePage page, int index) {
        // In time shift, the index is a programme of today: the playing channel restarts from that
        // programme's start time.
        if (page.isTimeShiftShown()) {
            EpgItem item = page.timeAdapter.getItemAt(index);
            page.hideOverlays();
            if (item != null && page.playingChal != null) page.playChal(page.playingChal, item.startTime);
            return;
        }
        page.hideOverlays();
        // Otherwise the index belongs to the shown group, which becomes the playing group through
        // play.
        page.play(LiveHelper.shownKindIndex, index);
    }

    public static void handleChalKey(LivePage page, int index, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // LEFT moves toward the group column through a task posted to the group container.
            page.listLayoutBinding.kindLayout.post(new LivePageTask(page, 5));
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && page.foldEpgAdapter.getItemCount() > 0) {
            // RIGHT focuses the last row of the programme list, if it has any rows.
            page.foldEpgAdapter.selectPosition(page.foldEpgAdapter.getItemCount() - 1, true);
        }
    }

    public static void handleFoldEpgFocusKey(LivePage page, int index, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // LEFT from the programmes goes back to the channel column.
            page.listLayoutBinding.chalLayout.post(new LivePageTask(page, 6));
        }
    }

    /** LEFT and RIGHT on the time-shift bar or list move to the programme before or after. */
    public static void handleEpgKey(LivePage page, int index, int keyCode) {
        // Only LEFT and RIGHT move, and the bar follows the list. With 5 programmes at index 3,
        // RIGHT selects 4 and sets the bar to (4, 5). A further RIGHT gives 5, which is out of
        // range and ignored.
        int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : 0;
        int position = index + step;
        if (step == 0 || position < 0 || position >= page.timeAdapter.getItemCount()) return;
        page.timeAdapter.selectPosition(position, false);
        page.timeShiftBinding.timeShiftView.setPosition(position, page.timeAdapter.getItemCount());
    }

    // ── time shift ──

    public void showTimeShift() {
        // Time shift needs a channel that has played.
        if (playingChal == null) return;
        hideOverlays();
        LiveTimeShiftBinding t = timeShiftBinding;
        t.chalNameText.setText(playingChal.title);
        // List and bar start at the last programme, the one on now. An empty list gives position
        // -1 and shows "no data".
        timeAdapter.setItems(todayEpgs, todayEpgs.size() - 1);
        t.noDataText.setVisibility(todayEpgs.isEmpty() ? View.VISIBLE : View.GONE);
        t.timeShiftView.setPosition(todayEpgs.size() - 1, todayEpgs.size());
        t.getRoot().setVisibility(View.VISIBLE);
        // The scroll is posted so it runs after the strip has laid out its rows.
        t.timeRecycler.post(new PageScrollTask(handler, 1));
        t.timeShiftView.requestFocus();
    }

    // ── menu ──

    public void toggleMenu() {
        if (isMenuShown()) {
            hideOverlays();
            return;
        }
        hideOverlays();
        LiveMenuBinding m = menuLayoutBinding;
        // The label offers removal when the playing channel is already a favourite, and adding
        // otherwise.
        m.menuFavText.setText(isFavourite(playingChal) ? R.string.live_menu_fav_del : R.string.live_menu_fav_add);
        // Shows the account's SER_ID, its expiry and the app version name.
        m.numUsrText.setText(getString(R.string.live_menu_usr_fmt, UsrInfo.Ins().getInfo("SER_ID")));
        m.lastDayText.setText(getString(R.string.live_menu_days_fmt, UsrInfo.Ins().getExpire()));
        m.nowMenuVerText.setText(getString(R.string.live_menu_ver_fmt, Utils.getVerName(this)));
        favAdapter.setData(chalsOf(1), -1);
        // The favourites list is blocked so focus starts on the menu entries; RIGHT on the
        // favourite entry unblocks it.
        m.menuFavRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        m.getRoot().setVisibility(View.VISIBLE);
        m.menuLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        m.menuLayout.post(new LivePageTask(this, 2));
    }

    private static ArrayList<String> favNames() {
        Object saved = AppAdapter.Ins().getObj("FAV-LIST");
        // Anything stored under FAV-LIST that is not an ArrayList reads as an empty list.
        return saved instanceof ArrayList ? (ArrayList<String>) saved : new ArrayList<>();
    }

    public boolean isFavourite(Chal chal) {
        // Membership uses Chal.equals against group 1's list.
        return chal != null && chalsOf(1).contains(chal);
    }

    /** Adds the playing channel to the favourites (group 1, names in FAV-LIST), or takes it out. */
    public void toggleFavourite() {
        if (playingChal == null || LiveHelper.categories == null) return;
        ArrayList<Chal> favs = chalsOf(1);
        ArrayList<String> names = favNames();
        // remove returns true when the channel was present, so the same call decides between
        // taking it out and adding it. The name list changes in step with the channel list.
        if (favs.remove(playingChal)) {
            names.remove(playingChal.name);
        } else {
            favs.add(playingChal);
            names.add(playingChal.name);
        }
        // Only names are stored; the favourites adapter and the entry's label are refreshed from
        // the changed group.
        AppAdapter.Ins().saveObj("FAV-LIST", names);
        favAdapter.setData(favs, -1);
        menuLayoutBinding.menuFavText.setText(isFavourite(playingChal) ? R.string.live_menu_fav_del : R.string.live_menu_fav_add);
        menuLayoutBinding.menuFavText.post(new LivePageTask(this, 0));
    }

    /** Hardware or software decoding from now on; the playing channel starts again with it. */
    public void setDecoder(boolean hardware) {
        // The new decoder applies the next time a video opens, so the playing channel is started
        // again afterwards.
        playerBinding.ijkVideoView.settings.setUseMediaCodec(hardware);
        Toast.makeText(this, getString(R.string.live_decoder_set, getString(hardware ? R.string.hw_dec : R.string.sf_dec)), Toast.LENGTH_SHORT).show();
        hideOverlays();
        if (playingChal != null) playChal(playingChal, null);
    }

    // ── numbers and voice ──

    /** Plays the channel of 1-based number chalNum in the all-channels group. */
    public void startNumPlayTask(String chalNum) {
        // Disposing the earlier lookup means only the latest number entered plays.
        if (numTask != null) numTask.dispose();
        // The lookup in group 0 runs on the io scheduler. Its index plays on the main thread, and
        // any error shows a "not found" tip with the number.
        numTask = Observable.create(new ChalNumberTask(chalNum, chalsOf(0)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(index -> {
                    hideOverlays();
                    play(0, index);
                }, e -> showTips(getString(R.string.live_chal_not_found, chalNum)));
    }

    private void playInputNumber() {
        String number = numInput.toString();
        // The buffer is emptied before the lookup, so the next digit starts a new number; an empty
        // buffer does nothing.
        numInput.setLength(0);
        numBinding.getRoot().setVisibility(View.GONE);
        if (!number.isEmpty()) startNumPlayTask(number);
    }

    public void toggleListening() {
        if (!voiceHelper.available) {
            Toast.makeText(this, R.string.live_voice_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (voiceHelper.listening) {
            voiceHelper.stopListening();
            binding.loadingView.setShowing(false);
        } else {
            voiceHelper.startListening();
            // The spinner shows only when listening became true. The fallback activity path leaves
            // it false, so no spinner appears there.
            binding.loadingView.setShowing(voiceHelper.listening);
        }
    }

    /** Spoken text: a channel number plays it, a player command is carried out, a name shows the channels that match. */
    public static void handleVoiceResult(LivePage page, String text) {
        // The spinner is hidden whatever the result.
        page.binding.loadingView.setShowing(false);
        // Empty text, or text the parser cannot turn into a command, does nothing.
        CmdDatas cmd = TextUtils.isEmpty(text) ? null : new VoiceCommandParser().parse(page, text);
        if (cmd == null) return;
        CommandResultHandler handler = new CommandResultHandler(page, 0);
        // One handler instance both maps the command to an observable and receives its items;
        // errors are swallowed.
        Observable.just(cmd).flatMap(handler).subscribe(handler, e -> { });
    }

    /** A player command of a voice result (type 4), carried out on subscription. */
    public Observable createCmdObservable(CmdDatas cmd) {
        return Observable.create(emitter -> {
            // cmdTexts[0] names the action, and SWITCH reads the channel number from cmdTexts[1].
            // Unknown actions just complete.
            String op = cmd.cmdTexts[0];
            switch (op) {
                case "SWITCH":
                    startNumPlayTask(cmd.cmdTexts[1]);
                    break;
                case "UP":
                case "DOWN":
                    // UP goes to the previous channel and DOWN to the next.
                    switchChannel("UP".equals(op) ? -1 : 1);
                    break;
                case "PLAY":
                case "RE_PLAY":
                    playerBinding.ijkVideoView.start();
                    break;
                case "PAUSE":
                case "STOP":
                    playerBinding.ijkVideoView.pause();
                    break;
                case "EXIT":
                    finish();
                    break;
            }
            // The action runs when the observable is subscribed, on the subscribing thread, and
            // the observable then completes without items.
            emitter.onComplete();
        });
    }

    public void showRecomList(ArrayList<Chal> list) {
        if (list == null || list.isEmpty()) return;
        // The popup is created once and reused, with its dismiss listener set only at creation.
        if (recomPopup == null) {
            recomPopup = new RecomPopup(this);
            recomPopup.popupWindow.setOnDismissListener(DismissListener.SUB_DISMISS);
        }
        // The new list replaces the old one with the first row selected, and the popup closes
        // itself after a delay.
        recomPopup.adapter.setItems(list, 0);
        recomPopup.popupWindow.showAtLocation(binding.root, Gravity.CENTER, 0, 0);
        recomPopup.scheduleAutoDismiss();
    }

    /** The channel step places before (-1) or after (1) the playing one in its group, round. */
    public void switchChannel(int step) {
        int count = chalsOf(LiveHelper.playingKindIndex).size();
        if (count == 0) return;
        // Java's % keeps the sign of the dividend, so count is added before the second modulo.
        // With 10 channels at index 0 and step -1, (-1 % 10 + 10) % 10 = 9, the last channel.
        play(LiveHelper.playingKindIndex, ((LiveHelper.playingChalIndex + step) % count + count) % count);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // These key codes toggle voice input even while an overlay is open, because they are
            // checked before the overlay test.
            case 45:
            case 84:
            case 135:
            case 170:
            case 217:
                toggleListening();
                return true;
            case KeyEvent.KEYCODE_MENU:
                // MENU in the favourites was passed on by FavKeyListener already.
                if (!menuLayoutBinding.menuFavRecycler.hasFocus()) Utils.sendMsg(handler, 7);
                return true;
            case KeyEvent.KEYCODE_BACK:
                // BACK closes an open overlay; with none open it falls through to the default
                // handling.
                if (isPanelShown() || isMenuShown() || isTimeShiftShown()) {
                    hideOverlays();
                    return true;
                }
                break;
        }
        // While an overlay is open, other keys get default handling so the focused list can handle
        // them.
        if (isPanelShown() || isMenuShown() || isTimeShiftShown()) return super.onKeyDown(keyCode, event);
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Each digit extends the number shown, and the lookup waits 2 s after the last digit.
            // Typing 1 then 2 looks up "12"; a fourth digit starts the lookup at once.
            numInput.append(keyCode - KeyEvent.KEYCODE_0);
            numText.setText(numInput);
            numBinding.getRoot().setVisibility(View.VISIBLE);
            handler.removeCallbacks(numRunnable);
            handler.postDelayed(numRunnable, numInput.length() >= 4 ? 0 : 2000);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                showPanel();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                switchChannel(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                switchChannel(1);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                showTimeShift();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // RIGHT only shows the arrow bar again for 5 s.
                handler.removeCallbacks(hideBarRunnable);
                playerBinding.bottomRightArrowLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(hideBarRunnable, 5000);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fallback recogniser activity's answer: only the first text is used.
        if (requestCode == VoiceHelper.REQUEST_CODE && data != null) {
            ArrayList<String> texts = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (texts != null && !texts.isEmpty()) handleVoiceResult(this, texts.get(0));
        }
    }

    @Override
    public void execExDestroy() {
        // Running tasks, the popup and the recogniser are stopped first.
        if (startTask != null) startTask.dispose();
        if (numTask != null) numTask.dispose();
        LiveHelper.SingletonHolder.INSTANCE.cancelEpgTasks();
        if (recomPopup != null) recomPopup.dismiss();
        if (voiceHelper != null) voiceHelper.release();
        // Queued callbacks and messages are removed, and page is cleared so any message that still
        // arrives is dropped.
        handler.removeCallbacksAndMessages(null);
        handler.page = null;
        // The static handler is cleared only if a newer page has not replaced it.
        if (mHandler == handler) mHandler = null;
        playerBinding.ijkVideoView.pause();
    }
}
