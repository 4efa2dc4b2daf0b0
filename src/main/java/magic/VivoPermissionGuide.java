/*
 * Detects the device ROM release from system properties, then maps numeric permission methods to
 * the ROM's own settings screens and reads each permission's current state from system services
 * and content providers. detectRom must run before loadRules and the other calls, because it fills
 * the static romVersion, romVersionCode and funtouchLite values that PermissionRules.init and most
 * branches here compare against. loadRules builds the static tables in PermissionRules and seeds
 * PermissionStore. getPermissionState later queries the live state and records it through
 * PermissionRecorder. startAuthGuide launches the screen chosen for a method and reports the
 * launch, while hasAuthActivity resolves the same target component to say whether that screen
 * exists.
 */
package magic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each public entry point branches on the ROM release string, so the same method number can open a
 * different component on 2.x, 3.0 and 3.1/3.2 builds.
 */
public class VivoPermissionGuide extends BaseAuthGuide {

    /**
     * Set from RomInfo by detectRom; null until detectRom has run.
     */
    private String romName;

    /**
     * Full version string from RomInfo; only its first three characters drive behaviour, through
     * romVersion.
     */
    private String romVersionName;

    /**
     * 301 to 305 for releases 2.5, 2.6, 3.0, 3.1 and 3.2, and 0 until detectRom matches one of
     * them. Static so the nested PermissionRules.init can pick RomRule entries by it.
     */
    private static int romVersionCode = 0;

    /**
     * First three characters of romVersionName, such as "3.1" from "3.1.5"; every branch compares
     * against these exact strings.
     */
    private static String romVersion = "";

    /**
     * Becomes true only when the build display id equals the lite build string, and is never
     * reset; most branches then use the same screens as 2.5 and 2.6.
     */
    private static boolean funtouchLite = false;

    /**
     * Starts true and is only ever cleared, by an unrecognised release or an exception in
     * detectRom.
     */
    private boolean supported = true;

