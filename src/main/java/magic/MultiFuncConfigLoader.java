/*
 * Builds the list of function cards from a JSON array in a bundled asset, then starts a background
 * download for any icon not yet on external storage. Type 1 entries carry an account string from
 * extras. Type 2 entries carry a RecommendApp whose APK path lies in the app folder on external
 * storage. Other types are skipped. The list is returned before the icons finish downloading, so
 * MultiFuncItem may not find an icon file yet.
 */
package magic;

import android.os.Environment;
import android.text.TextUtils;

import com.qihoo.magic.DockerApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MultiFuncConfigLoader {
    /**
     * Any exception while reading or parsing stops the loop. The items added so far are returned,
     * possibly none, and no icon download starts.
     */
    public static List<MultiFuncInfo> loadItems() {
        List<MultiFuncInfo> result = new ArrayList<>();

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/360docker/";
        File basePath = new File(path);
        // mkdir creates only the last directory level, and its result is ignored.
        if (!basePath.exists()) {
            basePath.mkdir();
        }
        String configStr;
        try {
            InputStream in = AssetUtils.open(DockerApplication.getAppContext(), "multi_func_card_config.dat");
            configStr = StreamUtils.readString(in);
            JSONArray array = new JSONArray(configStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                int type = json.optInt("type");
                String title = json.optString("name");
                String iconUrl = json.optString("iconUrl");
                String iconMd5 = json.optString("iconMd5");
                JSONObject extra = json.optJSONObject("extras");
                // optInt gives 0 when type is absent, which matches neither branch.
                if (type == 1) {
                    String account = extra.optString("account");
                    MultiFuncInfo item = new MultiFuncInfo(title, type, iconUrl, iconMd5, account);
                    result.add(item);
                } else if (type == 2) {
//                    {"type":2, "name":"", "iconUrl":"", "iconMd5":"", "extras":{"name":"", "url":"", "pkg":""}}
                    String appName = extra.optString("name");
                    String url = extra.optString("url");
                    // The APK file is named after the app name from extras; for example, the name
                    // Foo gives the folder path plus /Foo.apk.
                    String localPath = basePath + File.separator + appName + ".apk";
                    String pkgName = extra.optString("pkg");
                    RecommendApp appItem = new RecommendApp(appName, url, localPath, pkgName);
                    MultiFuncInfo item = new MultiFuncInfo(title, type, iconUrl, iconMd5, appItem);
                    result.add(item);
                }
            }

            // 下载图标
            downloadIcons(result);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Starts a new thread on each call, and does nothing for a null or empty list.
     */
    private static void downloadIcons(final List<MultiFuncInfo> items) {
        if (items != null && items.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File sdRoot = Environment.getExternalStorageDirectory();
                    File appRoot = new File(sdRoot, "360docker");
                    if (!appRoot.exists()) {
                        appRoot.mkdir();
                    }
                    File officialDir = new File(appRoot, "OfficialAccount");
                    if (!officialDir.exists()) {
                        officialDir.mkdir();
                    }

                    for (MultiFuncInfo item : items) {
                        // An entry missing either its MD5 or its URL is never downloaded.
                        if (!TextUtils.isEmpty(item.getIconMd5()) && !TextUtils.isEmpty(item.getIconUrl())) {
                            // The file name is the expected MD5, which is also the name
                            // MultiFuncItem.loadIcon reads.
                            File localFile = new File(officialDir, item.getIconMd5());
                            if (localFile.exists()) {
                                String md5 = Md5Utils.getFileMd5(localFile);
                                // A file whose content hash matches its name is kept. A mismatch,
                                // such as a partial or stale file, is deleted and fetched again.
                                if (TextUtils.equals(md5, item.getIconMd5())) {
                                    continue;
                                } else {
                                    localFile.delete();
                                }
                            }

                            HttpClient client = new DefaultHttpClient();
                            HttpGet get = new HttpGet(item.getIconUrl());
                            try {
                                HttpResponse response = client.execute(get);
                                // A non-200 response writes nothing, leaving no file for that
                                // icon.
                                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                    InputStream in = response.getEntity().getContent();
                                    FileOutputStream fos = new FileOutputStream(localFile);
                                    // Copies the body in 1024-byte chunks until read returns -1.
                                    byte[] buffer = new byte[1024];
                                    int c = 0;
                                    while((c = in.read(buffer)) != -1) {
                                        fos.write(buffer, 0, c);
                                    }
                                    in.close();
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }
            }).start();
        }
    }
}
