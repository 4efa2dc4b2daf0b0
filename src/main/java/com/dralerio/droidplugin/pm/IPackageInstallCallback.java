package com.dralerio.droidplugin.pm;

/**
 * Told the result of a plugin install or delete.
 */
public interface IPackageInstallCallback {
    void onFinished(String packageName, int returnCode);
}
