/*
 * Turns one recognized Chinese utterance into a CmdDatas command by running a fixed cascade of
 * regular expressions and returning at the first stage that matches. Leading 我, 想 and 要 are
 * stripped first. The rest is then tried in turn as an app name, an index such as 第3集, a playback
 * control word, and a rewind or forward seek. Anything left over becomes a media search term.
 * Stage order settles ambiguous phrases, so moving a check changes results.
 */
package voice.parser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.melmeria.datas.CmdDatas;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import numeral.ChineseNumeralConverter;

public final class VoiceCommandParser {
    private static final String TAG = "MeanParser";

    private static final Pattern PLAY_KEYWORD_PATTERN = Pattern.compile("^(播放)$");
    private static final Pattern EXIT_KEYWORD_PATTERN = Pattern.compile("^(退出)$");
    private static final Pattern EXIT_FULL_SCREEN_KEYWORD_PATTERN = Pattern.compile("(退出|取消)全屏");
    /**
     * The prefix group may repeat zero times, so any text containing 全屏 matches; that is why the
     * exit-full-screen pattern is tested before this one.
     */
    private static final Pattern INTO_FULL_SCREEN_KEYWORD_PATTERN = Pattern.compile("(恢复|进入)*全屏");
    private static final Pattern PAUSE_KEYWORD_PATTERN = Pattern.compile("(暂停|扇平)(播放)?");
    private static final Pattern STOP_KEYWORD_PATTERN = Pattern.compile("(停止|结束)(播放)?");
    private static final Pattern REPLAY_KEYWORD_PATTERN = Pattern.compile("(开始|恢复)(播放)?");
    /**
     * Group 1 is the keyword, groups 2, 4 and 6 a number with its hour, minute or second unit, and
     * groups 3, 5 and 7 the bare unit, giving groupCount 7; a repeated unit group keeps only its
     * last repetition.
     */
    private static final Pattern REWIND_KEYWORD_PATTERN = Pattern.compile("(快退|会退所|会退)(\\d+(个*小时))*(\\d+(分钟*))*(\\d+(秒))*");
    private static final Pattern FORDWARD_KEYWORD_PATTERN = Pattern.compile("(快进|会进|外径|爱静|会计)(\\d+(个*小时))*(\\d+(分钟*))*(\\d+(秒))*");
    private static final Pattern UP_KEYWORD_PATTERN = Pattern.compile("(上一)(页|部|个台|台|个|频道|节目|影片|集)");
    private static final Pattern DOWN_KEYWORD_PATTERN = Pattern.compile("(下一)(页|部|个台|台|个|频道|节目|影片|集)");
    /**
     * Group 6, the last, holds the digits; the (播?放?) branch can match nothing, so a bare 第3集 or
     * 3集 also qualifies, and exactly one character after the number is consumed.
     */
    private static final Pattern INDEX_KEYWORD_PATTERN = Pattern.compile("^(看|打开|搜(索*)|(切换|跳转)(到*)|(播?放?))第*(\\d+)[集|个|页|台|部]");
    private static final Pattern INDEX_CHINESE_KEYWORD_PATTERN = Pattern.compile("^(看|打开|搜(索*)|(切换|跳转)(到*)|(播?放?))第*([零一(二|两)三四五六七八九十百千万亿]+)[集|个|页|台|部]");
    /**
     * Because the (播?放?) branch can match an empty string, find succeeds on any text, and the last
     * group holds the rest of the line after a leading verb.
     */
    private static final Pattern MEDIA_KEYWORDS_PATTERN = Pattern.compile("(看|打开|搜(索*)|(切换|跳转)(到*)|(播?放?))(.*)");

    //default regex rules
    private static final Pattern PREFIX_TRIGGER_KEYWORDS_PATTERN = Pattern.compile(
            "我*[想要]*(.+)");
    /**
     * Matched anywhere in the text; the last group is whatever follows the verb, untrimmed, so
     * 我要打开直播 yields 直播.
     */
    private static final Pattern RUN_APP_KEYWORDS_PATTERN = Pattern.compile(
            "(运行|打开|启动|进入)(.*)");
    public static final Pattern APP_KEYWORDS_PATTERN = Pattern.compile(
            "^(直播|点播|回看|应用市场)$");

