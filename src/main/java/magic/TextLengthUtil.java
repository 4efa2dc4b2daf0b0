package magic;

public final class TextLengthUtil {

    private TextLengthUtil() {
    }

    /**
     * The number of characters in the text (a character outside the BMP counts once).
     */
    public static int getLength(String text) {
        return text.codePointCount(0, text.length());
    }
}
