/*
 * Holds three RxJava stages for the movie details page, and each one writes straight into the
 * page's public fields. apply normalizes a fetched VODDetail: it makes image URLs absolute, cleans
 * the title with TitleParser, builds page titles for the play-URL list, and copies basic info into
 * the page's VodMovie when it has no title. accept stores the detail, fills the paging and channel
 * grids for the page that holds the saved play position, and starts playback. subscribe builds the
 * option lists for speed, decoding, aspect ratio, subtitles and audio tracks from resources,
 * preferences and the player, then emits TRUE. It reads vodDetail and the video view's tracks, so
 * subtitle and audio rows appear only after accept has stored a detail and the player reports
 * tracks.
 */
package app.home;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import app.home.presenter.DetailsGridPresenter;

import com.datas.DetailsRvItem;
import com.linklib.utils.HostUtil;
import com.models.vod.views.medias.IjkVideoView;
import com.prinolix.db.datas.VODDetail;
import com.prinolix.utils.VodUtils;

import common.PrefsStore;
import common.TitleParser;

import dream.tube.phone.R;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.regex.Matcher;

import logging.Logger;

import storage.Storage;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

import repo.HostUrlHelper;

public final class MovieDetailsCallbacks implements Consumer<VODDetail>,
        Function<VODDetail, VODDetail>, ObservableOnSubscribe<Boolean>
{
    /**
     * Each stage reads and writes this page's fields directly instead of returning lists to it.
     */
    public final MovieDetailsPage detailsPage;

    public MovieDetailsCallbacks(MovieDetailsPage page)
    {
        this.detailsPage = page;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter)
    {
        // Each option list is made of DetailsRvItem rows created with status 1; the chosen row is
        // then set to status 0, which marks the current selection in that list.
        Resources res = detailsPage.getResources();

        String defaultSpeedKey = res.getString(R.string.movie_details_page_default_speed_key);
        String[] speedKeyList = res.getStringArray(R.array.movie_details_page_speed_key_arr);
        String[] speedValList = res.getStringArray(R.array.movie_details_page_speed_val_arr);

        // 1OK 初始化速度字符串List --------------------------------------------------------------
        int arrLen = speedKeyList.length;
        ArrayList<DetailsRvItem> rvList = new ArrayList<DetailsRvItem>(arrLen);
        for (int i = 0; i < arrLen; i++)
        {
            String key = speedKeyList[i];
            rvList.add(new DetailsRvItem(key, speedValList[i], 1, null));

            // The key and value arrays are paired by position, so the value array must be at least
            // as long as the key array. If no key equals the default, selectedSpeedIndex keeps
            // whatever value the page already holds, and that row is marked.
            if (defaultSpeedKey.equals(key))
                detailsPage.selectedSpeedIndex = i;
        }
        rvList.get(detailsPage.selectedSpeedIndex).setStatus(0);
        detailsPage.speedItems = new ArrayObjectAdapter(detailsPage.speedPresenter);
        detailsPage.speedItems.addAll(0, rvList);

        // 2OK 初始化硬解码与软解码字符串List --------------------------------------------------------------
        String[] decodeKeyList = res.getStringArray(R.array.movie_details_page_dec_key_arr);
        String[] decodeValList = res.getStringArray(R.array.movie_details_page_dec_val_arr);
        int decArrLen = decodeKeyList.length;
        ArrayList<DetailsRvItem> decRvList = new ArrayList<DetailsRvItem>(decArrLen);
        for (int i = 0; i < decArrLen; i++)
        {
            decRvList.add(new DetailsRvItem(decodeKeyList[i], decodeValList[i], 1, null));
        }
        // Hard decoding selects row 0 and soft decoding row 1, so the decode arrays must have at
        // least two entries in that order.
        detailsPage.selectedDecodeIndex = (detailsPage.playerSettings.isHardDecode() ? 0 : 1);
        decRvList.get(detailsPage.selectedDecodeIndex).setStatus(0);
        detailsPage.decodeItems = new ArrayObjectAdapter(detailsPage.decodePresenter);
        detailsPage.decodeItems.addAll(0, decRvList);

        // 3OK 播放视频画面的缩放  --------------------------------------------------------------
        String[] aspectArr = res.getStringArray(R.array.movie_details_page_aspect_ratio_key_arr);
        // Paired by position with aspectArr, so aspectArr may hold at most four names.
        String[] aspectValArr = {
                String.valueOf(0),
                String.valueOf(6),
                String.valueOf(4),
                String.valueOf(5)};
        PrefsStore settings = detailsPage.playerSettings;
        String ratioKey = settings.context.getString(R.string.pref_key_aspect_ratio);
        // The stored int is compared as a string with the values above; when nothing is stored,
        // the video view's default ratio is used. A value that is not in the list leaves
        // selectedAspectIndex unchanged.
        String ratio = String.valueOf(settings.prefs.getInt(ratioKey, IjkVideoView.getAspectRatioDefault()));

        arrLen = aspectArr.length;
        ArrayList<DetailsRvItem> aspectRvList = new ArrayList<DetailsRvItem>(decArrLen);
        for (int i = 0; i < arrLen; i++)
        {
            String val = aspectValArr[i];
            if (val.equals(ratio))
                detailsPage.selectedAspectIndex = i;
            aspectRvList.add(new DetailsRvItem(aspectArr[i], val, 1, null));
        }
        aspectRvList.get(detailsPage.selectedAspectIndex).setStatus(0);
        detailsPage.aspectRatioItems = new ArrayObjectAdapter(detailsPage.aspectRatioPresenter);
        detailsPage.aspectRatioItems.addAll(0, aspectRvList);

        // 4OK 初始化字幕轨道UI  --------------------------------------------------------------
        detailsPage.subtitleItems = new ArrayObjectAdapter(detailsPage.subtitlePresenter);
        // The subtitle list stays empty when there is no detail yet or the detail reports no
        // subtitles.
        if (detailsPage.vodDetail != null && detailsPage.vodDetail.isHaveSub())
        {
            String preSub = Storage.getInstance().getSubLang(detailsPage.vodMovie.getVodId());
            // The language is chosen in this order: the one saved for this movie, then the
            // detail's first subtitle language, then the system language.
            if (TextUtils.isEmpty(preSub))
            {
                if (null == detailsPage.vodDetail.getSubLangs() ||
                        detailsPage.vodDetail.getSubLangs().isEmpty())
                {
                    preSub = VodUtils.getSysLanguage(null);
                } else
                {
                    preSub = (String) detailsPage.vodDetail.getSubLangs().get(0);
                    if (preSub.equals("es"))
                        preSub = "zh-CN";
                }
            }
            // 读取字幕setting字符串
            String[] subTitles = res.getStringArray(R.array.sub_title_arr);
            String[] subVals = res.getStringArray(R.array.sub_val_arr);
            arrLen = subTitles == null ? 0 : subTitles.length;
            ArrayList<DetailsRvItem> subsList = new ArrayList<DetailsRvItem>(decArrLen);
            // Row 0 is always the "close" entry, so language rows start at index 1.
            subsList.add(new DetailsRvItem(res.getString(R.string.sub_close_key),
                    res.getString(R.string.sub_close_val), 1, null));

            detailsPage.selectedSubtitleIndex = -1;
            for (int i = 0; i < arrLen; i++)
            {
                DetailsRvItem it = new DetailsRvItem(subTitles[i], subVals[i],
                        1, null);
                // The index is taken before the add, so it equals the row's final position; if
                // several rows match, the last one wins.
                if (it.getVal().equals(preSub))
                    detailsPage.selectedSubtitleIndex = subsList.size();
                subsList.add(it);
            }
            if (-1 == detailsPage.selectedSubtitleIndex)
            {
                // 未找到匹配的字幕语言
                detailsPage.selectedSubtitleIndex = subsList.get(0).getVal().equals(preSub) ? 0 : 1;
            }
            DetailsRvItem subTitleItem = subsList.get(detailsPage.selectedSubtitleIndex);
            subTitleItem.setStatus(0);
            // Saves the resolved choice back, so the next visit to this movie starts from it.
            Storage.getInstance().setSubLang(detailsPage.vodMovie.getVodId(), subTitleItem.getVal());

            // Loads subtitles only when a language row is selected, not the close row.
            if (detailsPage.selectedSubtitleIndex > 0)
                MovieDetailsPage.prepareSubtitle(detailsPage);

            detailsPage.subtitleItems.addAll(0, subsList);
        }

        // 5OK 初始化音轨  --------------------------------------------------------------
        ITrackInfo[] trackInfo = detailsPage.videoView.getTrackInfo();
        arrLen = trackInfo == null ? 0 : trackInfo.length;
        ArrayList<DetailsRvItem> trackItems = new ArrayList<DetailsRvItem>(arrLen);

        IjkMediaPlayer player = com.utils.AppUtils.getIjkMediaPlayer(detailsPage.videoView
                .mediaPlayer);

        // Without an IjkMediaPlayer the selected index is -1, which matches no track, so
        // selectedTrackIndex keeps its previous value.
        int selected = (player != null ? player.getSelectedTrack(2) : -1);
        for (int i = 0; i < arrLen; i++)
        {
            ITrackInfo it = trackInfo[i];
            // Only Ijk-format tracks of type 2, which the log labels as audio, become rows. A
            // row's value is the track's index in the full track array, while its label counts
            // rows from 1: tracks [video, audio, audio] give labels 1 and 2 with values "1" and
            // "2".
            if (!(it.getFormat() instanceof IjkMediaFormat))
                continue;
            if (2 != it.getTrackType())
                continue;

            Log.d("MovieDetailsPage", "initChannelUrlOpstions no." + i + " track is audio.");
            if (selected == i)
                detailsPage.selectedTrackIndex = trackItems.size();

            trackItems.add(new DetailsRvItem(detailsPage.getString(R.string.audio_track_fmt,
                    trackItems.size() + 1),
                    String.valueOf(i), 1, null));
        }
        detailsPage.audioItems = new ArrayObjectAdapter(detailsPage.audioPresenter);
        // A single audio track offers no choice, so the list is emptied and no audio options are
        // shown.
        if (trackItems.size() <= 1)
        {
            trackItems.clear();
        }

        // The bounds check skips marking when the list is empty or the remembered index is past
        // its end.
        if (detailsPage.selectedTrackIndex < trackItems.size())
        {
            trackItems.get(detailsPage.selectedTrackIndex)
                    .setStatus(0);
        }
        detailsPage.audioItems.addAll(0, trackItems);

        ObservableEmitter<Boolean> createEmitter = emitter;
        if (!createEmitter.isDisposed())
        {
            createEmitter.onNext(Boolean.TRUE);
            createEmitter.onComplete();
        }
    }

    @Override
    public VODDetail apply(VODDetail vodDetail)
    {
        Log.d("scanVODTagDetail", vodDetail.toString());

        detailsPage.getResources();

        String curHost = HostUtil.Ins().getCurDataHost();
        HostUrlHelper urlHelper = HostUrlHelper.getInstance();

        // Image URLs are resolved against the current data host before they are copied to the
        // movie below.
        vodDetail.setImgUrl(urlHelper.makeAbsUrl(curHost, vodDetail.getImgUrl()));
        vodDetail.setBgImgUrl(urlHelper.makeAbsUrl(curHost, vodDetail.getBgImgUrl()));

        String title = vodDetail.getTitle();
        if (!TextUtils.isEmpty(title))
        {
            // On a match, the title becomes the last capturing group, or the whole match if the
            // pattern has no groups; with no match the title is kept as it is.
            Matcher matcher =  TitleParser.pattern.matcher(title);
            if (matcher.find())
            {
                vodDetail.setTitle(matcher.group(matcher.groupCount()));
            }
        }

        // 解析播放链接标题分页
        ArrayList<String> pageTitleList = new ArrayList<String>();
        int count = vodDetail.getPlayUrlNum();
        // The regex must match the whole string, so only type ids 4 to 7 use pages of 10 URLs, and
        // "14" gets 20. For example, 23 URLs with a page size of 10 give 3 pages.
        int pageSize = String.valueOf(vodDetail.getTypeId()).matches("[4-7]") ? 10 : 20;
        int pageNum = count / pageSize;
        if (count % pageSize != 0)
            pageNum++;
        Logger.logValue("playUrlPageNum=", pageNum, "MovieDetailsPage");
        for (int i = 0; i < pageNum; i++)
        {
            int start = i * pageSize;
            int end = Math.min(start + pageSize, count);
            int realStart = start + 1;
            // A page holding a single URL gets just its number. For example, 21 URLs with a page
            // size of 10 give "1-10", "11-20", "21".
            if (realStart == end)
                pageTitleList.add(String.valueOf(end));
            else
                pageTitleList.add(String.format("%d-%d", realStart, end));
        }

        vodDetail.setPageTitles(pageTitleList);

        // Basic info is copied only when the movie has no title; a movie that already has a title
        // keeps its own fields.
        if (TextUtils.isEmpty(detailsPage.vodMovie.getTitle()))
        {
            detailsPage.vodMovie.setTitle(vodDetail.getTitle());
            detailsPage.vodMovie.setSrcTitle(vodDetail.getTitle());
            detailsPage.vodMovie.setTypeId(vodDetail.getTypeId());
            detailsPage.vodMovie.setVClass(vodDetail.getvClass());
            detailsPage.vodMovie.setVVersion(vodDetail.getvVersion());
            detailsPage.vodMovie.setLang(vodDetail.getLanguage());
            detailsPage.vodMovie.setArea(vodDetail.getArea());
            detailsPage.vodMovie.setImg(vodDetail.getImgUrl());
            detailsPage.vodMovie.setBgImg(vodDetail.getBgImgUrl());
            detailsPage.vodMovie.setHfImg(vodDetail.getHfImg());
            detailsPage.vodMovie.setDirector(vodDetail.getDirector());
            detailsPage.vodMovie.setActor(vodDetail.getActor());
            detailsPage.vodMovie.setYear(vodDetail.getYear());
            detailsPage.vodMovie.setScore(vodDetail.getScore());
            detailsPage.vodMovie.setDesc(vodDetail.getvDesc());
            detailsPage.vodMovie.setVideoNum(vodDetail.getVideoNum());
            detailsPage.vodMovie.setVideoTotal(vodDetail.getVideoTotal());
        }

        return vodDetail;
    }

    // 更新UI，包括基本信息和视频播放链接
    @Override
    public void accept(VODDetail vodDetail)
    {
        Log.d("MovieDetailsPage", "scanVodMovieDetails onNext " + vodDetail);
        // Stored even when null, so a later subscribe finds no detail and builds no subtitle rows.
        detailsPage.vodDetail = vodDetail;

        Log.d("MovieDetailsPage", "refreshDetailsData " + vodDetail);
        if (vodDetail != null)
        {
            detailsPage.playUrls = vodDetail.getPlayUrls();

            int pageNum = 0;
            detailsPage.channelItems = new ArrayObjectAdapter(detailsPage.channelPresenter);
            detailsPage.channelAdapter = new ItemBridgeAdapter(detailsPage.channelItems);

            ArrayObjectAdapter rowList = new ArrayObjectAdapter(detailsPage.pagingPresenter);
            ItemBridgeAdapter rowAdapter = new ItemBridgeAdapter(rowList);
            rowList.addAll(0, vodDetail.getPageTitles());
            detailsPage.pagingGrid.setAdapter(rowAdapter);

            // A saved position that is negative or past the end falls back to 0, e.g. 25 with 20
            // URLs becomes 0.
            int playPos = detailsPage.vodMovie.getPlayPos();
            if (playPos < 0)
                playPos = 0;
            if (playPos >= detailsPage.playUrls.size())
                playPos = 0;

            // Uses the same 10 or 20 rule as apply, but reads the movie's type id rather than the
            // detail's.
            int pageSize = 20;
            if (detailsPage.vodMovie.getTypeId().equals("4") || detailsPage.vodMovie.getTypeId().equals("5") || detailsPage.vodMovie.getTypeId().equals("6") || detailsPage.vodMovie.getTypeId().equals("7")){
                pageSize =  10;
            }
            // Only the page that holds playPos is loaded. For example, playPos 23 with a page size
            // of 10 gives page 2, covering URLs 20 to 29 cut to the list size, and focuses item 3
            // within that page.
            pageNum = playPos / pageSize;
            int startUrl = pageNum * pageSize;
            int endUrl = startUrl + pageSize;
            endUrl = Math.min(endUrl, detailsPage.playUrls.size());

            detailsPage.channelItems.clear();
            detailsPage.channelItems.addAll(0, detailsPage.playUrls.subList(startUrl, endUrl));

            // Five columns for 10-item pages and ten for 20-item pages, so a full page always
            // fills two rows.
            int colSize = 10;
            if (detailsPage.vodMovie.getTypeId().equals("4") || detailsPage.vodMovie.getTypeId().equals("5") || detailsPage.vodMovie.getTypeId().equals("6") || detailsPage.vodMovie.getTypeId().equals("7")){
                colSize =  5;
            }

            // 频道网格只初始化一次
            DetailsGridPresenter presenter = detailsPage.channelPresenter;
            VerticalGridView grid = detailsPage.channelGrid;
            // The presenter's flag stops spacing, focus highlighting and the column count from
            // being set again on later refreshes; the adapter itself is still replaced each time.
            if (!presenter.initialized)
            {
                presenter.initialized = true;
                grid.setVerticalSpacing(10);
                grid.setHorizontalSpacing(10);
                FocusHighlightHelper.setupBrowseItemFocusHighlight(detailsPage.channelAdapter,
                        presenter.focusZoomFactor, presenter.useFocusDimmer);
                grid.setNumColumns(colSize);
            }
            detailsPage.channelGrid.setAdapter(detailsPage.channelAdapter);

            // False only when there are no play URLs, since playPos was already clamped.
            if (playPos < detailsPage.playUrls.size())
            {
                // The presenter tracks the playing URL by the URL's own index rather than by its
                // position in the list.
                detailsPage.channelPresenter.playingUrlIndex =
                        detailsPage.playUrls.get(playPos).getUrlIndex();
                Logger.logValue("refreshDetailsData: set currentPlayingUrlIndex=",
                        detailsPage.channelPresenter.playingUrlIndex, "MovieDetailsPage");
            }
            detailsPage.updateChannelSelection();
            detailsPage.pagingPresenter
                    .selectPosition(detailsPage.pagingGrid, pageNum);
            detailsPage.channelPresenter
                    .selectPosition(detailsPage.channelGrid, playPos - startUrl);

            detailsPage.contentText.setText(vodDetail.getContent());
            // The paging grid is only ever made visible here; for a single-URL detail its
            // visibility is left as it was.
            if (detailsPage.vodDetail.isMultiPlayUrls())
            {
                detailsPage.pagingGrid.setVisibility(View.VISIBLE);
            }
        }
        // Runs even when the detail is null, so playback and the movie refresh always follow a
        // result.
        detailsPage.playCurrentChannel();
        MovieDetailsPage.refreshMovieData(detailsPage, detailsPage.vodMovie);
    }

}
