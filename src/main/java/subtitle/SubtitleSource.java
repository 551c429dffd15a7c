package subtitle;

/**
 * One episode's subtitles in one language as the server sends them: SubRip (.srt) text. The subtitle view
 * takes it with setSubtitlePath.
 */
public final class SubtitleSource {
    public final String lang;
    public final String text;

    public SubtitleSource(String lang, String text) {
        this.lang = lang;
        this.text = text;
    }
}
