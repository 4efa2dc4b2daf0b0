package magic;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceUtils {

    /**
     * A font from the app's assets, or null when it cannot be loaded.
     */
    public static Typeface getTypeface(Context context, String assetPath) {
        try {
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
