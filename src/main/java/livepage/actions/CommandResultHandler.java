/*
 * Adapts one LivePage to many callback interfaces and forwards each call to a LivePage method. As
 * a Function it turns a CmdDatas voice result into an Observable. Type-1 commands that contain
 * digits, after any Chinese numerals are converted, are rewritten as type-4 SWITCH commands.
 * Type-1 commands without digits go to LiveHelper's voice handler. As a Consumer it passes a list
 * to showRecomList. kindTag picks the selection and key handlers: 3 selects a category, any other
 * value starts playback; 4 and 5 pick channel or folded-EPG key handling, any other value EPG key
 * handling.
 */
package livepage.actions;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.models.live.LivePage;
import com.models.live.views.TimeShiftView;
import com.melmeria.datas.CmdDatas;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.regex.Matcher;

import listeners.ItemFocusListener;
import listeners.ItemKeyListener;
import listeners.ItemSelectListener;
import listview.ItemKeyCallback;
import listview.ItemSelectCallback;
import app.livechannel.LiveHelper;
import logging.Logger;
import numeral.ChineseNumeralConverter;
import voice.parser.VoiceCommandParser;

/**
 * LivePage 多个回调的合并实现：语音命令处理、推荐列表更新、焦点变化、条目选中与按键事件，
 * 按 kindTag 分发到 LivePage 的对应方法。
 */
public final class CommandResultHandler implements Function, Consumer, TimeShiftView.ItemListener, ItemSelectListener, ItemKeyListener, ItemSelectCallback, ItemKeyCallback, ItemFocusListener {

    public final LivePage page;
    public final int kindTag;

    public CommandResultHandler(LivePage page, int kindTag) {
        this.page = page;
        this.kindTag = kindTag;
    }

    // ── 语音命令处理 ──

    @Override
    public final Object apply(Object o) {
        CmdDatas cmdDatas = (CmdDatas) o;
        Log.d("LivePage", "onActivityResult cmdDatas=" + cmdDatas);
        int cmdType = cmdDatas.cmdType;
        // Only the first recognised text is used; later entries in cmdTexts are ignored.
        if (cmdType == 1) {
            String cmdText = cmdDatas.cmdTexts[0];
            Logger.debug("onActivityResult cmdText=", cmdText, "LivePage");
            // Runs the conversion only when the Chinese-number pattern finds a match, so text
            // without one reaches the digit check unchanged.
            if (VoiceCommandParser.CHINESE_NUMBER_PATTERN.matcher(cmdText).find()) {
                // 先把中文数字转换为阿拉伯数字
                ChineseNumeralConverter converter = new ChineseNumeralConverter();
                converter.load(cmdText);
                cmdText = converter.result();
            }
            Matcher numMatch = VoiceCommandParser.DIGITS_PATTERN.matcher(cmdText);
            // Any digit match is treated as a channel switch. If the text matches DIGITS_PATTERN,
            // the CmdDatas is changed in place to type 4 with texts SWITCH and the whole text, and
            // the local cmdType is set to match so the final return builds a command observable.
            if (numMatch.find()) {
                cmdDatas.cmdType = 4;
                cmdDatas.cmdTexts = new String[]{"SWITCH", cmdText};
                cmdType = 4;
            } else {
                // Type-1 text with no number returns here, so the type-4 branch below is never
                // reached for it.
                return LiveHelper.SingletonHolder.INSTANCE.handleVoiceCmd(cmdText);
            }
        }
        // Only type 4 builds a command observable; every other type returns Observable.empty().
        return 4 == cmdType ? page.createCmdObservable(cmdDatas) : Observable.empty();
    }

    // ── 推荐列表更新 ──

    @Override
    public final void accept(Object o) {
        ArrayList list = (ArrayList) o;
        page.showRecomList(list);
    }

    // ── 焦点变化 ──

    @Override
    public final void onItemFocusChanged(View view, int index, boolean hasFocus) {
        LivePage.onChalFocusChanged(page, view, index, hasFocus);
    }

    // ── 条目选中 ──

    public final void onItemSelected(View view, int position) {
        switch (kindTag) {
            // Only a handler built with kindTag 3 selects a category; every other tag, including 4
            // and 5, starts playback of that position.
            case 3: LivePage.selectKind(page, position); break;
            default: LivePage.startPlayBack(page, position);
        }
    }

    // ── 按键事件 ──

    public final void onItemKey(View view, int index, KeyEvent event, int keyCode) {
        switch (kindTag) {
            // kindTag 3 falls to the default here and gets EPG key handling.
            case 4: LivePage.handleChalKey(page, index, keyCode); break;
            case 5: LivePage.handleFoldEpgFocusKey(page, index, keyCode); break;
            default: LivePage.handleEpgKey(page, index, keyCode);
        }
    }
}
