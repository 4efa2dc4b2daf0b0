/*
 * Lists the apps whose package names arrive in the "addedDataList" extra, each row showing the
 * real icon and label beside the current disguise icon and name. An edit button opens
 * IconPickerPopup for that app; when the popup reports a selection the activity marks itself
 * changed and redraws the list. Choosing a custom image runs in two steps through activity
 * results: the picked image is resolved to a file and sent to ClipImageActivity, and once clipping
 * succeeds the popup is refreshed to preview it. On leaving, the result carries "isChanged" only
 * if some selection was made.
 */
package com.qihoo.magic.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.disguise.ClipImageActivity;
import com.qihoo.magic.disguise.DisguiseAppInfo;
import com.qihoo.magic.disguise.DisguiseFiles;
import com.qihoo.magic.disguise.UriFileResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import magic.BaseActivity;

public class DisguiseIconActivity extends BaseActivity implements View.OnClickListener {
    private AppListAdapter adapter;
    private IconPickerPopup popup;
    private List<DisguiseAppInfo> installedApps;
    /**
     * Set once any popup selection is confirmed or reset; decides whether leaving returns
     * RESULT_OK with the "isChanged" extra.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disguise);
        ArrayList<String> addedApps = getIntent().getStringArrayListExtra("addedDataList");
        installedApps = new ArrayList<>();
        loadApps(addedApps);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.disguise_back).setOnClickListener(this);
        ListView listView = findViewById(R.id.installed_packages_list);
        adapter = new AppListAdapter(installedApps);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4 is the request code IconPickerPopup.pickImage uses for the gallery pick; 5 is the one
        // handed to ClipImageActivity in handlePickedImage.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                handlePickedImage(data.getData());
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK && popup != null) {
                // Lets the open popup load the clipped "custom_temp_icon" file and preview it.
                popup.refresh();
            }
        }
    }

    /**
     * Each step bails out quietly on null: no uri, no local file for it, or no destination file;
     * the destination passed to the clipper is the "custom_temp_icon" file.
     */
    private void handlePickedImage(Uri uri) {
        if (uri != null) {
            File file = UriFileResolver.getFile(this, getContentResolver(), uri);
            if (file != null) {
                String source = file.getAbsolutePath();
                File dest = DisguiseFiles.getFile(this, "custom_temp_icon");
                if (dest != null) {
                    String target = dest.getAbsolutePath();
                    ClipImageActivity.start(this, source, 5, target);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.disguise_back:
                // Without a change no result is set, so the caller sees the default cancelled
                // result.
                if (changed) {
                    Intent data = new Intent();
                    data.putExtra("isChanged", true);
                    setResult(Activity.RESULT_OK, data);
                }
                finish();
                break;
            case R.id.btn_edit:
                // The tag is the DisguiseAppInfo that AppListAdapter.getView attached to this
                // row's edit button.
                Object tag = v.getTag();
                if (tag instanceof DisguiseAppInfo) {
                    showIconPicker((DisguiseAppInfo) tag);
                }
                break;
        }
    }

    private void showIconPicker(DisguiseAppInfo appInfo) {
        if (appInfo != null) {
            // A new popup per click replaces the field, so onActivityResult and onDestroy act on
            // the latest one.
            popup = new IconPickerPopup(this, appInfo);
            popup.setListener(new IconPickerPopup.SelectListener() {
                @Override
                public void onSelected() {
                    changed = true;
                    adapter.notifyDataSetChanged();
                }
            });
            popup.showAtLocation((View) findViewById(R.id.disguise), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Packages that no longer resolve are skipped after printing the error, so the list can be
     * shorter than the extra; a null extra leaves it empty.
     */
    private void loadApps(ArrayList<String> addedApps) {
        if (addedApps == null) {
            return;
        }
        PackageManager pm = getPackageManager();
        if (pm == null) {
            return;
        }
        for (String pkg : addedApps) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
                Drawable icon = pm.getApplicationIcon(packageInfo.applicationInfo);
                String name = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
                DisguiseAppInfo appInfo = new DisguiseAppInfo(pkg, name, icon);
                installedApps.add(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here also triggers the popup's onDismiss, which deletes the temporary custom
        // icon.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        installedApps.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            Intent data = new Intent();
            data.putExtra("isChanged", true);
            setResult(Activity.RESULT_OK, data);
        }
        super.onBackPressed();
    }

    /**
     * Holds the same list instance as installedApps, so clearing that list in onDestroy empties
     * the adapter too.
     */
    private final class AppListAdapter extends BaseAdapter {
        private List<DisguiseAppInfo> items = new ArrayList<>();

        AppListAdapter(List<DisguiseAppInfo> list) {
            items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder pattern: views are looked up once per inflated row and reused when the row is
            // recycled.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DisguiseIconActivity.this).
                        inflate(R.layout.layout_disguise_icon_item, parent, false);
                holder.originIcon = convertView.findViewById(R.id.img_origin);
                holder.originName = convertView.findViewById(R.id.name_origin);
                holder.editButton = convertView.findViewById(R.id.btn_edit);
                holder.disguiseName = convertView.findViewById(R.id.name_disguise);
                holder.disguiseIcon = convertView.findViewById(R.id.img_disguise);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DisguiseAppInfo appInfo = installedApps.get(position);

            String name = appInfo.getAppName();
            holder.originName.setText(name);
            holder.originIcon.setImageDrawable(appInfo.getAppIcon());

            Drawable iconDrawable = appInfo.getDisguiseIcon();
            // Apps without a disguise show a placeholder icon and the not_disguise string instead
            // of null.
            if (iconDrawable == null) {
                holder.disguiseIcon.setImageResource(R.drawable.icon_not_disguise);
            } else {
                holder.disguiseIcon.setImageDrawable(iconDrawable);
            }

            String disguiseName = appInfo.getDisguiseName();
            if (disguiseName == null) {
                disguiseName = getString(R.string.not_disguise);
            }
            holder.disguiseName.setText(disguiseName);

            // The listener is the activity, which reads this tag back in onClick to know which app
            // to edit.
            holder.editButton.setTag(appInfo);
            holder.editButton.setOnClickListener(DisguiseIconActivity.this);
            return convertView;
        }
    }

    private static final class ViewHolder {
        ImageView originIcon;
        TextView originName;
        TextView editButton;
        TextView disguiseName;
        ImageView disguiseIcon;
    }
}
