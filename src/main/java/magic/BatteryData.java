/*
 * Holds one battery snapshot. isSameAs is false for null and true only when all four fields match,
 * and describe formats them as key=value pairs.
 */
package magic;

public class BatteryData {

    public int level;
    public int status;
    public int plugged;
    public int temperature;

    public boolean isSameAs(BatteryData other) {
        return other != null && level == other.level && status == other.status
                && plugged == other.plugged && temperature == other.temperature;
    }

    public String describe() {
        return "level=" + level + " status=" + status + " plugged=" + plugged + " temperature=" + temperature;
    }
}
