package magic;

/**
 * 1 once the charging screen has been left for the news, 0 otherwise.
 */
public class ScreenState {

    public static int state = 0;
}
