/*
 * Multipurpose callback whose role is set by kind and by how payload and extra are cast. As an
 * ObservableOnSubscribe with any kind but 0, it parses raw recognized text into a CmdDatas. With
 * kind 0, it carries out a parsed command: a media search, a playback or live switch, or a player
 * control on the top MovieDetailsPage. As a Consumer it shows an update prompt for an APK file,
 * and as a Rhino ContextAction it runs a script with arguments.
 */
package app.main;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import base.BaseFragment;

import com.utils.AppUtils;
import com.linklib.utils.Utils;
import com.renbevia.MainActivity;
import com.utils.AppMain;
import com.melmeria.datas.CmdDatas;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import dream.tube.phone.R;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.EventBus;

import numeral.ChineseNumeralConverter;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.optimizer.OptRuntime;

import app.home.MovieDetailsPage;
import app.home.VoiceResultFragment;

import voice.parser.VoiceCommandParser;

/** 语音识别结果处理 */
public final class VoiceCommandHandler implements ObservableOnSubscribe, Consumer, ContextAction {
    /**
     * Cast per use: MainActivity in kind 0 and in accept, a List of texts when parsing, a String
     * array in run.
     */
    public final Object payload;
    /**
     * Cast per use: CmdDatas in kind 0, Context when parsing, an APK File in accept, a Script in
     * run.
     */
    public final Object extra;
    /**
     * Selects the subscribe branch: 0 executes a CmdDatas, any other value parses text; accept and
     * run ignore it.
     */
    public final int kind;

    public VoiceCommandHandler(final Object arg1, final Object arg2, int kind) {
        this.kind = kind;
        this.payload = arg1;
        this.extra = arg2;
    }

