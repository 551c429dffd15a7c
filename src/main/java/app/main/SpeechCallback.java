/*
 * Two RxJava callbacks share this class, and kind selects the role of accept. With kind 0, accept
 * passes a Boolean init result to MainActivity.onInitTaskDone. With any other kind, accept treats
 * the Boolean as a permission result and sets a stored flag on first run only. apply serves as a
 * flatMap step: it casts each parsed CmdDatas and hands it to the activity's
 * createSpeechResultTask.
 */
package app.main;

import android.util.Log;

import com.linklib.utils.AppAdapter;
import com.renbevia.MainActivity;
import com.melmeria.datas.CmdDatas;

import dream.tube.phone.R;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import speech.InitState;

public final class SpeechCallback implements Consumer, Function {
    public final MainActivity activity;
    public final int kind;

    public SpeechCallback(final MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void accept(Object o) {
        switch(kind) {
            case 0:
                MainActivity.onInitTaskDone(activity, (Boolean) o);
                break;
            default:
            {
                Boolean ok = (Boolean) o;
                Log.d("Vod/Main", "onPermissionsOK " + ok);
                final String key = activity.getString(R.string.first_init_voice);
                AppAdapter aa = AppAdapter.Ins();
                // The flag key comes from a string resource; once it is saved as true, later calls
                // skip this block.
                if (!aa.getB(key)) {
                    Log.d("Vod/Main", "onPermissionsOK speak voice ok...");
                    aa.saveB(key, true);
                    InitState.getInstance();
                    activity.getString(R.string.speech_initing_datas_over);
                }
            }
            break;
        }
    }

    @Override
    public Object apply(Object o) {
        CmdDatas datas = (CmdDatas) o;
        Log.d("Vod/Main", "onActivityResult RESULT_SPEECH flatMap " + Thread.currentThread());
        return activity.createSpeechResultTask(datas);
    }
}
