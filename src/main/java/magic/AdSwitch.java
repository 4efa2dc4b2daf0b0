/*
 * A singleton whose isOn reads the ad flag from CloudConfig on every call and caches nothing.
 */
package magic;

public class AdSwitch {

    private static final AdSwitch instance = new AdSwitch();

    public static AdSwitch getInstance() {
        return instance;
    }

    public boolean isOn() {
        return CloudConfig.getInstance().isAdEnabled();
    }
}
