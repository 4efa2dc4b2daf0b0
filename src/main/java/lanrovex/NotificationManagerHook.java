/*
 * Intercepts calls to the system notification service made through the wrapped IInterface and
 * rewrites their arguments before they are forwarded. registerHooks fills mHooks with one handler
 * per service method name, adds further entries depending on the API level, and loads a static
 * table of internal layout ids. The notification and cancel handlers replace the caller's package
 * with the host package taken from mContext. They also map each caller id and tag to a
 * NotificationRecord and report configs, bindings and cancels to NotificationController. The
 * channel handlers only swap the package in args[0], and only when a condition holds. Several
 * handlers call isPluginInstall, whose answer is kept in installType for all later calls on this
 * instance.
 */
package lanrovex;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.View;

import com.dralerio.helper.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Handlers are inner classes so they can read installType through isPluginInstall; those that only
 * declare a constructor run the base class logic built with 0.
 */
final class NotificationManagerHook extends BaseHook {
    private static final String TAG = NotificationManagerHook.class.getSimpleName();
    /**
     * The value 2 is stored as well. Any other lookup result leaves the field at 0, so the lookup
     * runs again on the next call.
     */
    private int installType = 0;//0->未判断 1->插件安装
    /**
     * Static, so every instance shares it, and each registerHooks call fills it again; the key is
     * the field's int value and the value is the field name.
     */
    private static final Map<Integer, String> layoutNames = new HashMap<Integer, String>(0);

    @Override
    protected boolean isHookEnabled() {
        return true;
    }

    NotificationManagerHook(Context hostContext, IInterface service) {
        super(hostContext, service);
    }

    /**
     * Keys must match the service method names exactly. A later put with the same key replaces the
     * earlier handler, so the order of the blocks below matters.
     */
    @Override
    protected void registerHooks() {

        // Runs before any handler is registered; a reflection failure is only logged and
        // registration carries on.
        loadLayoutNames();

        // The plain enqueue and cancel handlers never call isPluginInstall, while the tag variants
        // and cancelAllNotifications return early when it is false.
        mHooks.put("enqueueNotification", new EnqueueNotificationHook(mContext));
        mHooks.put("cancelNotification", new CancelNotificationHook(mContext));
        mHooks.put("cancelAllNotifications", new CancelAllNotificationsHook(mContext));
        mHooks.put("enqueueToast", new EnqueueToastHook(mContext));
        mHooks.put("cancelToast", new CancelToastHook(mContext));
        mHooks.put("cancel", new CancelHook(mContext));
        mHooks.put("enqueueNotificationWithTag", new EnqueueNotificationWithTagHook(mContext));
        // Gets its own instance of the same handler class as the plain tag call, so both names run
        // the same rewrite and id swap.
        mHooks.put("enqueueNotificationWithTagPriority", new EnqueueNotificationWithTagHook(mContext));
        mHooks.put("cancelNotificationWithTag", new CancelNotificationWithTagHook(mContext));
        mHooks.put("setNotificationsEnabledForPackage", new SetNotificationsEnabledForPackageHook(mContext));
        mHooks.put("areNotificationsEnabledForPackage", new AreNotificationsEnabledForPackageHook(mContext));
        mHooks.put("removeEdgeNotification", new RemoveEdgeNotificationHook(mContext));

        // These two names are handled only from API 24 (N) up; on older levels they get no entry
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mHooks.put("areNotificationsEnabled", new AreNotificationsEnabledHook(mContext));
            mHooks.put("getPackageImportance", new PackageImportanceHook(mContext));
        }

