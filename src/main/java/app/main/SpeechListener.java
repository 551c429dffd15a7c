/*
 * Receives recognized speech text from VoiceHelper and turns it into a command pipeline. The text
 * is wrapped in a one-element list and parsed by VoiceCommandHandler on an io thread. Each
 * resulting CmdDatas is then passed, on the main thread, to the activity's createSpeechResultTask.
 * Recognition errors are only logged.
 */
package app.main;

import android.util.Log;

import app.vod.data.VoiceHelper;

import com.renbevia.MainActivity;
import com.melmeria.datas.CmdDatas;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.Observable;

import outline.LogOutlines;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class SpeechListener implements VoiceHelper.ResultListener {
    public final MainActivity activity;

    public SpeechListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onSpeechResult(String str) {
        ArrayList<String> list = new ArrayList<>(Collections.singletonList(str));
        // Kind 2 takes the handler's default branch, which expects a List payload and a Context
        // extra.
        VoiceCommandHandler handler = new VoiceCommandHandler(list, activity, 2);
        Observable.create(handler)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap((Function) o -> {
                CmdDatas datas = (CmdDatas) o;
                // If the parser produced nothing, the stream completes without items and this step
                // never runs.
                Log.d("Vod/Main", LogOutlines.newBuilder("onSpeechResults flatMap ").append(Thread.currentThread()).toString());
                return activity.createSpeechResultTask(datas);
        })
        .subscribe();
    }

    @Override
    public void onError(String err) {
        LogOutlines.concatAndLog("错误: ", err, "Vod/Main");
    }
}
