package com.dralerio.droidplugin.hook.handle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dralerio.droidplugin.client.ActivityRecordStore;
import com.dralerio.droidplugin.hook.HookFactory;
import com.dralerio.droidplugin.pm.PluginPackageManager;
import com.dralerio.helper.Log;
import com.qihoo.lanrovex.LanroVex;
import com.qihoo.sdk.report.QHStatAgent;
import com.shield.ShieldEntry;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

import lanrovex.ActivityMirror;
import lanrovex.ActivityThreadCompat;
import lanrovex.ActivityTracker;
import lanrovex.ContextFixer;
import lanrovex.FieldUtils;
import lanrovex.MethodUtils;

/**
 * Hook了Instrumentation的类
 */
public class PluginInstrumentation extends Instrumentation {
    /**
     * Log tag for every message written by this class.
     */
    protected static final String TAG = PluginInstrumentation.class.getSimpleName();
    /**
     * The single process-wide instance created by getInstance; checkSysCallback reads it and does
     * nothing while it is still null.
     */
    private static PluginInstrumentation instance;
    // Hold on to the original
    private Instrumentation baseInstrumentation;
    /**
     * When false, every override skips getTargetInstrumentation and all plugin handling and calls
     * baseInstrumentation, or super when that is null. StubInjector and QHStatAgent calls placed
     * outside the enabled check still run. Starts out true.
     */
    private boolean enabled = true;
    /**
     * Null until replaceInstrumentationField finds an object other than baseInstrumentation in
     * ActivityThread.mInstrumentation. From then on, non-reentrant calls go to that object, so the
     * chain becomes ActivityThread → this → that object. It is only ever overwritten, never
     * cleared back to null.
     */
    private Instrumentation originalInstrumentation;
    /**
     * Names of the methods declared on android.app.Instrumentation, filled once by the
     * constructor. isReentrantCall uses it to tell this class's forwarding overrides apart from
     * helpers such as getTargetInstrumentation. Overloads share one entry because only names are
     * stored.
     */
    private HashSet<String> hookedMethodNames;
    /**
     * Host context given to the first getInstance call. Its package name is written by the
     * op-package and content-resolver rewrites, and its PackageManager loads plugin labels and
     * icons. It is also passed to HookFactory and ShieldEntry.
     */
    private final Context context;

    /**
     * Private, so getInstance is the only way to create the object. The method-name set has to be
     * filled here, before any forwarded call reaches isReentrantCall.
     */
    private PluginInstrumentation(Context context, Instrumentation base) {
        this.baseInstrumentation = base;
        this.context = context;
        hookedMethodNames = new HashSet<String>();
        collectInstrumentationMethodNames();
    }

    /**
     * Stores the injector in a static field that every lifecycle override reads on each call;
     * passing null turns the callbacks off.
     */
    public static void setStubInjector(StubInjector stubInjector) {
        PluginInstrumentation.stubInjector = stubInjector;
    }

    /**
     * Null means no callbacks. Every use checks for null first, so the injector can be set or
     * cleared at any time.
     */
    private static StubInjector stubInjector = null;

    /**
     * Callbacks fired from the lifecycle overrides below. Most of them fire whether or not enabled
     * is set, and several whose names contain "Post" are invoked before the call reaches the
     * target Instrumentation. The notes on each member give its actual timing.
     */
    public static interface StubInjector {
        /**
         * First step of callActivityOnCreate, before ContextFixer or the record handling touches
         * the activity; runs even when disabled.
         */
        void onPreActivityOnCreate(Activity activity);
        /**
         * Last step of callActivityOnCreate. It runs after the target's callActivityOnCreate and
         * refreshHooks, or after the base call when disabled.
         */
        void onPostActivityOnCreate(Activity activity);
        /**
         * Invoked after QHStatAgent.onResume and before the target's callActivityOnResume, on both
         * paths.
         */
        void onPostActivityOnResume(Activity activity);
        /**
         * Invoked before the target's callActivityOnStop, on both paths.
         */
        void onPostActivityOnStop(Activity activity);
        /**
         * Invoked before the target's callActivityOnStart, on both paths.
         */
        void onPostActivityOnStart(Activity activity);
        /**
         * Invoked after QHStatAgent.onPause and before the target's callActivityOnPause, on both
         * paths.
         */
        void onPostActivityOnPause(Activity activity);
        /**
         * Invoked from handleActivityDestroy, so only when enabled and only after the target's
         * callActivityOnDestroy has returned.
         */
        void onPostActivityOnDestroy(Activity activity);
        /**
         * Last step of callApplicationOnCreate, whichever branch ran.
         */
        void onPostApplicationOnCreate(Application application);
    }

    /**
     * Takes effect on the next forwarded call. Nothing that is already installed is undone, and
     * originalInstrumentation is kept, so it is used again once the flag goes back to true.
     */
    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Lazy singleton using double-checked locking on the class object. The arguments matter only
     * on the first call; later calls return the existing instance and ignore the context and base
     * they are given.
     */
    public static PluginInstrumentation getInstance(Context context, Instrumentation base) {
        if (instance == null) {
            synchronized (PluginInstrumentation.class) {
                if (instance == null) {
                    instance = new PluginInstrumentation(context, base);
                }
            }
        }
        return instance;
    }

