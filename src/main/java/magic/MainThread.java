package magic;

import android.os.Handler;
import android.os.Looper;

public final class MainThread
{
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Object lock     = new Object();

    public static final boolean post(Runnable task)
    {
        return handler.post(task);
    }

    public static final boolean postDelayed(Runnable task, long delayMillis)
    {
        return handler.postDelayed(task, delayMillis);
    }
}