    /**
     * Applied to single seek capture groups such as 30分钟, where group 1 is the number and group 2
     * the unit; the ^ stops it matching a whole seek phrase that starts with its keyword.
     */
    public static final Pattern DURATION_PATTERN = Pattern.compile("^(\\d+)((个*小时|分钟*|毫秒|秒))");
    public static final Pattern DIGITS_PATTERN = Pattern.compile("^\\d+$");
    public static final Pattern CHINESE_NUMBER_PATTERN = Pattern.compile("^[零一二三四五六七八九十百千万亿]+$");

    /**
     * Returns null only when the prefix step fails; otherwise cmdType is 2 for apps, 4 for index
     * switching, playback control and seeking, and 1 for media search.
     */
    public final CmdDatas parse(final Context context, final String srcText) {
        final Matcher mat0 = PREFIX_TRIGGER_KEYWORDS_PATTERN.matcher(srcText);
        final CmdDatas cmdDatas = new CmdDatas();
        String text = null;
        // The trailing (.+) needs at least one character, so find fails on an empty string; 我要打开直播
        // becomes 打开直播 here.
        if(mat0.find()) {
            text = mat0.group(mat0.groupCount()).trim();
            Log.d(TAG, "parse "+srcText+" first step -> "+text);
        } else {
            Log.e(TAG, "parse "+srcText+" first step err...");
            return null;
        }

        boolean is_app = false;
        String appText = text;
        final Matcher mat_app = RUN_APP_KEYWORDS_PATTERN.matcher(text);
        if(mat_app.find()) {
            appText = mat_app.group(mat_app.groupCount());
        }
        Log.d(TAG, "checkApp srcText " + appText);
        // The one-pass do/while lets each test break straight to the is_app check.
        do {
            if (TextUtils.isEmpty(appText)) {
                break;
            }

            //check built-in entry keywords
            final Matcher mat = APP_KEYWORDS_PATTERN.matcher(appText);
            if(mat.find()) {
                cmdDatas.cmdType = 2;
                cmdDatas.cmdTexts = new String[]{appText};
                is_app = true;
                break;
            }

            final PackageManager packageManager = context.getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            final List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);

            final int cnt = appList == null ? 0 : appList.size();
            for (int i = 0; i < cnt; ++i) {
                final ResolveInfo info = appList.get(i);
                final String appName = info.loadLabel(packageManager).toString();
                // Each label is converted from traditional to simplified and compared ignoring
                // case, so a label written in traditional characters still matches simplified
                // input.
                final String tName = ChineseConverter.convert(appName,
                        ConversionType.T2S, context);

                if (tName.equalsIgnoreCase(appText)) {
                    cmdDatas.cmdType = 2;
                    cmdDatas.cmdTexts = new String[]{appText, info.activityInfo.packageName};
                    is_app = true;
                    break;
                }
            }

        }while (false);
        if(is_app) {
            Log.d(TAG, "parse "+srcText+" is app type...");
            return cmdDatas;
        }

        //check is switch keyword...
        String indexStr = null;
        // This is tested on text rather than appText, so 打开第3个, which missed as an app, still
        // becomes SWITCH with index 3.
        final Matcher mat_index = INDEX_KEYWORD_PATTERN.matcher(text);
        if(mat_index.find()) {
            indexStr = mat_index.group(mat_index.groupCount());
        } else {
            final Matcher mat_index1 = INDEX_CHINESE_KEYWORD_PATTERN.matcher(text);
            if(mat_index1.find()) {
                final String c = mat_index1.group(mat_index1.groupCount());
                // The numeral run, for example the 十 of 看第十集, goes through the converter, and its
                // result string is used as the index as is.
                final ChineseNumeralConverter converter = new ChineseNumeralConverter();
                converter.load(c);
                indexStr = converter.result();
            }
        }
        // isEmpty covers both outcomes: no match leaves null, and an empty converter result also
        // falls through to the control checks.
        if(!TextUtils.isEmpty(indexStr)) {
            cmdDatas.cmdType = 4;
            cmdDatas.cmdTexts = new String[]{"SWITCH", indexStr};

            Log.d(TAG, "parse "+srcText+" is switch type...");
            return cmdDatas;
        }