    @Override
    public void subscribe(final ObservableEmitter emitter) {
        switch(kind) {
            case 0:
            {
                MainActivity mainActivity = (MainActivity) payload;
                CmdDatas cmdDatas = (CmdDatas) extra;
                // A null command completes the stream with no item, so nothing is emitted
                // downstream.
                if (null == cmdDatas) {
                    if (!emitter.isDisposed()) {
                        emitter.onComplete(); // 退出
                    }
                    return;
                }
                // what is a local copy, so a media command rewritten into a play control below
                // still reaches the control block after the switch.
                int what = cmdDatas.cmdType;
                switch(what) {
                case 1:
                {
                    String text = cmdDatas.cmdTexts[0];
                    // Spoken Chinese numerals are first converted to digits, so a spoken episode
                    // number can match the digit pattern next.
                    if (VoiceCommandParser.CHINESE_NUMBER_PATTERN.matcher(text).find()) {
                        ChineseNumeralConverter conv = new ChineseNumeralConverter();
                        conv.load(text);
                        text = conv.result();
                    }
                    // Any digit in the text reclassifies the media command as type 4 with texts
                    // SWITCH and the number, which the control block below treats as an episode
                    // switch.
                    if(VoiceCommandParser.DIGITS_PATTERN.matcher(text).find()) {
                        Log.d("Vod/Main", "createHandleSpeechResultTask cmdType MEDIA to PLAY_CTRL");
                        cmdDatas.cmdType = 4;
                        cmdDatas.cmdTexts = new String[] {"SWITCH", text};
                        what = 4;
                      } else {
                        Log.d("Vod/Main", "createHandleSpeechResultTask cmdType really is media");
                        final EventBus bus = EventBus.getInstance();
                        final BaseFragment top = bus.top();
                        // TOP不是VoiceResultFragment的情况
                        if (!(top instanceof VoiceResultFragment)) {
                          VoiceResultFragment targetFragment = null;
                          final ArrayList list = (ArrayList) bus.fragments;
                          final int size = (null == list ? 0 : list.size());
                          int index = 0;
                          // 看有没有VoiceResultFragment
                          while (index < size) {
                            BaseFragment kid = (BaseFragment) list.get(index);
                            ++index;
                            if (kid instanceof VoiceResultFragment) {
                              targetFragment = (VoiceResultFragment) kid;
                              break;
                            }
                          }
                          if (null != targetFragment) {
                            // 有的话 弹出其上的页面
                            while (index < size) {
                              mainActivity.getSupportFragmentManager().popBackStack();
                              ++index;
                            }
                          }

                          // An existing results page gets the new keyword and reloads; otherwise a
                          // new page is opened and told whether the current top is a
                          // MovieDetailsPage.
                          if (null != targetFragment) {
                            targetFragment.keyword.set(cmdDatas.cmdTexts[0]);
                            targetFragment.loadMovies(true);
                          } else {
                            // 没有的话 新建
                            mainActivity.changeFragment(new VoiceResultFragment(cmdDatas.cmdTexts[0], top instanceof MovieDetailsPage));
                          }
                        } else {
                          // The top page is already a results page, so only its keyword is
                          // replaced and its list reloaded.
                          final VoiceResultFragment rslFragment = (VoiceResultFragment) top;
                          rslFragment.keyword.set(text);
                          rslFragment.loadMovies(true);
                        }
                    } // check if really media search command
                }
                break; // 点播搜索指令
                case 2:
                {
                    // Only two exact texts are acted on, calling AppUtils.sendPlayback or sendLive
                    // with the app context; any other text does nothing.
                    String text = cmdDatas.cmdTexts[0];
                    // 回看 / 直播
                    if (text.equals("\u56de\u770b")) {
                        AppUtils.sendPlayback(AppMain.ctx());
                    } else if (text.equals("\u76f4\u64ad")) {
                        AppUtils.sendLive(AppMain.ctx());
                    }
                }
                break;
                default:
                break;
                } // what

                    // Play controls apply only when the top page is a MovieDetailsPage with
                    // vodDetail loaded; otherwise the command is dropped, but TRUE is still
                    // emitted.
                    if (4 == what) {
                        final BaseFragment backTop = EventBus.getInstance().top();
                        // 播放页面的话
                        if (backTop instanceof MovieDetailsPage) {
                            MovieDetailsPage details = (MovieDetailsPage) backTop;
                            if (null != details.vodDetail) {
                                int playIndex;
                                switch (cmdDatas.cmdTexts[0]) {
                                    case "SWITCH": {
                                        // The spoken number is 1-based, so "3" becomes index 2; a
                                        // negative index clamps to 0, and an index at or past
                                        // getPlayUrlNum skips the switch.
                                        playIndex = Integer.parseInt(cmdDatas.cmdTexts[1]);
                                        playIndex -= 1;
                                        if (playIndex >= 0) {
                                            if (playIndex >= details.vodDetail.getPlayUrlNum()) {
                                                break;
                                            }
                                        } else {
                                            playIndex = 0;
                                        }
                                        details.switchPlayPos(playIndex);
                                    }
                                    break;
                                    case "REWIND": {
                                        final long now = details.videoView.getCurrentPosition();
                                        // The target is the current position minus the spoken
                                        // amount, and a negative target is not sent; e.g. now
                                        // 10000 with amount 15000 gives -5000, so nothing happens.
                                        int start = (int) (now - Long.parseLong(cmdDatas.cmdTexts[1]));
                                        if (start >= 0) {
                                            Utils.sendMsgArg1(details.handler, start, 59);
                                        }
                                    }
                                    break;
                                    case "FORWARD": {
                                        final long now = details.videoView.getCurrentPosition();
                                        // The forward seek is sent only while the target stays
                                        // within details.duration; the int cast applies to the
                                        // long sum.
                                        int start = (int) (now + Long.parseLong(cmdDatas.cmdTexts[1]));
                                        if (start <= details.duration) {
                                            Utils.sendMsgArg1(details.handler, start, 59);
                                        }
                                    }
                                    break;
                                    case "UP": {
                                        details.playAdjacent(true);
                                    }
                                    break;
                                    case "DOWN": {
                                        details.playAdjacent(false);
                                    }
                                    break;
                                    case "PLAY":
                                    case "RE_PLAY":
                                        // togglePlayPause flips the state, so it is called only
                                        // when the current state differs from the requested one.
                                        if(!details.videoView.isPlaying()) {
                                            details.togglePlayPause();
                                        }
                                        break;
                                    case "PAUSE": {
                                        if (details.videoView.isPlaying()) {
                                            details.togglePlayPause();
                                        }
                                    }
                                    break;
                                    case "FULLSCRENN":
                                    case "SCALE_BIG":
                                    {
                                        // Removes the pending message used by the opposite size
                                        // command before posting its own, so only the latest size
                                        // request stays queued.
                                        Utils.removeMsg(details.handler, 1);
                                        Utils.sendMsg(details.handler, 0);
                                    }
                                    break;
                                    case "SCALE_SMALL":
                                    case "NON_FULLSCRENN":
                                    {
                                        Utils.removeMsg(details.handler, 0);
                                        Utils.sendMsg(details.handler, 1);
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            } // vodDetail not null
                        } // play ctrl command
                    }

                // Emits TRUE once and completes, unless the subscriber has already disposed.
                // 状态是否可发送
                if (!emitter.isDisposed()) {
                    emitter.onNext(Boolean.TRUE);
                    emitter.onComplete();
                }
                return;
            }
            default:
            {
                // Parsing path: the first text is converted from traditional to simplified Chinese
                // before VoiceCommandParser reads it, and unparsed text completes the stream
                // without an item.
                List args = (List) payload;
                Context context = (Context) extra;
                CmdDatas cmdDatas = null;
                VoiceCommandParser parser = new VoiceCommandParser();
                String text = ChineseConverter.convert((String) args.get(0), ConversionType.T2S, context);
                cmdDatas = parser.parse(context, text);
                if (null != cmdDatas) {
                    emitter.onNext(cmdDatas);
                }
                emitter.onComplete();
            }
            break;
        } // kind
    } // subscribe

  /** 发现更新 */
  @Override
  public void accept(final Object o) {
    // The OK button installs the APK through ApkInstallListener, and Cancel only dismisses; the
    // received item o is not used.
    final File apkFile = (File) extra;
    final MainActivity mainActivity = (MainActivity) payload;
    // 询问用户升级
    new AlertDialog.Builder(mainActivity)
        .setTitle(R.string.tips)
        .setMessage(R.string.update_or_not)
        .setPositiveButton(android.R.string.ok, new ApkInstallListener(mainActivity, apkFile))
        .setNegativeButton(android.R.string.cancel, DismissListener.instance)
        .create()
        .show();
  }

  @Override
  public Object run(org.mozilla.javascript.Context ctx) {
    // Body of Rhino's OptRuntime.main action, through its public members.
    ScriptableObject global = OptRuntime.getGlobal(ctx);
    // Script arguments are copied into an Object array for ctx.newArray, exposed as a
    // non-enumerable global named arguments, and then the Script in extra runs; run always returns
    // null.
    String[] args = (String[]) payload;
    Object[] argsCopy = new Object[args.length];
    System.arraycopy(args, 0, argsCopy, 0, args.length);
    global.defineProperty("arguments", ctx.newArray(global, argsCopy), ScriptableObject.DONTENUM);
    ((Script) extra).exec(ctx, global);
    return null;
  }
}
