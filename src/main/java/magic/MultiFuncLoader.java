/*
 * Builds the feature-card list from a JSON array in the bundled asset multi_func_card_config.dat,
 * then starts a background download of the card icons. Type 1 entries take an account from extras,
 * type 2 entries describe an app whose APK path lies under the external-storage folder, and
 * entries of any other type are dropped. The try wraps the whole loop, so a parse or I/O error is
 * printed and the items parsed so far are still returned, but no icon download starts. Icons are
 * stored under their configured MD5 and fetched again only when the stored file's hash differs.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MultiFuncLoader {
    /**
     * ‰∏ÄÈîÆÂÖ≥Ê≥®Ê†∑Âºè‰ø°ÊÅØÂä†ËΩΩ
     */
    public static List<MultiFuncItemInfo> loadItems() {
        List<MultiFuncItemInfo> items = new ArrayList<MultiFuncItemInfo>();
        // mkdir creates only the last level, and its result is ignored; the folder is needed for
        // the APK paths built below.
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/360docker/";
        File baseFolder = new File(basePath);
        if (!baseFolder.exists()) {
            baseFolder.mkdir();
        }
        try {
            String json = StreamUtils.readAll(AssetFileReader.open(DockerApplication.getAppContext(),"multi_func_card_config.dat"));
            JSONArray jsonArray = new JSONArray(json);
            // The list keeps the order of the JSON array.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int type = jsonObject.optInt("type");
                String name = jsonObject.optString("name");
                String iconUrl = jsonObject.optString("iconUrl");
                String iconMd5 = jsonObject.optString("iconMd5");
                JSONObject extrasObject = jsonObject.optJSONObject("extras");
                MultiFuncItemInfo itemInfo = null;
                if (type == 1) {
                    String account = extrasObject.optString("account");
                    itemInfo = new MultiFuncItemInfo(name, type, iconUrl, iconMd5, account);
                    items.add(itemInfo);
                } else if (type == 2) {
                    String appName = extrasObject.optString("name");
                    String appUrl = extrasObject.optString("url");
                    // baseFolder's toString is its path, so extras name "foo" yields
                    // <external>/360docker/foo.apk.
                    String appPath = baseFolder + File.separator + appName + ".apk";
                    AppItemInfo appItemInfo = new AppItemInfo(appName, appUrl, appPath);
                    itemInfo = new MultiFuncItemInfo(name, type, iconUrl, iconMd5, appItemInfo);
                    items.add(itemInfo);
                }
            }
            // This returns as soon as the thread starts, so loadItems returns before any icon is
            // on disk.
            downloadIcons(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * ‰∏ãËΩΩÂÖ¨‰ºóÂè∑ÂõæÊ†á
     */
    private static void downloadIcons(final List<MultiFuncItemInfo> items) {
        // An empty or null list starts no thread.
        if (items != null && items.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File folder = Environment.getExternalStorageDirectory();
                    File hiddenDir = new File(folder, "360docker");
                    if (!hiddenDir.exists()) {
                        hiddenDir.mkdir();
                    }
                    // Icons go into an OfficialAccount subfolder, which is created on first use.
                    File dst = new File(hiddenDir, "OfficialAccount");
                    if (!dst.exists()) {
                        dst.mkdir();
                    }
                    for (MultiFuncItemInfo info : items) {
                        // Items without both an MD5 and a URL have nothing to name or fetch, so
                        // they are skipped.
                        if (TextUtils.isEmpty(info.getIconMd5()) || TextUtils.isEmpty(info.getIconUrl())) {
                            continue;
                        }
                        // The file is named after the configured MD5, so a changed hash in the
                        // config points to a new file name.
                        String name = info.getIconMd5();
                        File file = new File(dst, name);
                        if (file.exists()) {
                            //Â¶ÇÊûúÊ†°È™åÁõ∏ÂêåÔºåÂ∞±‰∏çÁî®‰∏ãËΩΩ‰∫Ü
                            String fileMd5 = FileHasher.md5(file);
                            // A stored file whose hash matches is kept; on a mismatch it is
                            // deleted and downloaded again.
                            if (TextUtils.equals(fileMd5, info.getIconMd5())) {
                                continue;
                            }
                            else {
                                //‰∏éÈÖçÁΩÆmd5‰∏çÂåπÈÖç
                                file.delete();
                            }
                        }

                        HttpResponse httpResponse;

                        // The catch is per item, so one failed download does not stop the rest of
                        // the loop.
                        try {
                            HttpGet httpGet = new HttpGet(info.getIconUrl());
                            httpResponse = new DefaultHttpClient().execute(httpGet);
                            // Only a 200 response writes a file; any other status leaves no file,
                            // and the next load tries again.
                            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                InputStream inputStream = httpResponse.getEntity().getContent();
                                FileOutputStream fos = new FileOutputStream(file);
                                int len = 0;
                                byte[] buf = new byte[1024];
                                // The downloaded bytes are not checked against the MD5 here; the
                                // check happens on the next load.
                                while ((len = inputStream.read(buf)) != -1)
                                {
                                    fos.write(buf, 0, len);
                                }
                                inputStream.close();
                                fos.close();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }
}
