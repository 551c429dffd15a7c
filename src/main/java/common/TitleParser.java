package common;

import java.util.regex.Pattern;

/**
 * Cleans a movie title from the data host: leading tags in brackets ("[HD]", "【独播】") are
 * dropped; the last group is the title.
 */
public final class TitleParser {
    public static final Pattern pattern = Pattern.compile("^(?:\\s*[\\[【(（][^\\]】)）]*[\\]】)）])+\\s*(.+)$");
}
