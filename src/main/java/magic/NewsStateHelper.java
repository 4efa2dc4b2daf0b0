package magic;

import android.content.Context;

public class NewsStateHelper {

    /**
     * Where the last news refresh came from (2: the charging screen).
     */
    public static int refreshSource;

    /**
     * The number of news items the charging screen has shown, as stored with its settings.
     */
    public static int getCount(Context context) {
        return context.getSharedPreferences(ChargeSettings.PREFS, Context.MODE_PRIVATE).getInt("news_count", 0);
    }
}
