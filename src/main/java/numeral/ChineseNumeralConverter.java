package numeral;

/**
 * Turns a Chinese numeral such as "十二" or "一百零五" into its Arabic digits ("12", "105").
 */
public final class ChineseNumeralConverter {
    private static final String DIGITS = "零一二三四五六七八九";

    private String text;

    public void load(String text) {
        this.text = text;
    }

    /** The digits, or null when the text holds a character that is not a Chinese numeral. */
    public String result() {
        if (text == null || text.isEmpty()) {
            return null;
        }
        long total = 0;   // finished sections of 亿 and 万
        long section = 0; // below 万
        long digit = 0;
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            final int d = c == '两' ? 2 : DIGITS.indexOf(c);
            if (d >= 0) {
                digit = d;
                continue;
            }
            switch (c) {
                case '十': section += (digit == 0 ? 1 : digit) * 10; break;
                case '百': section += digit * 100; break;
                case '千': section += digit * 1000; break;
                case '万': total += (section + digit) * 10000; section = 0; break;
                case '亿': total = (total + section + digit) * 100000000L; section = 0; break;
                default: return null;
            }
            digit = 0;
        }
        return String.valueOf(total + section + digit);
    }
}
