/*
 * Runs VoiceCommandParser on spoken Chinese phrases and checks each phrase's command type and
 * argument texts.
 */
package voice.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melmeria.datas.CmdDatas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceCommandParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Passes the phrase as the assertion message, so a failure names the input, and compares the
     * whole cmdTexts array.
     */
    private void assertCmd(String text, int type, String... texts) {
        CmdDatas cmd = new VoiceCommandParser().parse(context, text);
        assertEquals(text, type, cmd.cmdType);
        assertArrayEquals(text, texts, cmd.cmdTexts);
    }

    @Test
    public void mediaSearchDropsPrefixAndVerb() {
        assertCmd("我想看新闻", 1, "新闻");
    }

    @Test
    public void episodeSwitchWithArabicAndChineseNumerals() {
        assertCmd("看第3集", 4, "SWITCH", "3");
        assertCmd("播放第十二集", 4, "SWITCH", "12");
        // 一百零五 is parsed to 105.
        assertCmd("第一百零五集", 4, "SWITCH", "105");
    }

    @Test
    public void seekAddsEachDurationInMilliseconds() {
        // 1 hour is 3600000 ms, plus 30 minutes at 1800000 ms, giving 5400000.
        assertCmd("快进1小时30分钟", 4, "FORWARD", "5400000");
        assertCmd("快退30分", 4, "REWIND", "1800000");
        assertCmd("快进10秒", 4, "FORWARD", "10000");
    }

    @Test
    public void appKeywordsMatchOnlyTheWholeText() {
        assertCmd("打开直播", 2, "直播");
        assertCmd("回看", 2, "回看");
        // A keyword followed by more text is not an app command, so it falls back to type 1 with
        // the full text.
        assertCmd("回看新闻联播", 1, "回看新闻联播");
    }

    @Test
    public void playControls() {
        assertCmd("暂停", 4, "PAUSE");
        assertCmd("下一集", 4, "DOWN");
        assertCmd("退出全屏", 4, "NON_FULLSCRENN");
    }
}
