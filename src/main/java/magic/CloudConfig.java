package magic;

import android.content.Context;

import com.qihoo.magic.DockerApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The cloud config files: the copy the cloud delivered into the app's files folder, else the one shipped in
 * the assets.
 */
public class CloudConfig {

    private static final CloudConfig instance = new CloudConfig();

    public static CloudConfig getInstance() {
        return instance;
    }

    /** The file as JSON; null when neither copy reads as JSON. */
    public static JSONObject loadJson(String fileName) {
        Context context = DockerApplication.getAppContext();
        InputStream in = null;
        try {
            File delivered = context.getFileStreamPath(fileName);
            in = delivered.isFile() ? new FileInputStream(delivered) : context.getAssets().open(fileName);
            return new JSONObject(IoUtils.readText(in));
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public boolean isAdEnabled() {
        JSONObject config = loadJson("cloud_config.json");
        return config != null && config.optBoolean("ad_enabled");
    }
}
