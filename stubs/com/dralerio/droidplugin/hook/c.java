/*
 * Stand-in for the plugin engine's per-method hook handler (the engine is outside code that no registry
 * serves). A BaseHook hands each call of a hooked method to its handler: the before-call step may change
 * the arguments or skip the real call, then the real service is called, then the after-call step runs.
 */
package com.dralerio.droidplugin.hook;

import android.content.Context;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class c {

    public c(Context hostContext) {
    }

    // Runs one call of the hooked method on the real service.
    public Object invoke(Object service, Method method, Object[] args) throws Throwable {
        a call = new a();
        if (a(service, method, args, call)) {
            return zero(method.getReturnType());
        }
        Object result;
        try {
            result = method.invoke(service, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        a(service, method, args, result, call);
        return result;
    }

    // Before the real call; true skips it.
    protected boolean a(Object proxy, Method method, Object[] args, a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
        return false;
    }

    // After the real call.
    protected void a(Object proxy, Method method, Object[] args, Object result, a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    // The first index at or after from whose element is an instance of clazz, or -1.
    protected int a(Object[] args, Class<?> clazz, int from) {
        for (int i = from; args != null && i < args.length; i++) {
            if (clazz.isInstance(args[i])) {
                return i;
            }
        }
        return -1;
    }

    // What a skipped call returns: nothing, or a primitive's zero.
    private static Object zero(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        return null;
    }

    // One hooked call: a value the before-call step keeps for the after-call step.
    public static class a {
        private Object value;

        public void a(Object value) {
            this.value = value;
        }

        public Object a() {
            return value;
        }
    }

    // A handler that keeps the arguments as they are unless a subclass changes them.
    public static class b extends c {
        public b(Context hostContext, int flags) {
            super(hostContext);
        }
    }
}
