package magic;

public class AlarmEventHandler {

    /**
     * An alarm going off or being dismissed closes the charging screen (message 1), so the
     * clock's own screen is not covered.
     */
    public static void onAlarmEvent() {
        FrameHelper.sendMessage(1);
    }
}