        // Registered from API 23 (M) up, so it is present on more devices than the channel
        // handlers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mHooks.put("getAppActiveNotifications", new AppActiveNotificationsHook(mContext));
        }

        // registerOCHooks must keep running after this call. Both sit under the same API 26 check,
        // and its puts replace seven names set here, so those seven end up on its one shared
        // instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerOHooks();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerOCHooks();
        }
    }

    private boolean isPluginInstall() {
        // The plugin manager is queried only while nothing has been cached; once 1 or 2 is stored,
        // every later call answers from installType alone.
        if (installType == 0) {
            // The lookup takes com.dralerio.droidplugin.core.g.a() and
            // com.dralerio.droidplugin.client.d.a(). Its result decides the cached value: 1 gives
            // true from now on, 2 gives false from now on, anything else gives false for this call
            // only.
            int type = com.dralerio.droidplugin.pm.j.c().j(
                    com.dralerio.droidplugin.core.g.a(), com.dralerio.droidplugin.client.d.a()
            );
            // Logged only when a query actually runs, not on cached answers.
            Log.d(TAG, "installType:" + type);
            if (type == 1) {
                installType = 1;
            }
            if (type == 2) {
                installType = 2;
            }
        }
        // True only for 1, so both 0 and 2 make the gated handlers return true at once.
        return installType == 1;
    }

    /**
     * Each name gets its own handler instance, and every handler here applies the same conditional
     * package swap on args[0].
     */
    private void registerOHooks() {
        mHooks.put("createNotificationChannels", new CreateNotificationChannelsHook(mContext));
        mHooks.put("createNotificationChannelsForPackage", new CreateNotificationChannelsForPackageHook(mContext));
        mHooks.put("getNotificationChannelGroupsForPackage", new GetNotificationChannelGroupsForPackageHook(mContext));
        mHooks.put("updateNotificationChannelForPackage", new UpdateNotificationChannelForPackageHook(mContext));
        mHooks.put("getNotificationChannel", new GetNotificationChannelHook(mContext));
        mHooks.put("deleteNotificationChannel", new DeleteNotificationChannelHook(mContext));
        mHooks.put("deleteNotificationChannelGroup", new DeleteNotificationChannelGroupHook(mContext));
        mHooks.put("getNotificationChannelForPackage", new GetNotificationChannelForPackageHook(mContext));
        mHooks.put("getNumNotificationChannelsForPackage", new GetNumNotificationChannelsForPackageHook(mContext));
        mHooks.put("getDeletedChannelCount", new GetDeletedChannelCountHook(mContext));

        mHooks.put("getNotificationChannels", new GetNotificationChannelsHook(mContext));
        mHooks.put("getNotificationChannelsForPackage", new GetNotificationChannelsForPackageHook(mContext));
        mHooks.put("createNotificationChannelGroups", new CreateNotificationChannelGroupsHook(mContext));

        mHooks.put("getNotificationChannelGroups", new GetNotificationChannelGroupsHook(mContext));

        mHooks.put("getNotificationChannelGroupForPackage", new GetNotificationChannelGroupForPackageHook(mContext));

        mHooks.put("onlyHasDefaultChannel", new OnlyHasDefaultChannelHook(mContext));

    }

    private void registerOCHooks() {
        // One instance built with 0 serves all nine names below, so whatever it keeps between
        // calls is shared by all of them. Two of the names, createNotificationChannel and
        // createNotificationChannelGroup, are new; the other seven replace the entries from
        // registerOHooks.
        com.dralerio.droidplugin.hook.c.b hook = new com.dralerio.droidplugin.hook.c.b(mContext, 0);
        mHooks.put("createNotificationChannel", hook);
        mHooks.put("createNotificationChannels", hook);
        mHooks.put("createNotificationChannelGroup", hook);
        mHooks.put("createNotificationChannelGroups", hook);
        mHooks.put("deleteNotificationChannel", hook);
        mHooks.put("deleteNotificationChannelGroup", hook);
        mHooks.put("getNotificationChannelGroups", hook);
        mHooks.put("getNotificationChannel", hook);
        mHooks.put("getNotificationChannels", hook);
    }


    /**
     * Points the toast's views at the host context.
     */
    private class EnqueueToastHook extends com.dralerio.droidplugin.hook.c.b {
        EnqueueToastHook(Context hostContext) {
            super(hostContext, 0);
        }

        /**
         * args[1] is read only on API 16 (JELLY_BEAN) and up and only when at least two arguments
         * are passed. The two view fields are read and written by name through ReflectHelper, and
         * the base runs on every path.
         */
        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && args != null && args.length > 1) {
                Object record = args[1];
                View view = (View) ReflectHelper.getFieldValue(record, "mView");
                View nextView = (View) ReflectHelper.getFieldValue(record, "mNextView");
                // mNextView is updated before mView; each write is skipped when that field holds
                // null, so a record with only one of the two views still gets it updated.
                if (nextView != null) {
                    ReflectHelper.setFieldValue(nextView, "mContext", mContext);
                }
                if (view != null) {
                    ReflectHelper.setFieldValue(view, "mContext", mContext);
                }
            }
            // The result of the base call is returned as is, so this override never changes
            // whether the call goes ahead.
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    /**
     * Points the toast's views at the host context.
     */
    private class CancelToastHook extends com.dralerio.droidplugin.hook.c.b {
        CancelToastHook(Context hostContext) {
            super(hostContext, 0);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            if (args != null && args.length > 1) {
                Object record = args[1];
                View view = (View) ReflectHelper.getFieldValue(record, "mView");
                View nextView = (View) ReflectHelper.getFieldValue(record, "mNextView");
                if (nextView != null) {
                    ReflectHelper.setFieldValue(nextView, "mContext", mContext);
                }
                if (view != null) {
                    ReflectHelper.setFieldValue(view, "mContext", mContext);
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    /**
     * Declares only a constructor, so this name is handled entirely by the base class built with
     * 0.
     */
    private class SetNotificationsEnabledForPackageHook extends com.dralerio.droidplugin.hook.c.b {
        SetNotificationsEnabledForPackageHook(Context hostContext) {
            super(hostContext, 0);
        }
    }

    /**
     * No override, so the call is handled just as the base class built with 0 handles it.
     */
    private class AreNotificationsEnabledForPackageHook extends com.dralerio.droidplugin.hook.c.b {
        AreNotificationsEnabledForPackageHook(Context hostContext) {
            super(hostContext, 0);
        }
    }

    /**
     * Registered from API 24 only; it adds no behaviour of its own beyond its base.
     */
    private class AreNotificationsEnabledHook extends com.dralerio.droidplugin.hook.c.b {
        AreNotificationsEnabledHook(Context hostContext) {
            super(hostContext, 0);
        }
    }

    /**
     * Like the handler above, it only fixes the base constructor argument at 0 and is registered
     * from API 24.
     */
    private class PackageImportanceHook extends com.dralerio.droidplugin.hook.c.b {
        PackageImportanceHook(Context hostContext) {
            super(hostContext, 0);
        }
    }


    /**
     * Serves both tag enqueue names. The before-call method rewrites package, user id, tag, id and
     * the Notification and stores an IdPair, and the after-call method uses that pair to give the
     * caller back its own id.
     */
    private class EnqueueNotificationWithTagHook extends com.dralerio.droidplugin.hook.c.b {
        // Id handed to the system and the id the caller asked for
        private final class IdPair {
            private final int mappedId;
            private final int originalId;

            private IdPair(int mappedId, int originalId) {
                this.mappedId = mappedId;
                this.originalId = originalId;
            }
        }

        EnqueueNotificationWithTagHook(Context hostContext) {
            super(hostContext, 0);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) {
            if (!isPluginInstall()) {
                return true;
            }
            int sentId;
            try {
                // The tag and id are read at index - 2 and index - 1, so the caller must place
                // them just before the Notification. An index of 0 or less skips all rewriting and
                // falls through to false.
                int index = a(args, Notification.class, 0);
                if (index > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // From API 18 (JELLY_BEAN_MR2) args[1] also holds a package and is set to
                        // the host's as well.
                        args[1] = mContext.getPackageName();
                        // The user id sits at position 5 from API 26 (O) and at position 6 below
                        // it, so the slot checked next moves with the API level.
                        int pos = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? 5 : 6;
                        // Only the values -1 and -2 in the user id slot are touched; they become 0
                        // unless the package lookup fails or com.dralerio.helper.j.a(packageInfo)
                        // holds.
                        if (args[pos] != null && ((Integer) args[pos] == -2 || (Integer) args[pos] == -1)) {
                            PackageInfo packageInfo = null;
                            try {
                                packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (packageInfo != null && !com.dralerio.helper.j.a(packageInfo)) {
                                args[pos] = 0;
                            }
                        }
                    }
                    // The caller's package is kept before args[0] is overwritten, because
                    // getConfig needs it.
                    final String originalPackage = (String) args[0];
                    args[0] = mContext.getPackageName();
                    // The config is looked up before the gates below, from the Notification
                    // exactly as the caller passed it.
                    NotificationState.Entry config = NotificationController.getInstance().getConfig((Notification) args[index], originalPackage);
                    // This check takes d.l(), the caller's id and tag, the Notification and d.a().
                    // When it holds, true is returned with the Notification and id not yet mapped.
                    if (com.dralerio.droidplugin.pm.j.c().a(com.dralerio.droidplugin.client.d.l(), (Integer) args[index - 1], (String) args[index - 2], (Notification) args[index], com.dralerio.droidplugin.client.d.a())) {
                        return true;
                    }

                    // A second gate: when r(d.l(), d.a()) yields 1, the method also returns true
                    // at this point, again before any id mapping.
                    if (com.dralerio.droidplugin.pm.j.c().r(com.dralerio.droidplugin.client.d.l(), com.dralerio.droidplugin.client.d.a()) == 1) {
                        return true;
                    }

                    // Tag and id are saved before args is rewritten, so both the record call and
                    // the IdPair use the caller's own values.
                    final String originalTag = (String) args[index - 2];
                    final int originalId = (Integer) args[index - 1];
                    final String pkg = com.dralerio.droidplugin.client.d.l();
                    // The Notification is replaced with the result of client.l.a before the record
                    // is made, so the flags passed on the next lines come from the replacement,
                    // not from the caller's object.
                    args[index] = com.dralerio.droidplugin.client.l.a(mContext, pkg, (Notification) args[index], false);
                    // With no config the importance is 1. A config whose importance is 3 passes 3
                    // instead.
                    int importance = config == null ? 1 : config.importance;
                    NotificationRecord record = com.dralerio.droidplugin.client.i.a().a(pkg, originalId, originalTag, ((Notification) args[index]).flags, importance);
                    // bindRecord is called even when record is null; the null check below only
                    // guards the argument rewrite.
                    NotificationController.getInstance().bindRecord(record, config);
                    if (record != null) {
                        args[index - 2] = record.tag;
                        args[index - 1] = record.id;
                        // The id sent to the system: the mapped one, or the caller's when no
                        // record was made.
                        sentId = record.id;
                    } else {
                        sentId = originalId;
                    }
                    // The pair is passed to hookedMethodHandler.a(...), and the after-call method
                    // reads it back with hookedMethodHandler.a() and casts it to IdPair.
                    hookedMethodHandler.a(new IdPair(sentId, originalId));
                }
            } catch (Exception e) {
                // Any exception, for example a ClassCastException from an unexpected slot type,
                // stops the rewrite where it happened; arguments already changed stay changed and
                // false is returned.
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void a(Object proxy, Method method, Object[] args, Object result, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            // Only below API 26 does the call carry an int[] id-out slot. If the system reports
            // the mapped id there, it is swapped back for the caller's id. With original 5 and
            // mapped 1001, idOut[0] 1001 becomes 5.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && args != null) {
                // index > 0 means an int[] at position 0 is never used.
                int index = indexOfArgument(args, int[].class, 0);
                if (index > 0) {
                    int[] idOut = (int[]) args[index];
                    IdPair idPair = (IdPair) hookedMethodHandler.a();
                    // A null pair, a null or empty array, or a value other than the mapped id
                    // leaves idOut as the service wrote it.
                    if (idOut != null && idPair != null && idOut.length > 0
                            && idOut[0] == idPair.mappedId) {
                        idOut[0] = idPair.originalId;
                    }
                }
            }
            // The base after-call runs on every path, after any swap.
            super.a(proxy, method, args, result, hookedMethodHandler);
        }


        /**
         * Scans forward from from and returns the first position whose element is an instance of
         * clazz. Null entries never match, because isInstance(null) is false, and a null array or
         * no match gives -1. For args {"pkg", 7, new int[1]} with int[].class and 0, it returns 2.
         */
        private int indexOfArgument(Object[] args,
                                    Class<?> clazz,
                                    int from) {
            if (args == null) {
                return -1;
            }
            for (int i = from; i < args.length; ++i) {
                if (clazz.isInstance(args[i])) {
                    return i;
                }
            }
            return -1;
        }
    }

    private class CancelNotificationWithTagHook extends com.dralerio.droidplugin.hook.c.b {

        CancelNotificationWithTagHook(Context hostContext) {
            super(hostContext, 0);
        }

        @Override
        protected boolean a(Object proxy,
                                  Method method,
                                  Object[] args,
                                  com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // Like the tag enqueue handler, it returns true at once, with nothing rewritten, when
            // isPluginInstall is false.
            if (!isPluginInstall()) {
                return true;
            }
            // Requires a String package, a String or null tag and an Integer id in the first three
            // slots; any other shape reaches the base unchanged.
            if (args != null && args.length > 2
                    && args[0] instanceof String && (args[1] == null || args[1] instanceof String) && args[2] instanceof Integer) {
                String originalTag = (String) args[1];
                int originalId = (Integer) args[2];
                final String originalPackage = (String) args[0];
                args[0] = mContext.getPackageName();
                // The three-argument lookup takes d.l() and the caller's id and tag, the same
                // values the enqueue side used when it created the record.
                NotificationRecord record = com.dralerio.droidplugin.client.i.a().a(com.dralerio.droidplugin.client.d.l(), originalId, originalTag);
                // With no record, true is returned with only args[0] rewritten, and the base is
                // not reached.
                if (record == null) {
                    return true;
                }
                args[1] = record.tag;
                args[2] = record.id;
                // The controller gets the caller's package and the record key, not the mapped id.
                NotificationController.getInstance().onCanceled(originalPackage, record.key);
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class RemoveEdgeNotificationHook extends com.dralerio.droidplugin.hook.c.b {
        RemoveEdgeNotificationHook(Context hostContext) {
            super(hostContext, 0);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // Overrides only to delegate, so the behaviour is exactly that of the base built with
            // 0.
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class EnqueueNotificationHook extends com.dralerio.droidplugin.hook.c.b {

        EnqueueNotificationHook(Context hostContext) {
            super(hostContext, 0);
        }

        @Override
        protected boolean a(Object proxy,
                                  Method method,
                                  Object[] args,
                                  com.dralerio.droidplugin.hook.c.a hookedMethodHandler) {
            // Checks only the types of the first three slots, and unlike the tag handler it never
            // consults isPluginInstall. Wrong types return false with nothing rewritten.
            if (args == null || !(args[0] instanceof String) || !(args[1] instanceof Integer) || !(args[2] instanceof Notification)) {
                return false;
            }
            final String originalPackage = (String) args[0];
            final int originalId = (Integer) args[1];

            Notification notification = (Notification) args[2];
            args[0] = mContext.getPackageName();

            // Looked up with the caller's package, saved before args[0] was replaced on the line
            // above.
            NotificationState.Entry config = NotificationController.getInstance().getConfig(notification, originalPackage);

            // Passes null as the tag, since this call carries none. A true result returns true
            // with args[0] already holding the host package.
            if (com.dralerio.droidplugin.pm.j.c().a(com.dralerio.droidplugin.client.d.l(), originalId, null, notification, com.dralerio.droidplugin.client.d.a())) {
                return true;
            }

            if (com.dralerio.droidplugin.pm.j.c().r(com.dralerio.droidplugin.client.d.l(), com.dralerio.droidplugin.client.d.a()) == 1) {
                return true;
            }

            int importance = config == null ? 1 : config.importance;

            // The record uses the flags of the caller's Notification, because here the
            // Notification is replaced only afterwards, the reverse of the tag handler's order.
            NotificationRecord record = com.dralerio.droidplugin.client.i.a().a(com.dralerio.droidplugin.client.d.l(), originalId, null, notification.flags, importance);

            NotificationController.getInstance().bindRecord(record, config);
            // Without a record, the caller's id is sent unchanged.
            if (record != null) {
                args[1] = record.id;
            }

            // Unlike the tag handler, the replacement is built with the caller's package rather
            // than d.l().
            args[2] = com.dralerio.droidplugin.client.l.a(mContext, originalPackage, notification, false);
            return false;
        }
    }

    private class CancelNotificationHook extends com.dralerio.droidplugin.hook.c.b {
        public CancelNotificationHook(Context hostContext) {
            super(hostContext, 0);
        }

        @Override
        protected boolean a(Object proxy,
                                  Method method,
                                  Object[] args,
                                  com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // Needs a String and an Integer in the first two slots. args[0] then always becomes
            // the host package, the id is swapped only when a record exists, and the base is
            // called either way.
            if (args != null && args.length > 1 && args[0] instanceof String && args[1] instanceof Integer) {
                int originalId = (Integer) args[1];
                final String originalPackage = (String) args[0];
                args[0] = mContext.getPackageName();
                // The lookup uses d.l() and a null tag, matching how the plain enqueue handler
                // created its record.
                NotificationRecord record = com.dralerio.droidplugin.client.i.a().a(com.dralerio.droidplugin.client.d.l(), originalId, null);
                if (record != null) {
                    args[1] = record.id;
                    NotificationController.getInstance().onCanceled(originalPackage, record.key);
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class CancelAllNotificationsHook extends com.dralerio.droidplugin.hook.c.b {

        CancelAllNotificationsHook(Context hostContext) {
            super(hostContext, 0);
        }

        @Override
        protected boolean a(Object proxy,
                                  Method method,
                                  Object[] args,
                                  com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // Returns true with nothing done when isPluginInstall is false.
            if (!isPluginInstall()) {
                return true;
            }
            // With a String package in args[0], both calls below run and true is returned without
            // calling the base; any other shape goes to the base unchanged.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                // The first call takes d.l(); the second takes the caller's package as passed, not
                // the host package.
                com.dralerio.droidplugin.client.i.a().a(com.dralerio.droidplugin.client.d.l());
                com.dralerio.droidplugin.pm.j.c().a((String) args[0]);
                return true;
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    /**
     * Only a constructor: the cancel name is served by the base class built with 0.
     */
    private class CancelHook extends com.dralerio.droidplugin.hook.c.b {
        public CancelHook(Context hostContext) {
            super(hostContext, 0);
        }

    }

    /**
     * Stores each public static final field of the internal layout class against its value. A
     * missing class is logged once and leaves the map as it was, and a field that cannot be
     * accessed is logged and skipped. getInt on a non-int field throws IllegalArgumentException,
     * which only the outer catch handles, so the scan stops at that field.
     */
    private static void loadLayoutNames() {
        try {
            Class layouts = Class.forName("com.android.internal.R$layout");

            Field[] fields = layouts.getDeclaredFields();

            for (Field field : fields) {
                if (Modifier.isPublic(field.getModifiers()) &&
                        Modifier.isStatic(field.getModifiers()) &&
                        Modifier.isFinal(field.getModifiers())) {

                    try {
                        // Keyed by value, so two fields with the same value keep only the name
                        // read later.
                        layoutNames.put(field.getInt(null), field.getName());
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "read com.android.internal.R$layout.%s", e, field.getName());
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "read com.android.internal.R$layout", e);
        }

    }

    /**
     * The channel hooks from here on share one rule: args[0] becomes the host package only when
     * com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a()) holds. Otherwise
     * the arguments pass through unchanged.
     */
    private class CreateNotificationChannelsHook extends com.dralerio.droidplugin.hook.c {

        /**
         * Unlike the handlers above, this base takes only the context, with no int argument.
         */
        CreateNotificationChannelsHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // A null args[0] fails the instanceof check, so a null package is forwarded as null
            // rather than swapped.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class CreateNotificationChannelGroupsHook extends com.dralerio.droidplugin.hook.c {

        /**
         * Built once per registerOHooks call for the createNotificationChannelGroups name.
         */
        CreateNotificationChannelGroupsHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                // For args {"p.a", groups}: if the check on "p.a" holds, the call goes on with the
                // host package in args[0]; if not, "p.a" is forwarded as given.
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class CreateNotificationChannelsForPackageHook extends com.dralerio.droidplugin.hook.c {
        CreateNotificationChannelsForPackageHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // Only args[0] is inspected; any later package or uid argument is forwarded as the
            // caller gave it.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class GetNotificationChannelGroupsForPackageHook extends com.dralerio.droidplugin.hook.c {
        GetNotificationChannelGroupsForPackageHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // The check is repeated on every call; nothing about a package is remembered between
            // calls.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class UpdateNotificationChannelForPackageHook extends com.dralerio.droidplugin.hook.c {
        UpdateNotificationChannelForPackageHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // Only the leading package slot can change; the channel object in later slots is
            // forwarded untouched.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class GetNotificationChannelHook extends com.dralerio.droidplugin.hook.c {
        GetNotificationChannelHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // An empty args array skips the swap because of the length check, and the base still
            // runs.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class GetNotificationChannelForPackageHook extends com.dralerio.droidplugin.hook.c {
        GetNotificationChannelForPackageHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // Same package rule as the handlers before it, applied to the single-channel lookup by
            // package.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class GetNotificationChannelGroupForPackageHook extends com.dralerio.droidplugin.hook.c {
        GetNotificationChannelGroupForPackageHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // The result of the base call is returned unchanged, so this handler only ever alters
            // the arguments.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class DeleteNotificationChannelGroupHook extends com.dralerio.droidplugin.hook.c {
        DeleteNotificationChannelGroupHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // args[0] is replaced in place in the array that the base then receives.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class DeleteNotificationChannelHook extends com.dralerio.droidplugin.hook.c {
        DeleteNotificationChannelHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // When the check on pkg is false, the caller's own package goes to the service.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class GetDeletedChannelCountHook extends com.dralerio.droidplugin.hook.c {
        GetDeletedChannelCountHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // Uses the same two-argument check as every other channel handler, with d.a() as the
            // second argument.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class GetNumNotificationChannelsForPackageHook extends com.dralerio.droidplugin.hook.c {
        GetNumNotificationChannelsForPackageHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // The count comes from the service for whichever package ends up in args[0].
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class GetNotificationChannelsForPackageHook extends com.dralerio.droidplugin.hook.c {
        GetNotificationChannelsForPackageHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // Only a String in args[0] is considered; a non-String first argument leaves the whole
            // array as given.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class AppActiveNotificationsHook extends com.dralerio.droidplugin.hook.c {
        AppActiveNotificationsHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // Registered from API 23 in registerHooks rather than in registerOHooks, but it
            // applies the same args[0] rule.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class GetNotificationChannelsHook extends com.dralerio.droidplugin.hook.c {
        GetNotificationChannelsHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // Only the first argument can be swapped; any arguments after it are passed through as
            // given.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class GetNotificationChannelGroupsHook extends com.dralerio.droidplugin.hook.c {
        GetNotificationChannelGroupsHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // When pkg passes the check, the groups are requested for the host package instead of
            // the caller's.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

    private class OnlyHasDefaultChannelHook extends com.dralerio.droidplugin.hook.c {
        OnlyHasDefaultChannelHook(Context hostContext) {
            super(hostContext);
        }

        @Override
        protected boolean a(Object proxy, Method method, Object[] args, com.dralerio.droidplugin.hook.c.a hookedMethodHandler) throws RemoteException, ClassNotFoundException, IllegalAccessException {
            // Registered in registerOHooks under onlyHasDefaultChannel, and the same package rule
            // applies.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String pkg = (String) args[0];
                if (com.dralerio.droidplugin.pm.j.c().a(pkg, com.dralerio.droidplugin.client.d.a())) {
                    args[0] = mContext.getPackageName();
                }
            }
            return super.a(proxy, method, args, hookedMethodHandler);
        }
    }

}
