package subtitle;

import android.content.Context;
import android.text.TextUtils;

import com.linklib.utils.HostUtil;
import com.linklib.utils.OKHttpUtils;

import java.io.IOException;
import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Fetches one episode's subtitles (episode counted from 1) in lang from the VOD host, with the session
 * headers: GET <vod host>/subtitle/<vodId>/<episode>/<lang>.srt. An empty or failed answer is an error.
 */
public final class SubtitleRequest implements ObservableOnSubscribe<SubtitleSource> {
    public final String lang;
    public final int episode;
    public final int vodId;
    public final Context context;
    public final Map<String, String> headers;

    public SubtitleRequest(String lang, int episode, int vodId, Context context, Map<String, String> headers) {
        this.lang = lang;
        this.episode = episode;
        this.vodId = vodId;
        this.context = context;
        this.headers = headers;
    }

    @Override
    public void subscribe(ObservableEmitter<SubtitleSource> emitter) {
        String url = HostUtil.Ins().getCurVodHost() + "/subtitle/" + vodId + "/" + episode + "/" + lang + ".srt";
        String text = OKHttpUtils.getIns().getUrlStr(url, headers);
        if (TextUtils.isEmpty(text)) {
            emitter.onError(new IOException("no subtitles: " + url));
            return;
        }
        emitter.onNext(new SubtitleSource(lang, text));
        emitter.onComplete();
    }
}