    /**
     * Reflects over Instrumentation's own declared methods, which includes non-public ones but
     * excludes inherited ones. Any exception is swallowed and leaves the set empty. With an empty
     * set, isReentrantCall skips every frame and always returns false.
     */
    private void collectInstrumentationMethodNames() {
        try {
            Method[] methods = Instrumentation.class.getDeclaredMethods();
            if (methods != null) {
                for (Method method : methods) {
                    hookedMethodNames.add(method.getName());
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Picks the delegate for the enabled branch of every override. Example: after
     * replaceInstrumentationField has stored a wrapper W, a first-level call goes to W. If W then
     * calls back into the same method of this class, the stack check sees that method twice and
     * this returns baseInstrumentation, which breaks the loop. While originalInstrumentation is
     * null, the answer is always baseInstrumentation.
     */
    private Instrumentation getTargetInstrumentation() {
        boolean reentrant = isReentrantCall();
        if ((this.originalInstrumentation != null) && (!reentrant)) {
            return this.originalInstrumentation;
        }
        return this.baseInstrumentation;
    }

    // Looks on the current stack for the first hooked Instrumentation method of this class showing up again.
    private boolean isReentrantCall() {
        // Only frames whose class name equals this object's runtime class are counted; frames of
        // any other wrapper in between are ignored.
        String className = getClass().getName();
        // Index 0 is the most recent call, so the first counted frame is the override now running
        // and later frames are its callers.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String firstMethodName = null;
        int count = 0;
        int length = stackTrace.length;
        for (int index = 0; index < length; index++) {
            StackTraceElement element = stackTrace[index];
            if (!element.getClassName().equals(className)) {
                continue;
            }
            String methodName = element.getMethodName();
            // isReentrantCall and getTargetInstrumentation are not Instrumentation method names,
            // so they are skipped here; only the forwarding overrides are counted.
            if ((this.hookedMethodNames != null) && (!this.hookedMethodNames.contains(methodName))) {
                continue;
            }
            // firstMethodName is set by the innermost counted override and never changes after
            // that; only outer frames with that same name can lead to true.
            if (firstMethodName == null) {
                firstMethodName = methodName;
            }
            count++;
            if (count < 2) {
                continue;
            }
            // Trace: an innermost execStartActivity frame, then an outer callActivityOnCreate
            // frame. The count goes to 1, then to 2 with a different name, so it drops back to 1
            // and the scan continues. A further outer execStartActivity frame (any overload) would
            // reach 2 with a matching name and return true.
            if (!firstMethodName.equals(methodName)) {
                count = 1;
                continue;
            }
            // Reached for a stack such as callActivityOnStart here → W.callActivityOnStart →
            // callActivityOnStart here; W's frame was skipped because its class differs.
            return true;
        }
        // No name repeated: either a first-level call, or the only counted frames had different
        // names.
        return false;
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // Runs even when enabled is false, before anything else in this method touches the
        // activity.
        if (stubInjector!=null){
            stubInjector.onPreActivityOnCreate(activity);
        }
        if (this.enabled) {
            // All context and record fixes below run before the target's callActivityOnCreate.
            // That way Activity.onCreate already sees the host package names, the stub's theme
            // and the plugin activity's orientation.
            ContextFixer.fixContext(activity);
            // Each of the four steps from here on has its own try, so a caught and logged failure
            // in one does not stop the others or the call to the target. ContextFixer.fixContext
            // above has no try, so an exception from it leaves this method.
            try {
                handleActivityCreated(activity);
            } catch (RemoteException e) {
                Log.e(TAG, "callActivityOnCreate:onActivityCreated", e);
            }
            try {
                // Uses the base context rather than the activity, because mOpPackageName is looked
                // up on the base context's class.
                fixOpsPackage(activity.getBaseContext());
            } catch (Exception e) {
                Log.e(TAG, "callActivityOnCreate:fixBaseContextImplOpsPackage", e);
            }
            try {
                // The content-resolver rewrite also works on the base context and writes the same
                // host package name as the step above.
                fixContentResolverPackage(activity.getBaseContext());
            } catch (Exception e) {
                Log.e(TAG, "callActivityOnCreate:fixBaseContextImplContentResolverOpsPackage", e);
            }
            try {
                // Receives only the host package name, not the activity or its context.
                ContextFixer.fixOpPackageName(this.context.getPackageName());
            } catch (Exception e) {
                Log.e(TAG, "callActivityOnCreate:fixBaseContextOpPackageName", e);
            }
            // An exception thrown by the target propagates out, so refreshHooks and the
            // post-create injector callback are skipped for that call.
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.callActivityOnCreate(activity, icicle);
            } else {
                super.callActivityOnCreate(activity, icicle);
            }
            // Runs after the activity's onCreate. If anything put a different object into
            // ActivityThread.mInstrumentation during onCreate, this object takes the slot back
            // before the next callback.
            refreshHooks();
        } else {
            // The disabled path goes straight to base: a captured originalInstrumentation is
            // bypassed, and there are no context rewrites, record updates or refreshHooks.
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.callActivityOnCreate(activity, icicle);
            } else {
                super.callActivityOnCreate(activity, icicle);
            }
        }

        // Runs on both paths, after the activity's onCreate has returned.
        if (stubInjector!=null){
            stubInjector.onPostActivityOnCreate(activity);
        }
    }

    /**
     * A pure forwarder, except that the enabled branch ends with refreshHooks; the disabled branch
     * never calls it.
     */
    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.callActivityOnRestoreInstanceState(activity, savedInstanceState);
            } else {
                super.callActivityOnRestoreInstanceState(activity, savedInstanceState);
            }
            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.callActivityOnRestoreInstanceState(activity, savedInstanceState);
            } else {
                super.callActivityOnRestoreInstanceState(activity, savedInstanceState);
            }
        }
    }

    /**
     * Same shape as callActivityOnRestoreInstanceState: forwards, then refreshes when enabled.
     */
    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState) {
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.callActivityOnPostCreate(activity, savedInstanceState);
            } else {
                super.callActivityOnPostCreate(activity, savedInstanceState);
            }
            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.callActivityOnPostCreate(activity, savedInstanceState);
            } else {
                super.callActivityOnPostCreate(activity, savedInstanceState);
            }
        }
    }


    /**
     * Runs only on API 17 or later and only when the base context reports a package other than the
     * host's. It reads the base context's mContentResolver and, if that is a ContentResolver whose
     * mPackageName is a String different from the host name, overwrites it. Example: base context
     * "p", resolver name "p", host "h" → the resolver name becomes "h". A null name or a missing
     * field leaves everything unchanged. IllegalAccessException goes to the caller, which logs it.
     */
    private void fixContentResolverPackage(Context baseContext) throws IllegalAccessException {
        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && baseContext != null) {
            // If the base context already reports the host package, no field is read at all.
            if (!TextUtils.equals(baseContext.getPackageName(), this.context.getPackageName())) {
                Field contentResolverField = FieldUtils.findField(baseContext.getClass(), "mContentResolver", true);
                if (contentResolverField != null) {
                    Object value = contentResolverField.get(baseContext);
                    if (value instanceof ContentResolver) {
                        ContentResolver contentResolver = (ContentResolver) value;
                        // mPackageName is looked up starting from ContentResolver.class, not from
                        // the resolver's runtime subclass.
                        Field packageNameField = FieldUtils.findField(ContentResolver.class, "mPackageName", true);
                        if (packageNameField != null) {
                            Object packageName = packageNameField.get(contentResolver);
                            if (packageName != null && packageName instanceof String) {
                                // Writes only when the name differs, so the info log appears only
                                // when something actually changed.
                                if (!TextUtils.equals((String) packageName, this.context.getPackageName())) {
                                    packageNameField.set(contentResolver, this.context.getPackageName());
                                    Log.i(TAG, "fixBaseContextImplContentResolverOpsPackage OK!Context=%s,contentResolver=%s", baseContext, contentResolver);
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only on API 15 or later and only when the base context's package differs from the
     * host's. It overwrites the base context's mOpPackageName with the host package name. Example:
     * base "p", field "p", host "h" → the field becomes "h". A field holding null is not a String
     * and is left alone; a field that already holds "h" is skipped without a log line.
     */
    private void fixOpsPackage(Context baseContext) throws IllegalAccessException {
        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && baseContext != null) {
            if (!TextUtils.equals(baseContext.getPackageName(), this.context.getPackageName())) {
                // The field is searched for starting from the base context's runtime class; if it
                // is not found, nothing is done.
                Field opPackageNameField = FieldUtils.findField(baseContext.getClass(), "mOpPackageName", true);
                if (opPackageNameField != null) {
                    Object value = opPackageNameField.get(baseContext);
                    if (value instanceof String) {
                        if (!TextUtils.equals((String) value, this.context.getPackageName())) {
                            opPackageNameField.set(baseContext, this.context.getPackageName());
                            Log.i(TAG, "fixBaseContextImplOpsPackage OK!Context=%s,", baseContext);
                        }
                    }
                }
            }
        }
    }

    /**
     * Links a newly created activity to the ActivityRecordStore record for its token. If the
     * record holds both infos, it notifies ActivityTracker, applies the theme and orientation,
     * tells PluginPackageManager the task id and sets the recents entry. If there is no record, it
     * asks the plugin manager to start a package's main activity. Everything is skipped when the
     * activity has no intent, and exceptions inside the try are only logged as warnings.
     */
    private void handleActivityCreated(Activity activity) throws RemoteException {
        Log.i(TAG, "onActivityCreated activity:" + activity.toString());

        // Read through ActivityMirror, outside the try below; the same token is the key that
        // handleActivityNewIntent and handleActivityDestroy use.
        IBinder token = (IBinder) ActivityMirror.mToken.get(activity);

        try {
            Intent intent = activity.getIntent();
            if (intent != null) {
                ActivityRecordStore.Record record = ActivityRecordStore.get(token);
                // No record for this token: instead of binding stub and target infos, the code
                // tries to start a package's launch activity.
                if (record == null) {
                    String packageName = com.dralerio.droidplugin.client.ClientEnv.getLaunchPackageName();
                    // Fallback to the intent's MIME type. Example: "x/com.a.b" splits into ["x",
                    // "com.a.b"] and gives "com.a.b", while "a/b/c" gives "b". A type without a
                    // slash splits into one part and leaves packageName null, so nothing is
                    // started.
                    if (packageName == null) {
                        if (intent.getType() != null && intent.getType().split("/").length >= 2) {
                            packageName = intent.getType().split("/")[1];
                        }
                    }
                    if (packageName != null) {
                        // The launch intent comes from LanroVex.pluginManager() and is handed on
                        // as returned to startMainActivityByService, along with the literal
                        // arguments shown.
                        Intent launchIntent = LanroVex.pluginManager().getLaunchIntentForPackage(packageName, 0);
                        LanroVex.pluginManager().startMainActivityByService(launchIntent, null, -1, null, null, 0);
                    }
                } else {
                    ActivityInfo stubInfo = record.stubInfo;
                    ActivityInfo targetInfo = record.targetInfo;
                    // Both infos have to be present. A record with only one of them is not applied
                    // here, although handleActivityDestroy still removes it.
                    if ((stubInfo != null) && (targetInfo != null)) {
                        ActivityTracker.onCreated(activity, stubInfo, targetInfo);

                        // The theme comes from the stub entry, the orientation from targetInfo.
                        activity.setTheme(stubInfo.theme);
                        activity.setRequestedOrientation(targetInfo.screenOrientation);
                        // ActivityTracker.getRecord is read after ActivityTracker.onCreated has
                        // run for this activity; the task id is the activity's current one.
                        PluginPackageManager.getInstance().onActivityCreated(targetInfo, stubInfo, ActivityTracker.getRecord(activity), activity.getTaskId());

                        // The recents label and icon come from the plugin activity.
                        fixTaskDescription(activity, targetInfo);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "onActivityCreated fail", e);
        }

    }

    /**
     * The intent passed in has already had its component replaced by callActivityOnNewIntent. It
     * reaches ActivityTracker and PluginPackageManager before the activity's own onNewIntent. A
     * null activity.getIntent() skips everything, and any exception is only logged as a warning.
     */
    private void handleActivityNewIntent(Activity activity, Intent intent) throws RemoteException {

        IBinder token = (IBinder) ActivityMirror.mToken.get(activity);

        try {
            if (activity.getIntent() != null) {
                ActivityRecordStore.Record record = ActivityRecordStore.get(token);
                ActivityInfo stubInfo = record.stubInfo;
                ActivityInfo targetInfo = record.targetInfo;
                // Both infos have to be present for the tracker and the package manager to be
                // told.
                if ((stubInfo != null) && (targetInfo != null)) {
                    ActivityTracker.onNewIntent(activity, stubInfo, targetInfo, intent);
                    PluginPackageManager.getInstance().onActivityOnNewIntent(targetInfo, stubInfo, intent);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "onActivityOnNewIntent fail", e);
        }
    }

    /**
     * The annotation only affects lint; the SDK check inside is what skips all of this on older
     * devices. Label and icon are loaded from the plugin's ActivityInfo through the host context's
     * PackageManager. Only a BitmapDrawable icon can supply a bitmap here; any other drawable, or
     * null, gives a label-only TaskDescription. Catching Throwable means a loading error can never
     * reach callActivityOnCreate.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void fixTaskDescription(Activity activity, ActivityInfo targetInfo) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PackageManager pm = this.context.getPackageManager();
                // String.valueOf turns a null label into the text "null" rather than throwing.
                String label = String.valueOf(targetInfo.loadLabel(pm));
                Bitmap bitmap = null;
                Drawable icon = targetInfo.loadIcon(pm);
                if (icon instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) icon).getBitmap();
                }

                if (bitmap != null) {
                    activity.setTaskDescription(new ActivityManager.TaskDescription(label, bitmap));
                } else {
                    activity.setTaskDescription(new ActivityManager.TaskDescription(label));
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "fixTaskDescription fail", e);
        }
    }

    /**
     * Called after the target's callActivityOnDestroy. In order: the injector callback, then
     * ActivityTracker.onDestroyed. Then, if the activity still has an intent and a record exists
     * for its token, PluginPackageManager is told (only when both infos are set) and the record is
     * removed. A record whose activity returns a null intent stays in the store.
     */
    private void handleActivityDestroy(Activity activity) throws RemoteException {
        Log.i(TAG, "onActivityDestroy activity:" + activity.toString());
        if (stubInjector!=null){
            stubInjector.onPostActivityOnDestroy(activity);
        }
        IBinder token = (IBinder) ActivityMirror.mToken.get(activity);
        // The tracker is told about the destroy before the record lookup, and it is told
        // regardless of the intent or the record.
        ActivityTracker.onDestroyed(activity);
        if (activity.getIntent() != null) {
            ActivityRecordStore.Record record = ActivityRecordStore.get(token);

            if (record != null) {
                ActivityInfo targetInfo = record.targetInfo;
                ActivityInfo stubInfo = record.stubInfo;
                if ((stubInfo != null) && (targetInfo != null)) {
                    PluginPackageManager.getInstance().onActivityDestroy(targetInfo, stubInfo, ActivityTracker.getRecord(activity));
                }
                // Removed even when stub or target info is missing, so a partial record does not
                // outlive its activity.
                ActivityRecordStore.remove(record);
            }
        }
    }

    /**
     * The target runs first, so the activity's own onDestroy completes before its records are torn
     * down. A RemoteException from that teardown is logged, and refreshHooks still runs.
     */
    @Override
    public void callActivityOnDestroy(Activity activity) {
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.callActivityOnDestroy(activity);
            } else {
                super.callActivityOnDestroy(activity);
            }
            try {
                handleActivityDestroy(activity);
            } catch (RemoteException e) {
                Log.e(TAG, "callActivityOnDestroy:onActivityDestroy", e);
            }
            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.callActivityOnDestroy(activity);
            } else {
                super.callActivityOnDestroy(activity);
            }
        }
    }

    /**
     * When enabled, the application's context is adjusted and HookFactory is notified before the
     * target delivers Application.onCreate. The post-create injector callback fires on both paths.
     */
    @Override
    public void callApplicationOnCreate(Application application) {
        if (this.enabled) {
            // Not inside a try: an exception here skips HookFactory, the target call and the
            // injector callback.
            ContextFixer.fixContext(application);
            try {
                // Receives the host context and the new application before the application's
                // onCreate runs; a failure is logged and creation continues.
                HookFactory.getInstance().onCallApplicationOnCreate(this.context, application);
            } catch (Exception e) {
                Log.e(TAG, "onCallApplicationOnCreate", e);
            }

            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.callApplicationOnCreate(application);
            } else {
                super.callApplicationOnCreate(application);
            }
            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.callApplicationOnCreate(application);
            } else {
                super.callApplicationOnCreate(application);
            }
        }
        if (stubInjector!=null){
            stubInjector.onPostApplicationOnCreate(application);
        }
    }

    /**
     * When enabled, the intent's component is replaced before the bookkeeping and before the
     * target runs. The new component uses the activity's package name and its runtime class name.
     * Example: activity class com.x.Foo whose getPackageName returns "h" → component h/com.x.Foo.
     * A null activity or null intent skips the rewrite and is passed on as is.
     */
    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        if (this.enabled) {
            if (activity != null && intent != null) {
                intent.setClassName(activity.getPackageName(), activity.getClass().getName());
            }
            // Only RemoteException is caught here; handleActivityNewIntent already logs the other
            // exceptions from its own try.
            try {
                handleActivityNewIntent(activity, intent);
            } catch (RemoteException e) {
                Log.e(TAG, "callActivityOnNewIntent:onActivityOnNewIntent", e);
            }

            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.callActivityOnNewIntent(activity, intent);
            } else {
                super.callActivityOnNewIntent(activity, intent);
            }

            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.callActivityOnNewIntent(activity, intent);
            } else {
                super.callActivityOnNewIntent(activity, intent);
            }
        }
    }

    /**
     * The injector's start callback runs first, on both paths, before the activity's onStart.
     */
    @Override
    public void callActivityOnStart(Activity activity) {
        if (stubInjector!=null){
            stubInjector.onPostActivityOnStart(activity);
        }
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.callActivityOnStart(activity);
            } else {
                super.callActivityOnStart(activity);
            }
            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.callActivityOnStart(activity);
            } else {
                super.callActivityOnStart(activity);
            }
        }
    }

    /**
     * Forwards and refreshes like the other lifecycle calls; there is no injector callback for
     * restart.
     */
    @Override
    public void callActivityOnRestart(Activity activity) {
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.callActivityOnRestart(activity);
            } else {
                super.callActivityOnRestart(activity);
            }
            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.callActivityOnRestart(activity);
            } else {
                super.callActivityOnRestart(activity);
            }
        }
    }

    /**
     * QHStatAgent.onResume runs first on every call, enabled or not, followed by the injector.
     */
    @Override
    public void callActivityOnResume(Activity activity) {
        QHStatAgent.onResume(activity);
        if (stubInjector!=null){
            stubInjector.onPostActivityOnResume(activity);
        }
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.callActivityOnResume(activity);
            } else {
                super.callActivityOnResume(activity);
            }
            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.callActivityOnResume(activity);
            } else {
                super.callActivityOnResume(activity);
            }
        }
    }

    /**
     * The injector's stop callback fires before the activity's onStop, on both paths.
     */
    @Override
    public void callActivityOnStop(Activity activity) {
        if (stubInjector!=null){
            stubInjector.onPostActivityOnStop(activity);
        }
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.callActivityOnStop(activity);
            } else {
                super.callActivityOnStop(activity);
            }
            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.callActivityOnStop(activity);
            } else {
                super.callActivityOnStop(activity);
            }
        }
    }

    /**
     * Forwarded unchanged; the Bundle goes to the delegate as given, followed by a refresh when
     * enabled.
     */
    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.callActivityOnSaveInstanceState(activity, outState);
            } else {
                super.callActivityOnSaveInstanceState(activity, outState);
            }
            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.callActivityOnSaveInstanceState(activity, outState);
            } else {
                super.callActivityOnSaveInstanceState(activity, outState);
            }
        }
    }

    /**
     * QHStatAgent.onPause and the injector both run before the activity's onPause, on both paths.
     */
    @Override
    public void callActivityOnPause(Activity activity) {
        QHStatAgent.onPause(activity);
        if (stubInjector!=null){
            stubInjector.onPostActivityOnPause(activity);
        }
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.callActivityOnPause(activity);
            } else {
                super.callActivityOnPause(activity);
            }
            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.callActivityOnPause(activity);
            } else {
                super.callActivityOnPause(activity);
            }
        }
    }

    /**
     * Forwarded unchanged, then refreshHooks when enabled.
     */
    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.callActivityOnUserLeaving(activity);
            } else {
                super.callActivityOnUserLeaving(activity);
            }
            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.callActivityOnUserLeaving(activity);
            } else {
                super.callActivityOnUserLeaving(activity);
            }
        }
    }

    /**
     * Unlike the activity callbacks, this does not call refreshHooks, so no mInstrumentation
     * re-check follows it.
     */
    @Override
    public void onCreate(Bundle arguments) {
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.onCreate(arguments);
            } else {
                super.onCreate(arguments);
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.onCreate(arguments);
            } else {
                super.onCreate(arguments);
            }
        }
    }

    /**
     * Plain forwarder with no refresh; the delegate's start behaviour applies unchanged.
     */
    @Override
    public void start() {
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.start();
            } else {
                super.start();
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.start();
            } else {
                super.start();
            }
        }
    }

    /**
     * Plain forwarder with no refresh.
     */
    @Override
    public void onStart() {
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.onStart();
            } else {
                super.onStart();
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.onStart();
            } else {
                super.onStart();
            }
        }
    }

    /**
     * One of the few non-activity calls that still calls refreshHooks in the enabled branch.
     */
    @Override
    public void onDestroy() {
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                target.onDestroy();
            } else {
                super.onDestroy();
            }
            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.onDestroy();
            } else {
                super.onDestroy();
            }
        }
    }

    /**
     * Returns the delegate's answer, so whether an exception counts as handled is decided entirely
     * by whichever delegate was chosen.
     */
    @Override
    public boolean onException(Object obj, Throwable e) {
        boolean result = false;
        if (this.enabled) {
            Instrumentation target = getTargetInstrumentation();
            if (target != null) {
                result = target.onException(obj, e);
            } else {
                result = super.onException(obj, e);
            }
        } else {
            if (this.baseInstrumentation != null) {
                result = this.baseInstrumentation.onException(obj, e);
            } else {
                result = super.onException(obj, e);
            }
        }
        return result;
    }

    /**
     * Activity launches are forwarded untouched, intent included. Nothing here re-addresses or
     * records them, and refreshHooks is not called. The delegate variable is named
     * targetInstrumentation because target is the Activity parameter.
     */
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                            Activity target, Intent intent, int requestCode, Bundle options) {
        ActivityResult result = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                result = targetInstrumentation.execStartActivity(who, contextThread, token,
                        target, intent, requestCode, options);
            } else {
                result = super.execStartActivity(who, contextThread, token,
                        target, intent, requestCode, options);
            }
        } else {
            if (this.baseInstrumentation != null) {
                result = this.baseInstrumentation.execStartActivity(who, contextThread, token,
                        target, intent, requestCode, options);
            } else {
                result = super.execStartActivity(who, contextThread, token,
                        target, intent, requestCode, options);
            }
        }
        return result;
    }


    /**
     * Reads the caller's user id by reflectively calling android.os.UserHandle.myUserId, then
     * forwards through the as-user variant. Any of the four caught reflective exceptions prints a
     * stack trace and leaves userId at 0; a null return also leaves 0.
     */
    @Override
    public void execStartActivities(Context who,
                                    IBinder contextThread, IBinder token, Activity target,
                                    Intent[] intents, Bundle options) {
        int userId = 0;
        try {
            Object userHandle = MethodUtils.invokeStaticMethod(Class.forName("android.os.UserHandle"), "myUserId", new Object[0]);
            if (userHandle != null) {
                userId = ((Integer) userHandle).intValue();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        forwardStartActivitiesAsUser(who, contextThread, token, target, intents, options, userId);
    }


    /**
     * Public and not an Instrumentation method name, so isReentrantCall does not count its frame;
     * the outer execStartActivities frame is counted instead. Early returns stand in for the else
     * branches used by the other forwarders.
     */
    public void forwardStartActivitiesAsUser(Context who,
                                             IBinder contextThread, IBinder token, Activity target,
                                             Intent[] intents, Bundle options, int userId) {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.execStartActivitiesAsUser(who, contextThread, token, target, intents, options, userId);
                return;
            }
            super.execStartActivitiesAsUser(who, contextThread, token, target, intents, options, userId);
            return;
        }
        if (this.baseInstrumentation != null) {
            this.baseInstrumentation.execStartActivitiesAsUser(who, contextThread, token, target, intents, options, userId);
            return;
        }
        super.execStartActivitiesAsUser(who, contextThread, token, target, intents, options, userId);
    }

    public ActivityResult execStartActivity(Context who,
                                            IBinder contextThread, IBinder token, String target,
                                            Intent intent, int requestCode, Bundle options) {
        ActivityResult result = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                result = targetInstrumentation.execStartActivity(who, contextThread, token,
                        target, intent, requestCode, options);
            } else {
                result = super.execStartActivity(who, contextThread, token,
                        target, intent, requestCode, options);
            }
        } else {
            if (this.baseInstrumentation != null) {
                result = this.baseInstrumentation.execStartActivity(who, contextThread, token,
                        target, intent, requestCode, options);
            } else {
                result = super.execStartActivity(who, contextThread, token,
                        target, intent, requestCode, options);
            }
        }
        return result;
    }

    /**
     * Same as the String-target overload, with the UserHandle passed through unchanged.
     */
    public ActivityResult execStartActivity(Context who,
                                            IBinder contextThread, IBinder token, String target,
                                            Intent intent, int requestCode, Bundle options, UserHandle user) {
        ActivityResult result = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                result = targetInstrumentation.execStartActivity(who, contextThread, token,
                        target, intent, requestCode, options, user);
            } else {
                result = super.execStartActivity(who, contextThread, token,
                        target, intent, requestCode, options, user);
            }
        } else {
            if (this.baseInstrumentation != null) {
                result = this.baseInstrumentation.execStartActivity(who, contextThread, token,
                        target, intent, requestCode, options, user);
            } else {
                result = super.execStartActivity(who, contextThread, token,
                        target, intent, requestCode, options, user);
            }
        }
        return result;
    }


    /**
     * Activity construction is forwarded untouched: whatever class ActivityThread asked for is
     * built by the delegate, with no bookkeeping and no refresh.
     */
    @Override
    public Activity newActivity(Class<?> clazz, Context context,
                                IBinder token, Application application, Intent intent,
                                ActivityInfo info, CharSequence title, Activity parent,
                                String id, Object lastNonConfigurationInstance)
            throws InstantiationException, IllegalAccessException {
        Activity result = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                result = targetInstrumentation.newActivity(clazz, context,
                        token, application, intent,
                        info, title, parent,
                        id, lastNonConfigurationInstance);
            } else {
                result = super.newActivity(clazz, context,
                        token, application, intent,
                        info, title, parent,
                        id, lastNonConfigurationInstance);
            }
        } else {
            if (this.baseInstrumentation != null) {
                result = this.baseInstrumentation.newActivity(clazz, context,
                        token, application, intent,
                        info, title, parent,
                        id, lastNonConfigurationInstance);
            } else {
                result = super.newActivity(clazz, context,
                        token, application, intent,
                        info, title, parent,
                        id, lastNonConfigurationInstance);
            }
        }
        return result;
    }

    /**
     * The class loader and class name are used exactly as given; no stub-to-plugin substitution
     * happens in this method.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className,
                                Intent intent)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        Activity target = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                target = targetInstrumentation.newActivity(cl, className, intent);
            } else {
                target = super.newActivity(cl, className, intent);
            }
        } else {
            if (this.baseInstrumentation != null) {
                target = this.baseInstrumentation.newActivity(cl, className, intent);
            } else {
                target = super.newActivity(cl, className, intent);
            }
        }

        return target;
    }

    /**
     * The annotation only affects lint; the call goes to the delegate whatever the device level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public UiAutomation getUiAutomation() {
        UiAutomation ret = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.getUiAutomation();
            } else {
                ret = super.getUiAutomation();
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.getUiAutomation();
            } else {
                ret = super.getUiAutomation();
            }
        }
        return ret;
    }

    /**
     * Plain forwarder; unlike finish, it does not call refreshHooks.
     */
    @Override
    public void sendStatus(int resultCode, Bundle results) {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.sendStatus(resultCode, results);
            } else {
                super.sendStatus(resultCode, results);
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.sendStatus(resultCode, results);
            } else {
                super.sendStatus(resultCode, results);
            }
        }

    }

    /**
     * Forwards and then calls refreshHooks when enabled.
     */
    @Override
    public void finish(int resultCode, Bundle results) {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.finish(resultCode, results);
            } else {
                super.finish(resultCode, results);
            }
            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.finish(resultCode, results);
            } else {
                super.finish(resultCode, results);
            }
        }

    }

    /**
     * Plain forwarder; the two snapshot methods after it follow the same pattern.
     */
    @Override
    public void setAutomaticPerformanceSnapshots() {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.setAutomaticPerformanceSnapshots();
            } else {
                super.setAutomaticPerformanceSnapshots();
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.setAutomaticPerformanceSnapshots();
            } else {
                super.setAutomaticPerformanceSnapshots();
            }
        }
    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void startPerformanceSnapshot() {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.startPerformanceSnapshot();
            } else {
                super.startPerformanceSnapshot();
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.startPerformanceSnapshot();
            } else {
                super.startPerformanceSnapshot();
            }
        }

    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void endPerformanceSnapshot() {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.endPerformanceSnapshot();
            } else {
                super.endPerformanceSnapshot();
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.endPerformanceSnapshot();
            } else {
                super.endPerformanceSnapshot();
            }
        }

    }

    /**
     * Returns the delegate's context, so once originalInstrumentation is set, its answer takes
     * priority over the base's.
     */
    @Override
    public Context getContext() {
        Context ret = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.getContext();
            } else {
                ret = super.getContext();
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.getContext();
            } else {
                ret = super.getContext();
            }
        }
        return ret;
    }

    /**
     * Forwarded; the result comes from whichever delegate was chosen.
     */
    @Override
    public ComponentName getComponentName() {
        ComponentName ret = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.getComponentName();
            } else {
                ret = super.getComponentName();
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.getComponentName();
            } else {
                ret = super.getComponentName();
            }
        }
        return ret;
    }

    /**
     * Forwarded; like getContext, it reflects the chosen delegate.
     */
    @Override
    public Context getTargetContext() {
        Context ret = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.getTargetContext();
            } else {
                ret = super.getTargetContext();
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.getTargetContext();
            } else {
                ret = super.getTargetContext();
            }
        }

        return ret;
    }

    /**
     * Forwarded; the profiling state belongs to the delegate, not to this object.
     */
    @Override
    public boolean isProfiling() {
        boolean ret = false;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.isProfiling();
            } else {
                ret = super.isProfiling();
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.isProfiling();
            } else {
                ret = super.isProfiling();
            }
        }
        return ret;
    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void startProfiling() {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.startProfiling();
            } else {
                super.startProfiling();
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.startProfiling();
            } else {
                super.startProfiling();
            }
        }

    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void stopProfiling() {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.stopProfiling();
            } else {
                super.stopProfiling();
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.stopProfiling();
            } else {
                super.stopProfiling();
            }
        }

    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void setInTouchMode(boolean inTouch) {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.setInTouchMode(inTouch);
            } else {
                super.setInTouchMode(inTouch);
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.setInTouchMode(inTouch);
            } else {
                super.setInTouchMode(inTouch);
            }
        }

    }

    /**
     * Forwarded; the recipient runs wherever the delegate schedules it.
     */
    @Override
    public void waitForIdle(Runnable recipient) {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.waitForIdle(recipient);
            } else {
                super.waitForIdle(recipient);
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.waitForIdle(recipient);
            } else {
                super.waitForIdle(recipient);
            }
        }

    }

    /**
     * Forwarded; it blocks for as long as the delegate does.
     */
    @Override
    public void waitForIdleSync() {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.waitForIdleSync();
            } else {
                super.waitForIdleSync();
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.waitForIdleSync();
            } else {
                super.waitForIdleSync();
            }
        }

    }

    /**
     * Forwarded; the runner goes to the delegate unchanged.
     */
    @Override
    public void runOnMainSync(Runnable runner) {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.runOnMainSync(runner);
            } else {
                super.runOnMainSync(runner);
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.runOnMainSync(runner);
            } else {
                super.runOnMainSync(runner);
            }
        }

    }

    /**
     * Forwarded; the intent is not re-addressed here.
     */
    @Override
    public Activity startActivitySync(Intent intent) {
        Activity ret = null;

        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.startActivitySync(intent);
            } else {
                ret = super.startActivitySync(intent);
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.startActivitySync(intent);
            } else {
                ret = super.startActivitySync(intent);
            }
        }

        return ret;
    }

    /**
     * Monitors live in whichever delegate received them. The matching checkMonitorHit,
     * waitForMonitor and removeMonitor calls reach the same object only while
     * getTargetInstrumentation keeps returning the same delegate.
     */
    @Override
    public void addMonitor(ActivityMonitor monitor) {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.addMonitor(monitor);
            } else {
                super.addMonitor(monitor);
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.addMonitor(monitor);
            } else {
                super.addMonitor(monitor);
            }
        }

    }

    /**
     * Forwarded; the returned monitor belongs to the chosen delegate.
     */
    @Override
    public ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result,
                                      boolean block) {
        ActivityMonitor ret = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.addMonitor(filter, result, block);
            } else {
                ret = super.addMonitor(filter, result, block);
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.addMonitor(filter, result, block);
            } else {
                ret = super.addMonitor(filter, result, block);
            }
        }
        return ret;
    }

    /**
     * Forwarded; the class name is matched by the delegate exactly as given.
     */
    @Override
    public ActivityMonitor addMonitor(String cls, ActivityResult result,
                                      boolean block) {

        ActivityMonitor ret = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.addMonitor(cls, result, block);
            } else {
                ret = super.addMonitor(cls, result, block);
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.addMonitor(cls, result, block);
            } else {
                ret = super.addMonitor(cls, result, block);
            }
        }
        return ret;
    }

    /**
     * Forwarded; only monitors held by the same delegate can be found.
     */
    @Override
    public boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        boolean ret = false;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.checkMonitorHit(monitor, minHits);
            } else {
                ret = super.checkMonitorHit(monitor, minHits);
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.checkMonitorHit(monitor, minHits);
            } else {
                ret = super.checkMonitorHit(monitor, minHits);
            }
        }

        return ret;
    }

    /**
     * Forwarded; it blocks inside the delegate.
     */
    @Override
    public Activity waitForMonitor(ActivityMonitor monitor) {

        Activity ret = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.waitForMonitor(monitor);
            } else {
                ret = super.waitForMonitor(monitor);
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.waitForMonitor(monitor);
            } else {
                ret = super.waitForMonitor(monitor);
            }
        }

        return ret;
    }

    /**
     * Forwarded; the timeout is passed through unchanged.
     */
    @Override
    public Activity waitForMonitorWithTimeout(ActivityMonitor monitor,
                                              long timeOut) {
        Activity ret = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.waitForMonitorWithTimeout(monitor, timeOut);
            } else {
                ret = super.waitForMonitorWithTimeout(monitor, timeOut);
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.waitForMonitorWithTimeout(monitor, timeOut);
            } else {
                ret = super.waitForMonitorWithTimeout(monitor, timeOut);
            }
        }

        return ret;
    }

    /**
     * Forwarded; removal affects the chosen delegate's list.
     */
    @Override
    public void removeMonitor(ActivityMonitor monitor) {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.removeMonitor(monitor);
            } else {
                super.removeMonitor(monitor);
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.removeMonitor(monitor);
            } else {
                super.removeMonitor(monitor);
            }
        }

    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        boolean ret = false;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.invokeMenuActionSync(targetActivity, id, flag);
            } else {
                ret = super.invokeMenuActionSync(targetActivity, id, flag);
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.invokeMenuActionSync(targetActivity, id, flag);
            } else {
                ret = super.invokeMenuActionSync(targetActivity, id, flag);
            }
        }
        return ret;
    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        boolean ret = false;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.invokeContextMenuAction(targetActivity, id, flag);
            } else {
                ret = super.invokeContextMenuAction(targetActivity, id, flag);
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.invokeContextMenuAction(targetActivity, id, flag);
            } else {
                ret = super.invokeContextMenuAction(targetActivity, id, flag);
            }
        }
        return ret;
    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void sendStringSync(String text) {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.sendStringSync(text);
            } else {
                super.sendStringSync(text);
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.sendStringSync(text);
            } else {
                super.sendStringSync(text);
            }
        }

    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void sendKeySync(KeyEvent event) {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.sendKeySync(event);
            } else {
                super.sendKeySync(event);
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.sendKeySync(event);
            } else {
                super.sendKeySync(event);
            }
        }

    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void sendKeyDownUpSync(int key) {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.sendKeyDownUpSync(key);
            } else {
                super.sendKeyDownUpSync(key);
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.sendKeyDownUpSync(key);
            } else {
                super.sendKeyDownUpSync(key);
            }
        }

    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void sendCharacterSync(int keyCode) {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.sendCharacterSync(keyCode);
            } else {
                super.sendCharacterSync(keyCode);
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.sendCharacterSync(keyCode);
            } else {
                super.sendCharacterSync(keyCode);
            }
        }

    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void sendPointerSync(MotionEvent event) {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.sendPointerSync(event);
            } else {
                super.sendPointerSync(event);
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.sendPointerSync(event);
            } else {
                super.sendPointerSync(event);
            }
        }

    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void sendTrackballEventSync(MotionEvent event) {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.sendTrackballEventSync(event);
            } else {
                super.sendTrackballEventSync(event);
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.sendTrackballEventSync(event);
            } else {
                super.sendTrackballEventSync(event);
            }
        }

    }

    /**
     * When enabled, ShieldEntry.appEntry may run before the application object is built, and
     * refreshHooks runs after. The disabled path only forwards.
     */
    @Override
    public Application newApplication(ClassLoader cl, String className,
                                      Context context) throws InstantiationException, IllegalAccessException,
            ClassNotFoundException {

        Application ret = null;

        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();

            // The parameter context is the new application's, while this.context is the host's.
            // The entry call runs only when the package state reported for the new application's
            // package is not 3 and com.shield.a.a(this.context) also holds.
            if (PluginPackageManager.getInstance().getPackageState(context.getPackageName()) != 3
                    && com.shield.a.a(this.context)) {
                ShieldEntry.appEntry(this.context, this.context.getClassLoader());
            }

            if (targetInstrumentation != null) {
                ret = targetInstrumentation.newApplication(cl, className, context);
            } else {
                ret = super.newApplication(cl, className, context);
            }
            // Called right after the application object is built, before its onCreate is
            // delivered.
            refreshHooks();
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.newApplication(cl, className, context);
            } else {
                ret = super.newApplication(cl, className, context);
            }
        }
        return ret;
    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void startAllocCounting() {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.startAllocCounting();
            } else {
                super.startAllocCounting();
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.startAllocCounting();
            } else {
                super.startAllocCounting();
            }
        }
    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void stopAllocCounting() {
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                targetInstrumentation.stopAllocCounting();
            } else {
                super.stopAllocCounting();
            }
        } else {
            if (this.baseInstrumentation != null) {
                this.baseInstrumentation.stopAllocCounting();
            } else {
                super.stopAllocCounting();
            }
        }
    }

    /**
     * Forwarded; the counts come from the chosen delegate.
     */
    @Override
    public Bundle getAllocCounts() {
        Bundle ret = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.getAllocCounts();
            } else {
                ret = super.getAllocCounts();
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.getAllocCounts();
            } else {
                ret = super.getAllocCounts();
            }
        }

        return ret;
    }

    /**
     * Forwarded; the counts come from the chosen delegate.
     */
    @Override
    public Bundle getBinderCounts() {
        Bundle ret = null;
        if (this.enabled) {
            Instrumentation targetInstrumentation = getTargetInstrumentation();
            if (targetInstrumentation != null) {
                ret = targetInstrumentation.getBinderCounts();
            } else {
                ret = super.getBinderCounts();
            }
        } else {
            if (this.baseInstrumentation != null) {
                ret = this.baseInstrumentation.getBinderCounts();
            } else {
                ret = super.getBinderCounts();
            }
        }

        return ret;
    }

    // Puts this instance back into ActivityThread.mInstrumentation if another wrapper replaced it.
    private void replaceInstrumentationField() {
        // Trace: some object W holds this in a field and has been stored in mInstrumentation. W is
        // not a PluginInstrumentation, so its field is pointed at baseInstrumentation, W is
        // recorded as originalInstrumentation and this is written back. The result is
        // ActivityThread → this → W → base.
        try {
            Object activityThread = ActivityThreadCompat.currentActivityThread();

            Class activityThreadClass = ActivityThreadCompat.activityThreadClass();
            //noinspection ConstantConditions
            Field instrumentationField = FieldUtils.getField(activityThreadClass, "mInstrumentation");
            Object old = FieldUtils.readField(instrumentationField, activityThread);
            // isInstance, not identity, so any PluginInstrumentation already in the slot counts as
            // in place and nothing changes.
            if (!PluginInstrumentation.class.isInstance(old)) {

                // getDeclaredFields covers only fields declared on the old object's own class, not
                // its superclasses; only the first field holding this is rewritten.
                Field[] fields = old.getClass().getDeclaredFields();
                for (int i=0; i<fields.length; i++) {
                    Object fieldValue = FieldUtils.readField(fields[i], old);
                    if (fieldValue == this) {
                        // Pointing W at base instead of at this keeps calls that
                        // getTargetInstrumentation routes to W from coming back here and cycling.
                        FieldUtils.writeField(fields[i], old, this.baseInstrumentation);
                        break;
                    }
                }

                // If the slot held baseInstrumentation itself, originalInstrumentation is left as
                // it was and this object is simply put back.
                if (this.baseInstrumentation != old) {
                    this.originalInstrumentation = (Instrumentation) old;
                }

                // Written after the inner field has been redirected, so the chain is complete
                // before ActivityThread uses this object again. A reflective failure before this
                // point prints a stack trace and leaves the slot as it was.
                FieldUtils.writeField(instrumentationField, activityThread, this);
                Log.i(TAG, "PluginInstrumentation has replaced be others app , now reflect self");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reinstalls SysCallbackHook first, then re-checks mInstrumentation. The lifecycle overrides
     * call it only in their enabled branch, after the delegate has returned.
     */
    private void refreshHooks() {
        // SysCallbackHook is obtained with three null arguments and asked to install again on
        // every refresh.
        SysCallbackHook.getInstance(null, null, null).install();
        replaceInstrumentationField();
    }

    /**
     * Lets other code run the same refresh without holding a reference to the instance; it does
     * nothing before getInstance has created one.
     */
    public static void checkSysCallback(){
        if (instance!=null){
            instance.refreshHooks();
        }
    }
}
