/*
 * Reads a downloaded JSON file and, when it holds a "pendant" object, copies the enabled flag,
 * time window, type and url into a PendantConfig, which PendantPrefs persists. A null path, a
 * missing file or a read failure ends with nothing saved. Missing fields take the optX defaults:
 * false, 0 or an empty string.
 */
package magic;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class PendantConfigLoader {
    public static void loadPendantConfig(String filePath, Context context) {
        String config = null;
        if (filePath != null) {
            FileInputStream inputStream = null;
            try {
                File file = new File(filePath);
                if (!file.exists()) {
                    return;
                }
                inputStream = new FileInputStream(file);
                config = IoUtils.readText(inputStream);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // This also runs on the early return above, when inputStream is still null.
                IoUtils.closeQuietly(inputStream);
            }
            if (config != null) {
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    JSONObject configObject = jsonObject.optJSONObject("pendant");
                    // Without a "pendant" object the stored prefs are left unchanged.
                    if (configObject != null) {
                        PendantConfig pendantConfig = new PendantConfig();
                        pendantConfig.enabled = configObject.optBoolean("enabled");
                        pendantConfig.startTime = configObject.optLong("start_time");
                        pendantConfig.endTime = configObject.optLong("end_time");
                        pendantConfig.type = configObject.optInt("type");
                        pendantConfig.url = configObject.optString("url");
                        PendantPrefs.save(pendantConfig);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
