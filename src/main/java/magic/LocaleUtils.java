/*
 * Tells whether the default locale's language code is "zh", whatever its country or script.
 */
package magic;

import java.util.Locale;

public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
