/*
 * Stand-in for the plugin engine's service hook base (the engine is outside code that no registry serves).
 * It stands in front of a system service as a java.lang.reflect.Proxy over the service's interfaces and
 * hands each call to the handler that registerHooks put in mHooks under the method's name.
 */
package lanrovex;

import android.content.Context;
import android.os.IInterface;

import com.dralerio.droidplugin.hook.c;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseHook implements InvocationHandler {

    protected final Context mContext;
    protected final Map<String, c> mHooks = new HashMap<String, c>();
    private final IInterface mService;
    // Hands the calls that no handler is registered for to the service as they are.
    private final c mPassThrough;

    protected BaseHook(Context hostContext, IInterface service) {
        mContext = hostContext;
        mService = service;
        mPassThrough = new c(hostContext);
    }

    protected abstract boolean isHookEnabled();

    protected abstract void registerHooks();

    // The proxy to put in the service's place, or the service itself when the hook is off.
    public Object install() {
        if (!isHookEnabled()) {
            return mService;
        }
        registerHooks();
        return Proxy.newProxyInstance(mService.getClass().getClassLoader(), mService.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        c handler = mHooks.get(method.getName());
        return (handler != null ? handler : mPassThrough).invoke(mService, method, args);
    }
}
