package magic;

public class AdCloudConfig {

    /**
     * Ads drawn by the app rather than by the ad SDK; the cloud config does not turn it on.
     */
    public static boolean isCustomRenderEnabled() {
        return false;
    }
}
