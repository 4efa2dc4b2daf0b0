/*
 * Plain holder for one pendant config, filled by PendantConfigLoader and written out by
 * PendantPrefs.save.
 */
package magic;

public class PendantConfig {
    boolean enabled;
    long startTime;
    long endTime;
    int type;
    String url;
}