    @Override
    public void loadRules(List<RomRule> rules) {
        PermissionRules.init(rules);
        Iterator<Map.Entry<Integer, Integer>> iterator = PermissionRules.permissionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            int id = entry.getKey();
            if (entry.getValue() == -1) {
                PermissionStore.setState(id, 6);
            } else if (PermissionStore.getState(id) == 0) {
                PermissionStore.setState(id, 3);
            }
        }
    }

    @Override
    public boolean detectRom() {
        // Name and version are stored before the try block, so getRomName and getRomVersionName
        // return them even when the release is rejected.
        Pair<String, String> pair = RomInfo.getRomNameAndVersion();
        romName = pair.first;
        romVersionName = pair.second;
        try {
            // Checked first and independently of the version string, so a lite build is flagged
            // even if its release number is then rejected.
            String id = RomInfo.getProperty("ro.vivo.os.build.display.id");
            if (!TextUtils.isEmpty(id) && id.equals("Funtouch OS_3.0 Lite")) {
                funtouchLite = true;
            }
            // Needs at least three characters to cut the release prefix. Example: "3.2.1" gives
            // romVersion "3.2" and code 305, while "4.0" leaves supported false and romVersionCode
            // at whatever it held before.
            if (!TextUtils.isEmpty(romVersionName) && romVersionName.length() >= 3) {
                romVersion = romVersionName.substring(0, 3);
                if (HostConfig.debug) {
                    Logger2.debug(HostConfig.TAG, "romVersion:" + romVersion);
                }
                if ("2.5".equals(romVersion)) {
                    romVersionCode = 301;
                } else if ("2.6".equals(romVersion)) {
                    romVersionCode = 302;
                } else if ("3.0".equals(romVersion)) {
                    romVersionCode = 303;
                } else if ("3.1".equals(romVersion)) {
                    romVersionCode = 304;
                } else if ("3.2".equals(romVersion)) {
                    romVersionCode = 305;
                } else {
                    supported = false;
                }
            } else {
                supported = false;
            }
        } catch (Exception e) {
            Logger2.error(HostConfig.TAG, e.getMessage(), e);
            supported = false;
        }
        return supported;
    }

    /**
     * Uses a fixed report key regardless of the caller, unlike the other open helpers, which take
     * one.
     */
    private void openHighConsumptionSettings(int method) {
        Logger2.debug(HostConfig.TAG, "openBackgroundHighConsumption()");
        Intent intent = new Intent();
        intent.setClassName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
        // Needed because HostConfig.context is used to start the activity and may not be an
        // Activity; starting one from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the component is missing, startActivity throws before the report line runs;
        // startAuthGuide catches that and returns false.
        HostConfig.context.startActivity(intent);
        HostConfig.reporter.report(2, method, "authguide_float_tip_vivo_background");
    }

    /**
     * Opens the system app-details screen for the host package, passed in the "package" extra;
     * used for the notification method on 2.x, 3.0 and 3.1.
     */
    private void openInstalledAppDetails(int method, String reportKey) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("package", HostConfig.packageName);
        HostConfig.context.startActivity(intent);
        HostConfig.reporter.report(2, method, reportKey);
    }

    /**
     * Opens the status-bar notification settings screen used on 3.2 for method 28; no package
     * extra is passed.
     */
    private void openNotificationSettings(int method, String reportKey) {
        Intent intent = new Intent();
        intent.setClassName("com.android.systemui", "com.vivo.systemui.statusbar.notification.settings.StatusbarSettingActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HostConfig.context.startActivity(intent);
        HostConfig.reporter.report(2, method, reportKey);
    }

    /**
     * Per-app permission detail page in the com.iqoo.secure package, given the host package name
     * and app title as extras; used on 2.x and 3.0 builds.
     */
    private void openNormalAuthSetting(int method, String reportKey) {
        Logger2.debug(HostConfig.TAG, "openNormalAuthSetting()");
        Intent intent = new Intent();
        intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
        intent.putExtra("packagename", HostConfig.packageName);
        intent.putExtra("title", HostConfig.appName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HostConfig.context.startActivity(intent);
        HostConfig.reporter.report(2, method, reportKey);
    }

    /**
     * Same extras as openNormalAuthSetting, but aimed at the com.vivo.permissionmanager package,
     * which 3.1 and 3.2 builds use.
     */
    private void openNormalAuthSettingV3(int method, String reportKey) {
        Logger2.debug(HostConfig.TAG, "openNormalAuthSettingV3()");
        Intent intent = new Intent();
        intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
        intent.putExtra("packagename", HostConfig.packageName);
        intent.putExtra("title", HostConfig.appName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HostConfig.context.startActivity(intent);
        HostConfig.reporter.report(2, method, reportKey);
    }

    /**
     * Launcher screen for shortcut-install permission, opened for method 26 on every release
     * except 3.2.
     */
    private void openShortCutActivity(int method, String reportKey) {
        Logger2.debug(HostConfig.TAG, "openShortCutActivity()");
        Intent intent = new Intent();
        intent.setClassName("com.bbk.launcher2", "com.bbk.launcher2.installshortcut.PurviewActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HostConfig.context.startActivity(intent);
        HostConfig.reporter.report(2, method, reportKey);
    }

    /**
     * Main screen of com.iqoo.secure, opened when no per-app page is used: on 2.x or lite builds,
     * and for method 7 outside 3.2.
     */
    private void openSecureMainActivity(int method, String reportKey) {
        Logger2.debug(HostConfig.TAG, "openSecureMainActivity()");
        Intent intent = new Intent();
        intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HostConfig.context.startActivity(intent);
        HostConfig.reporter.report(2, method, reportKey);
    }

    /**
     * Permission tab screen opened for method 7 on 3.2.
     */
    private void openPurviewTabActivity(int method, String reportKey) {
        Logger2.debug(HostConfig.TAG, "openPurviewTabActivity()");
        Intent intent = new Intent();
        intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HostConfig.context.startActivity(intent);
        HostConfig.reporter.report(2, method, reportKey);
    }

    /**
     * Reads the shortcut permission from the launcher's favorites rows and maps it to a state: low
     * four bits 0 gives 1, 1 gives 2 and 2 gives 8; anything else, no rows or any error gives 3.
     * The lookup is by the host app's label, retried once with a fixed alternate title when the
     * first yields nothing. Example: a row value 0x21 has low bits 1, so the result is 2.
     */
    private int getShortcutPermission(String packageName) {
        try {
            // packageName is used only to get this launch intent; if it is null, both lookups
            // return empty lists and the result is 3.
            Intent intentLaunch = HostConfig.context.getPackageManager().getLaunchIntentForPackage(packageName);
            PackageManager pm = HostConfig.context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(HostConfig.packageName, 0);
            String title = appInfo.loadLabel(pm).toString();
            List<Integer> permissionList = queryShortcutPermissions(HostConfig.context, title, intentLaunch);
            if (permissionList == null || permissionList.size() <= 0) {
                permissionList = queryShortcutPermissions(HostConfig.context, " 360卫士", intentLaunch);
            }
            if (permissionList != null && permissionList.size() > 0) {
                // Rows are checked in cursor order and the first one with a known low value
                // decides; rows with other values are skipped.
                for (int state : permissionList) {
                    // the launcher keeps the shortcut permission in the low four bits
                    int permission = state & 0xF;
                    if (permission == 0) {
                        return 1;
                    } else if (permission == 1) {
                        return 2;
                    } else if (permission == 2) {
                        return 8;
                    }
                }
            }
        } catch (Throwable t) {
            Logger2.error(HostConfig.TAG, t.getMessage(), t);
        }

        return 3;
    }

    /**
     * Always returns a list, never null: it is empty when intent or context is null, when no row
     * matches, or when the query throws. The intent is only checked for null and is not part of
     * the query.
     */
    private List<Integer> queryShortcutPermissions(Context context, String title, Intent intent) {
        Cursor c = null;
        List<Integer> permissionList = new ArrayList<>();
        if (intent != null && context != null) {
            try {
                String selection = null;
                String[] selectionArgs = null;
                // With an empty title the selection stays null, so every favorites row is read.
                if (!TextUtils.isEmpty(title)) {
                    selection = String.format("title=?");
                    selectionArgs = new String[]{title};
                }
                // The authority comes from AuthorityHelper, so the URI follows whichever launcher
                // provider it reports.
                c = context.getContentResolver().query(Uri.parse("content://" + AuthorityHelper.getAuthority(context) + "/favorites?notify=true"), new String[]{"shortcutPermission"}, selection, selectionArgs, null);
                if (c != null) {
                    int permissionIndex = c.getColumnIndex("shortcutPermission");
                    while (c.moveToNext()) {
                        permissionList.add(c.getInt(permissionIndex));
                    }
                }
            } catch (Throwable t) {
                Logger2.error(HostConfig.TAG, t.getMessage(), t);
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Throwable closeError) {
                        Logger2.error(HostConfig.TAG, closeError.getMessage(), closeError);
                    }
                }

            }
        }
        return permissionList;
    }

    @Override
    public boolean startAuthGuide(int method) {
        Logger2.debug(HostConfig.TAG, "VIVORom.startAuthGuide()");
        boolean opened = false;
        try {
            switch (method) {
                // Float-window guide; a release matching none of the branches leaves the result
                // false.
                case 5:
                    if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || funtouchLite) {
                        openSecureMainActivity(method, "authguide_float_tip_vivo_float_windows_v2");
                        opened = true;
                    } else if ("3.0".equals(romVersion)) {
                        openNormalAuthSetting(method, "authguide_float_tip_vivo_float_windows_v3");
                        opened = true;
                    } else if ("3.1".equals(romVersion) || "3.2".equals(romVersion)) {
                        openNormalAuthSettingV3(method, "authguide_float_tip_vivo_float_windows_v3");
                        opened = true;
                    }
                    break;
                case 7:
                    // Skipped on non-lite 3.1, where loadRules mapped method 7 to -1; every other
                    // release opens a screen.
                    if (funtouchLite || !"3.1".equals(romVersion)) {
                        if ("3.2".equals(romVersion)) {
                            openPurviewTabActivity(method, "authguide_float_tip_app_info_v32");
                            opened = true;
                        } else {
                            openSecureMainActivity(method, "authguide_float_tip_app_info");
                            opened = true;
                        }
                    }
                    break;
                case 11:
                    if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || funtouchLite) {
                        openSecureMainActivity(method, "authguide_float_tip_vivo_autostart_v2");
                        opened = true;
                    } else if ("3.0".equals(romVersion)) {
                        openNormalAuthSetting(method, "authguide_float_tip_vivo_autostart_v3");
                        opened = true;
                    } else if ("3.1".equals(romVersion) || "3.2".equals(romVersion)) {
                        openNormalAuthSettingV3(method, "authguide_float_tip_vivo_autostart_v3");
                        opened = true;
                    }
                    break;
                case 12:
                    // Opened on every release without a version check.
                    openHighConsumptionSettings(method);
                    opened = true;
                    break;
                case 24:
                    // Usage access and notification access (27) go through the base class's shared
                    // screens.
                    opened = super.openAuthGuide(method, "authguide_float_tip_vivo_usage");
                    break;
                case 26:
                    // Only 3.2 uses the per-app page; all other releases, including unrecognised
                    // ones, use the launcher screen.
                    if ("3.2".equals(romVersion)) {
                        openNormalAuthSettingV3(method, "authguide_float_tip_short_cut_v32");
                        opened = true;
                    } else {
                        openShortCutActivity(method, "authguide_float_tip_short_cut");
                        opened = true;
                    }
                    break;
                case 27:
                    opened = super.openAuthGuide(method, "authguide_float_tip_vivo_notification");
                    break;
                case 28:
                    if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || funtouchLite) {
                        // Here the flag is set before the launch, but a failed launch still ends
                        // false through the catch block.
                        opened = true;
                        openInstalledAppDetails(method, "authguide_float_tip_vivo_allow_notification_V2");
                    } else if ("3.0".equals(romVersion) || "3.1".equals(romVersion)) {
                        openInstalledAppDetails(method, "authguide_float_tip_vivo_allow_notification_V3");
                        opened = true;
                    } else if ("3.2".equals(romVersion)) {
                        openNotificationSettings(method, "authguide_float_tip_vivo_allow_notification_V32");
                        opened = true;
                    } else {
                        // An unrecognised release counts as handled without opening anything.
                        opened = true;
                    }
                    break;
                case 43:
                // Methods 43 and 44 have no screen and always return false.
                case 44:
                    break;
                case 82:
                    // Always reported as opened, even on releases where openCleanLock only sends a
                    // report.
                    openCleanLock(method);
                    opened = true;
                    break;
                default:
                    // State 6 is what loadRules assigns to methods mapped to -1, so those fall
                    // through and return false; an unrecognised release returns true without
                    // launching.
                    if (PermissionStore.getState(method) != 6) {
                        if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || funtouchLite) {
                            openNormalAuthSetting(method, "authguide_float_tip_vivo_normal_auth_v2");
                            opened = true;
                        } else if ("3.0".equals(romVersion)) {
                            openNormalAuthSetting(method, "authguide_float_tip_vivo_normal_auth_v3");
                            opened = true;
                        } else if ("3.1".equals(romVersion) || "3.2".equals(romVersion)) {
                            openNormalAuthSettingV3(method, "authguide_float_tip_vivo_normal_auth_v3");
                            opened = true;
                        } else {
                            opened = true;
                        }
                    }
            }
        } catch (Exception e) {
            Logger2.error(HostConfig.TAG, e.getMessage(), e);
            opened = false;
        }
        return opened;
    }

    @Override
    public boolean hasAuthActivity(int method) {
        try {
            PackageManager pm = HostConfig.context.getPackageManager();
            Intent intent = new Intent();
            // Method 11 is handled by the release chain at the bottom, which picks the same
            // targets as startAuthGuide's case 11.
            if (method != 11) {
                if (method == 5) {
                    if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || funtouchLite) {
                        intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
                    } else if ("3.0".equals(romVersion)) {
                        intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
                    } else if ("3.1".equals(romVersion) || "3.2".equals(romVersion)) {
                        intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                    }
                } else if (method == 12) {
                    intent.setClassName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
                } else if (method == 7) {
                    // Same rule as startAuthGuide case 7 and PermissionRules.init, which maps 7 to
                    // -1 on non-lite 3.1.
                    if (!funtouchLite && "3.1".equals(romVersion)) {
                        return false;
                    }

                    if ("3.2".equals(romVersion)) {
                        intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
                    } else {
                        intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
                    }
                } else if (method == 26) {
                    if ("3.2".equals(romVersion)) {
                        intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                    } else {
                        intent.setClassName("com.bbk.launcher2", "com.bbk.launcher2.installshortcut.PurviewActivity");
                    }
                } else {
                    if (method == 24) {
                        return super.canOpenUsage();
                    }

                    if (method == 27) {
                        return super.canOpenNotification();
                    }

                    if (method == 28) {
                        if ("3.2".equals(romVersion)) {
                            intent.setClassName("com.android.systemui", "com.vivo.systemui.statusbar.notification.settings.StatusbarSettingActivity");
                        } else {
                            intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                        }
                    } else {
                        if (method == 82) {
                            if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || funtouchLite) {
                                intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
                            } else {
                                // On these releases openCleanLock only reports, so there is no
                                // screen to resolve.
                                return true;
                            }
                        } else if (PermissionRules.permissionMap.containsKey(method) && PermissionRules.permissionMap.get(method) != -1 && PermissionStore.getState(method) != 6) {
                            if (!"3.1".equals(romVersion) && !"3.2".equals(romVersion)) {
                                intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
                            } else {
                                intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                            }
                        }
                    }
                }
            } else if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || funtouchLite) {
                intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
            } else if ("3.0".equals(romVersion)) {
                intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
            } else if ("3.1".equals(romVersion) || "3.2".equals(romVersion)) {
                intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            }

            // resolveActivity returns null when no installed component matches, which leads to
            // false.
            ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
            if (resolveInfo != null) {
                return true;
            }
        } catch (Exception e) {
            // Errors are logged only in debug builds, and the method then returns false.
            if (HostConfig.debug) {
                Logger2.error(HostConfig.TAG, e.getMessage(), e);
            }
        }

        return false;
    }

    @Override
    public boolean hasCustomRule(int method) {
        return PermissionRules.ruleOverrides.containsKey(method);
    }

    @Override
    public int getCustomRule(int method) {
        return PermissionRules.ruleOverrides.containsKey(method) ? PermissionRules.ruleOverrides.get(method) : 3;
    }

    @Override
    public int getPermissionState(int method) {
        int permit = PermissionStore.getState(method);
        int ret;
        if (method != 44 && method != 43) {
            if (method == 11) {
                // The first provider is asked first; the second is tried only when the first gives
                // no answer (3), for example when it returns no cursor.
                ret = PermissionRules.queryForbidBgStartState();
                if (ret == 3) {
                    ret = PermissionRules.queryBgStartUpState();
                }

                if (ret != 3) {
                    PermissionRecorder.record(method, ret);
                    permit = ret;
                }
            } else if (method == 5) {
                ret = PermissionRules.queryFloatWindowState();
                if (ret != 3) {
                    PermissionRecorder.record(method, ret);
                    permit = ret;
                }
            } else if (method != 28 && method != 12 && method != 25 && method != 7) {
                if (method == 26) {
                    ret = this.getShortcutPermission(HostConfig.context.getPackageName());
                    if (ret != 3) {
                        PermissionRecorder.record(method, ret);
                        permit = ret;
                    }
                } else if (method != 8 && method != 10) {
                    // Methods 24, 27, 66 and 71 take the base class default; method 82 returns its
                    // stored state without recording.
                    if (method != 24 && method != 27 && method != 66 && method != 71) {
                        if (method == 82) {
                            return permit;
                        }

                        if (PermissionRules.permissionMap.containsKey(method) && PermissionRules.permissionMap.get(method) != -1) {
                            // A host package on the service's trusted list counts as granted (1)
                            // without asking for the single permission.
                            if (PermissionRules.isTrustedApp()) {
                                PermissionRecorder.record(method, 1);
                                return 1;
                            }

                            ret = PermissionRules.resolvePermission(method);
                            // Translation of the service result depends on the release. On 2.5 to
                            // 3.2, 0 or 1 gives 1, 2 gives 2, 3 gives 8, and other values keep the
                            // stored state. On other releases 0 gives 1, -1 gives 2, 4 gives 5 and
                            // 1 gives 8. Example: on 3.1 a result of 3 yields 8.
                            if (!"2.5".equals(romVersion) && !"2.6".equals(romVersion) && !"3.0".equals(romVersion) && !"3.1".equals(romVersion) && !"3.2".equals(romVersion)) {
                                if (ret == 0) {
                                    permit = 1;
                                } else if (ret == -1) {
                                    permit = 2;
                                } else if (ret == 4 || ret == 0) {
                                    permit = 5;
                                } else if (ret == 1) {
                                    permit = 8;
                                }
                            } else if (ret != 1 && ret != 0) {
                                if (ret == 2) {
                                    permit = 2;
                                } else if (ret == 3) {
                                    permit = 8;
                                }
                            } else {
                                permit = 1;
                            }
                        }
                    } else {
                        permit = super.getDefaultState(method);
                    }

                    // Recorded even when the method is not in permissionMap, in which case the
                    // stored state is recorded unchanged.
                    PermissionRecorder.record(method, permit);
                }
            }
        } else {
            permit = super.getDefaultState(method);
            PermissionRecorder.record(43, permit);
            PermissionRecorder.record(44, permit);
        }

        return permit;
    }

    @Override
    public boolean isNoPromptItem(int method) {
        return method == 66 || method == 71;
    }

    @Override
    public void onReset() {
    }

    /**
     * On 2.x and lite builds opens the whitelist screen and reports with first argument 2 like the
     * other helpers; on every other release it opens nothing and only reports, with first argument
     * 4 and a different key.
     */
    private void openCleanLock(int method) {
        Logger2.debug(HostConfig.TAG, "openCleanLockActivity()");
        if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || funtouchLite) {
            Intent intent = new Intent();
            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HostConfig.context.startActivity(intent);
            HostConfig.reporter.report(2, method, "authguide_float_tip_clean_clock");
        } else {
            HostConfig.reporter.report(4, method, "letv_vivo_oppo_miui_clean_lock_v1");
        }
    }

    @Override
    public String getRomName() {
        return this.romName;
    }

    @Override
    public String getRomVersionName() {
        return this.romVersionName;
    }

    @Override
    public int getRomVersionCode() {
        return romVersionCode;
    }

    /**
     * Static rule tables and permission queries shared by all instances of the guide. init must
     * run after detectRom, because it reads funtouchLite, romVersion and romVersionCode.
     */
    static class PermissionRules {

        /**
         * Maps a method number to the id passed to the permission service's getPermissionResult;
         * -1 means no such id, and loadRules turns it into stored state 6.
         */
        public static Map<Integer, Integer> permissionMap;

        /**
         * Method number to custom rule value, returned by getCustomRule.
         */
        public static Map<Integer, Integer> ruleOverrides;

        public static void init(List<RomRule> rules) {
            // Fresh maps on every call, so entries from an earlier loadRules cannot remain.
            permissionMap = new HashMap<>();
            ruleOverrides = new HashMap<>();
            permissionMap.put(1, 0);
            permissionMap.put(2, 4);
            permissionMap.put(3, 8);
            permissionMap.put(4, 10);
            permissionMap.put(5, 1);
            permissionMap.put(6, 13);
            permissionMap.put(8, -1);
            permissionMap.put(9, 14);
            permissionMap.put(10, -1);
            permissionMap.put(11, 1);
            permissionMap.put(12, 1);
            permissionMap.put(13, 2);
            permissionMap.put(14, 1);
            permissionMap.put(15, 3);
            permissionMap.put(16, 4);
            permissionMap.put(17, 9);
            permissionMap.put(18, 5);
            permissionMap.put(19, 12);
            permissionMap.put(20, 16);
            permissionMap.put(21, 18);
            permissionMap.put(22, 19);
            permissionMap.put(23, 5);
            permissionMap.put(24, 100);
            permissionMap.put(25, -1);
            permissionMap.put(26, 1);
            permissionMap.put(27, 1);
            permissionMap.put(28, 1);
            permissionMap.put(43, 1);
            permissionMap.put(44, 1);
            permissionMap.put(82, 1);
            // Method 7 has no permission id only on non-lite 3.1, matching the checks in
            // startAuthGuide and hasAuthActivity.
            if (!funtouchLite && "3.1".equals(romVersion)) {
                permissionMap.put(7, -1);
            } else {
                permissionMap.put(7, 1);
                ruleOverrides.put(7, 4);
            }

            ruleOverrides.put(4, 5);
            ruleOverrides.put(1, 5);
            ruleOverrides.put(28, 5);
            ruleOverrides.put(5, 5);
            ruleOverrides.put(26, 5);
            ruleOverrides.put(82, 5);
            // Only rules whose version code equals the detected code apply; they are written after
            // the defaults, so they replace them, and among matching rules the later one wins for
            // the same key. Example: on 3.1 (304) a rule for 304 that maps 1 to 2 makes
            // getCustomRule(1) return 2. Before detection the code is 0, so only rules for 0
            // match.
            if (rules != null) {
                Iterator<RomRule> ruleIterator = rules.iterator();

                while (ruleIterator.hasNext()) {
                    RomRule rule = ruleIterator.next();
                    if (rule.getVersionCode() == romVersionCode) {
                        Iterator<Map.Entry<Integer, Integer>> entryIterator = rule.getOverrides().entrySet().iterator();

                        while (entryIterator.hasNext()) {
                            Map.Entry<Integer, Integer> entry = entryIterator.next();
                            int key = entry.getKey();
                            int value = entry.getValue();
                            ruleOverrides.put(key, value);
                        }
                    }
                }

            }
        }

        /**
         * Calls the ROM permission service by reflection: getAppPermission(host package), then
         * getPermissionResult(id) on the object it returns. Any exception, including a null
         * service failing at getClass, is logged and yields 0.
         */
        private static int queryAppPermissionResult(int id) {
            int ret = 0;

            try {
                Object vps = HostConfig.context.getSystemService("vivo_permission_service");
                Object appPermission = vps.getClass().getDeclaredMethod("getAppPermission", String.class).invoke(vps, HostConfig.packageName);
                ret = (Integer) appPermission.getClass().getDeclaredMethod("getPermissionResult", Integer.TYPE).invoke(appPermission, id);
            } catch (Exception e) {
                Logger2.error(HostConfig.TAG, e.getMessage(), e);
            }

            return ret;
        }

        /**
         * Returns true only when some entry of the service's trusted-app list reports the host
         * package name; any reflective failure gives false.
         */
        private static Boolean isTrustedApp() {
            try {
                Object vps = HostConfig.context.getSystemService("vivo_permission_service");
                List trustedAppList = (List) vps.getClass().getDeclaredMethod("getTrustedAppList").invoke(vps);
                for (int i = 0; i < trustedAppList.size(); i++) {
                    String packageName = (String) trustedAppList.get(i).getClass().getDeclaredMethod("getPackageName").invoke(trustedAppList.get(i));
                    if (packageName.equals(HostConfig.context.getPackageName())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                Logger2.error(HostConfig.TAG, e.getMessage(), e);
            }

            return false;
        }

        /**
         * Unmapped methods and -1 entries other than method 5 give 0, which getPermissionState
         * turns into 1.
         */
        public static int resolvePermission(int permission) {
            if (permissionMap.containsKey(permission)) {
                int id = permissionMap.get(permission);
                if (id != -1) {
                    return queryAppPermissionResult(id);
                } else if (permission == 5) {
                    return queryFloatWindowState();
                }
            }

            return 0;
        }

        /**
         * 1 when the provider has a row for the host package, 2 when it returns a cursor with no
         * rows, and 3 when it returns no cursor or throws.
         */
        private static int queryForbidBgStartState() {
            try {
                Uri uri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist");
                Cursor c = HostConfig.context.getContentResolver().query(uri, null, "pkgname=?", new String[]{HostConfig.context.getPackageName()}, null);
                if (c != null) {
                    return c.getCount() > 0 ? 1 : 2;
                }
            } catch (Exception e) {
                Logger2.error(HostConfig.TAG, e.getMessage(), e);
            }

            return 3;
        }

        /**
         * Reads currentstate from the first matching row: 1 maps to 2 and any other value to 1; no
         * row, no cursor or an error gives 3.
         */
        private static int queryBgStartUpState() {
            try {
                Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/bg_start_up_apps");
                Cursor c = HostConfig.context.getContentResolver().query(uri, new String[]{"currentstate"}, "pkgname=?", new String[]{HostConfig.context.getPackageName()}, null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    if (c.getInt(0) == 1) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            } catch (Exception e) {
                Logger2.error(HostConfig.TAG, e.getMessage(), e);
            }

            return 3;
        }

        /**
         * Returns the named column from the last row matching the host package, or an empty string
         * when the cursor is null or has no rows.
         */
        private static String queryProviderString(String uriString, String columnName) {
            String result = "";

            try {
                Uri uri = Uri.parse(uriString);
                Cursor c = HostConfig.context.getContentResolver().query(uri, null, "pkgname='" + HostConfig.packageName + "'", null, null);
                if (c != null && c.moveToFirst()) {
                    do {
                        result = c.getString(c.getColumnIndex(columnName));
                    } while (c.moveToNext());
                } else {
                    result = "";
                }
            } catch (Exception e) {
                Logger2.error(HostConfig.TAG, e.getMessage(), e);
            }

            return result;
        }

        /**
         * Tries the com.iqoo.secure provider's column first and falls back to the permission
         * manager's provider when that gives nothing. Mode 0 gives 1, mode 1 gives 2, and other
         * numbers or no value give 3. Example: a currentmode of "1" from the second provider
         * yields 2.
         */
        private static int queryFloatWindowState() {
            String state = queryProviderString("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp", "currentlmode");
            int ret = 3;
            if (TextUtils.isEmpty(state)) {
                state = queryProviderString("content://com.vivo.permissionmanager.provider.permission/float_window_apps", "currentmode");
            }

            if (TextUtils.isEmpty(state)) {
                ret = 3;
            } else {
                int value = Integer.valueOf(state);
                if (value == 0) {
                    ret = 1;
                } else if (value == 1) {
                    ret = 2;
                }
            }

            return ret;
        }
    }
}
