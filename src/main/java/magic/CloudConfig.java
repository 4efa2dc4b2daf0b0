package magic;

/**
 * The switches the cloud config sets; none is delivered to this app, so each keeps its default.
 */
public class CloudConfig {

    private static final CloudConfig instance = new CloudConfig();

    public static CloudConfig getInstance() {
        return instance;
    }

    public boolean isAdEnabled() {
        return true;
    }
}
