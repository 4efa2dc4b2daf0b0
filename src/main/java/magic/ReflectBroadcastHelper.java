/*
 * getInstance turns any context into its application context, passed around as an Object that the
 * register and unregister methods cast back.
 */
package magic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers receivers for broadcasts that other apps send (the charging screen's remote switches),
 * on the application context.
 */
public class ReflectBroadcastHelper {

    public static Object getInstance(Context context) {
        return context == null ? null : context.getApplicationContext();
    }

    public static void registerReceiver(Object instance, BroadcastReceiver receiver, IntentFilter filter) {
        Context context = (Context) instance;
        // From Android 13 the exported flag is passed so broadcasts sent by other apps reach the
        // receiver; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(Object instance, BroadcastReceiver receiver) {
        ((Context) instance).unregisterReceiver(receiver);
    }
}
