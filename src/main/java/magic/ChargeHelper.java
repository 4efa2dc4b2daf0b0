package magic;

import android.content.Context;

public class ChargeHelper {

    /**
     * The charging screen's status (see ChargeSettings); above 2 it is on.
     */
    public static int getChargeStatus(Context context) {
        return ChargeSettings.getStatus(context);
    }
}