        // check play control keywords
        Matcher mat1 = PLAY_KEYWORD_PATTERN.matcher(text);
        // The first match in this chain wins; PLAY and EXIT are exact tests, so 暂停播放 reaches the
        // pause pattern instead.
        if (mat1.find()) {
            cmdDatas.cmdTexts = new String[]{"PLAY"};
        } else if((mat1 = EXIT_KEYWORD_PATTERN.matcher(text)).find()) {
            cmdDatas.cmdTexts = new String[]{"EXIT"};
        } else if((mat1 = EXIT_FULL_SCREEN_KEYWORD_PATTERN.matcher(text)).find()) {

            cmdDatas.cmdTexts = new String[]{"NON_FULLSCRENN"};
        } else if((mat1 = INTO_FULL_SCREEN_KEYWORD_PATTERN.matcher(text)).find()) {
            cmdDatas.cmdTexts = new String[]{"FULLSCRENN"};
        } else if((mat1 = PAUSE_KEYWORD_PATTERN.matcher(text)).find()) {
            cmdDatas.cmdTexts = new String[]{"PAUSE"};
        } else if((mat1 = STOP_KEYWORD_PATTERN.matcher(text)).find()) {
            cmdDatas.cmdTexts = new String[]{"STOP"};
        } else if((mat1 = REPLAY_KEYWORD_PATTERN.matcher(text)).find()) {
            cmdDatas.cmdTexts = new String[]{"RE_PLAY"};
        } else if ((mat1 = UP_KEYWORD_PATTERN.matcher(text)).find()) {
            cmdDatas.cmdTexts = new String[]{"UP"};
        } else if((mat1 = DOWN_KEYWORD_PATTERN.matcher(text)).find()) {
            cmdDatas.cmdTexts = new String[]{"DOWN"};
        }
        if(cmdDatas.cmdTexts != null) {
            cmdDatas.cmdType = 4;
            Log.d(TAG, "parse "+srcText+" is play ctrl type...");
            return cmdDatas;
        }

        //check is seek...
        String operator = null;
        Matcher mat_seek = REWIND_KEYWORD_PATTERN.matcher(text);
        if(mat_seek.find()) {
            operator = "REWIND";
        } else {
            mat_seek = FORDWARD_KEYWORD_PATTERN.matcher(text);
            if(mat_seek.find()) {
                operator = "FORWARD";
            }
        }
        if(!TextUtils.isEmpty(operator)) {
            // Accumulates milliseconds; v is the multiplier for the unit read last, 1 for 毫秒 up to
            // 3600000 for an hour.
            long stsec = 0;
            int g_cnts = mat_seek.groupCount();
            long v = 1;
            // Walks groups 0 to 6; group 0 and the keyword group start with a non-digit and fail
            // the anchored duration pattern, so only captures like 1小时 or 30分钟 contribute.
            for(int ix = 0;ix < g_cnts; ++ix) {
                final String g = mat_seek.group(ix);
                if(!TextUtils.isEmpty(g)) {
                    final Matcher m = DURATION_PATTERN.matcher(g);
                    if(m.find()) {
                        int v_cnt = m.groupCount() - 1;
                        // Counting down reads group 2 (the unit) before group 1 (the digits), so v
                        // is set before the multiply; 快进1小时30分钟 adds 1×3600000 and 30×60000,
                        // giving 5400000.
                        for (; v_cnt >= 0; --v_cnt) {
                            final String vg = m.group(v_cnt);
                            if(!TextUtils.isEmpty(vg)) {
                                if (DIGITS_PATTERN.matcher(vg).find()) {
                                    // Long.parseLong throws NumberFormatException on a digit run
                                    // beyond the long range, and the product can wrap silently.
                                    stsec += (Long.parseLong(vg) * v);
                                } else {
                                    if(vg.equals("毫秒")) {
                                        v = 1;
                                    } else if(vg.equals("秒")) {
                                        v = 1000;
                                    } else if(vg.startsWith("分")) {
                                        v = 60 * 1000;
                                    } else if(vg.endsWith("小时")) {
                                        v = 60 * 60 * 1000;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // With no digit duration, such as 快进十秒, whose numeral is not a digit, the result is
            // FORWARD with 0.
            cmdDatas.cmdType = 4;
            cmdDatas.cmdTexts = new String[]{operator, String.valueOf(stsec)};

            Log.d(TAG, "parse "+srcText+" is play seek type...");

            return cmdDatas;
        }

        Log.d(TAG, "parse "+srcText+" no all type, make it media type...");
        // Matches the prefix-stripped text, so "我想看新闻" gives "新闻".
        final Matcher mat_media = MEDIA_KEYWORDS_PATTERN.matcher(text);
        if(mat_media.find()) {
            // Only a verb at the very start is removed, so 打开天气 with no launcher label 天气 becomes
            // the search term 天气.
            text = mat_media.group(mat_media.groupCount());
        } else {
            text = srcText;
        }
        cmdDatas.cmdType = 1;
        cmdDatas.cmdTexts = new String[]{text};

        return cmdDatas;
    }
}
