/*
 * Measures and deletes plugin storage under the host's data directory, laid out as
 * root/userId/package/kind. size and delete walk the tree recursively, and each call rebuilds the
 * path from PluginApplication's context.
 */
package lanrovex;

import android.os.Bundle;

import com.dralerio.droidplugin.PluginApplication;

import java.io.File;

/**
 * Storage figures of the plugins' data, kept under the app's "Plugin" folder as userId/package/{data,cache}.
 */
public final class DockerStorageHelper {

    private static File root() {
        return new File(PluginApplication.getAppContext().getFilesDir().getParentFile(), "Plugin");
    }

    private static File dir(String pkg, int userId, String kind) {
        return new File(root(), userId + "/" + pkg + "/" + kind);
    }

    public static long getDockerDataSize() {
        return size(root());
    }

    public static Bundle getAllAppStorageInfo() {
        Bundle bundle = new Bundle();
        // listFiles gives null for a missing root, so an absent folder yields an empty Bundle.
        File[] users = root().listFiles();
        for (int i = 0; users != null && i < users.length; i++) {
            File[] pkgs = users[i].listFiles();
            for (int k = 0; pkgs != null && k < pkgs.length; k++) {
                // Sums across users, so a package present for users 0 and 10 gets one entry
                // holding the total of both folders.
                bundle.putLong(pkgs[k].getName(), bundle.getLong(pkgs[k].getName()) + size(pkgs[k]));
            }
        }
        return bundle;
    }

    public static Bundle getAppStorageInfo(String pkg, int userId) {
        Bundle bundle = new Bundle();
        bundle.putLong("data", size(dir(pkg, userId, "data")));
        bundle.putLong("cache", size(dir(pkg, userId, "cache")));
        return bundle;
    }

    public static boolean clearDataStorage(String pkg, int userId) {
        return delete(dir(pkg, userId, "data"));
    }

    public static boolean clearCacheStorage(String pkg, int userId) {
        return delete(dir(pkg, userId, "cache"));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        // A plain file, or a missing or unreadable directory, counts as its length, and
        // File.length gives 0 for a path that does not exist.
        if (children == null) {
            return file.length();
        }
        long sum = 0;
        for (File child : children) {
            sum += size(child);
        }
        return sum;
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        // Children go first because a non-empty directory cannot be removed. Their results are
        // ignored, and an already missing path counts as success.
        return !file.exists() || file.delete();
    }
}
