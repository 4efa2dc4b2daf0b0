/*
 * Stand-in for the plugin engine's hook installer (the engine is outside code that no registry serves).
 * It puts PluginInstrumentation around the current ActivityThread's Instrumentation and NotificationManagerHook
 * in front of the notification service. The engine's other service hooks are not rebuilt.
 */
package com.dralerio.droidplugin.hook;

import android.app.ActivityThread;
import android.app.Application;
import android.app.INotificationManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.IInterface;
import android.util.Log;

import com.dralerio.droidplugin.hook.handle.PluginInstrumentation;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import lanrovex.BaseHook;

public final class HookFactory {

    private static final HookFactory instance = new HookFactory();

    public static HookFactory getInstance() {
        return instance;
    }

    public void onCallApplicationOnCreate(Context hostContext, Application application) {
        PluginInstrumentation.getInstance(hostContext, ActivityThread.currentActivityThread().getInstrumentation());
        PluginInstrumentation.checkSysCallback();
        try {
            INotificationManager service = NotificationManager.getService();
            if (Proxy.isProxyClass(service.getClass()) && Proxy.getInvocationHandler(service) instanceof BaseHook) {
                return;
            }
            Constructor<?> constructor = Class.forName("lanrovex.NotificationManagerHook").getDeclaredConstructor(Context.class, IInterface.class);
            constructor.setAccessible(true);
            Field field = NotificationManager.class.getDeclaredField("sService");
            field.setAccessible(true);
            field.set(null, ((BaseHook) constructor.newInstance(hostContext, service)).install());
        } catch (ReflectiveOperationException e) {
            Log.w("HookFactory", "notification hook", e);
        }
    }
}
