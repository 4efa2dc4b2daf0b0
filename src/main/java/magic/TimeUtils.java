/*
 * Wall-clock milliseconds since the epoch; they jump if the system clock is changed.
 */
package magic;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
