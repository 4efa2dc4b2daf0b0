/*
 * A bottom popup for choosing one app's disguise: a grid of ten built-in icons, a custom image
 * slot and a name field. The chosen state lives in selectedIndex, with -1 meaning nothing chosen,
 * 0 to 9 a grid icon and 10 the custom image; grid taps, the custom preview and confirm all read
 * or change it. Confirm validates the name, calls DisguiseFiles.saveCustomIcon or
 * DisguiseIcons.copyIcon, records "name,icon" in the disguise_list preferences under the package
 * name, replaces the shortcut through an IconStore and notifies the listener. Reset removes the
 * disguise the same way, and every dismissal deletes the temporary custom icon.
 */
package com.qihoo.magic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.DockerApplication;
import com.qihoo.magic.disguise.DisguiseAppInfo;
import com.qihoo.magic.disguise.DisguiseFiles;
import com.qihoo.magic.disguise.DisguiseIcons;
import com.qihoo.magic.points.PointsManager;
import com.qihoo360.mobilesafe.ipcpref.Pref;
import com.qihoo360.mobilesafe.ui.common.layout.CommonListRow1;

import java.util.ArrayList;
import java.util.List;

import magic.IconStore;
import magic.IconStoreFactory;
import magic.LocalIconStore;
import magic.StatsReporter;
import magic.TextLengthUtil;

class IconPickerPopup extends PopupWindow implements TextWatcher, View.OnClickListener,
        PopupWindow.OnDismissListener {
    private DisguiseAppInfo appInfo;
    private String originalName;
    /**
     * The app's package name; it keys the preference entry, the icon files and the shortcut, and
     * is the icon name used for a custom image.
     */
    private String key;
    private View contentView;

    private SelectListener listener;
    private GridAdapter gridAdapter;

    /**
     * Always ten entries, one per built-in icon, in the order loadIcons builds them.
     */
    private List<IconItem> items = new ArrayList<>();
    private EditText editText;
    private LinearLayout buttonLayout;
    private Button confirmButton;
    private ImageView clearButton;
    private Toast toast = null;
    private IconStore store = null;
    /**
     * Set to 10 by showCustomPreview whenever a custom drawable is shown, which overrides a grid
     * index chosen in loadIcons.
     */
    private int selectedIndex = -1;
    private Context context;

    IconPickerPopup(Context context, DisguiseAppInfo appInfo) {
        super(context);
        this.context = context;
        this.appInfo = appInfo;

        loadIcons();
        initViews();
    }

    /**
     * Names run disguise_icon_1 to disguise_icon_10; the one matching the app's current icon name
     * is marked selected and shown with the app's own disguise drawable, so disguise_icon_4 gives
     * selectedIndex 3.
     */
    private void loadIcons() {
        key = appInfo.getPackageName();
        originalName = appInfo.getAppName();
        for (int i = 1; i <= 10; ++i) {
            String iconName = "disguise_icon_" + String.valueOf(i);
            boolean selected = iconName.equals(appInfo.getDisguiseIconName());
            Drawable drawable;
            if (selected) {
                selectedIndex = i - 1;
                drawable = appInfo.getDisguiseIcon();
            } else {
                drawable = DisguiseIcons.getDrawable(iconName);
            }
            IconItem item = new IconItem(drawable, iconName, selected);
            items.add(item);
        }
    }

    private void initViews() {
        contentView = LayoutInflater.from(DockerApplication.getAppContext()).inflate(R.layout.layout_pop_window, null);
        GridView gridView = contentView.findViewById(R.id.disguise_gridview);
        ColorDrawable background = new ColorDrawable(0xffffff);
        CommonListRow1 customView = contentView.findViewById(R.id.custom_icon);

        gridAdapter = new GridAdapter();
        editText = contentView.findViewById(R.id.disguise_edit);
        buttonLayout = contentView.findViewById(R.id.disguise_button_layout);
        clearButton = contentView.findViewById(R.id.button_clear);
        confirmButton = contentView.findViewById(R.id.confirm_button);

        gridView.setAdapter(gridAdapter);
        customView.setRightView(R.layout.layout_custom_view);
        customView.setOnClickListener(this);
        editText.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        contentView.findViewById(R.id.disguise_confirm_button).setOnClickListener(this);
        contentView.findViewById(R.id.disguise_reset_button).setOnClickListener(this);
        contentView.findViewById(R.id.cancel_region).setOnClickListener(this);

        setOnDismissListener(this);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setBackgroundDrawable(background);

        // Must run after the views are looked up, since it toggles confirmButton and buttonLayout.
        setEditText(appInfo.getDisguiseName());

        // A saved custom icon for this package, if any, is previewed and switches the selection to
        // the custom slot.
        Drawable drawable = DisguiseFiles.loadDrawable(key);
        showCustomPreview(drawable);
    }

    @Override
    public void onClick(View v) {
        // Preferences named disguise_list hold one entry per disguised package.
        SharedPreferences prefs = Pref.getSharedPreferences("disguise_list");
        switch (v.getId()) {
            case R.id.disguise_reset_button:
                resetIcon(prefs);
                break;
            case R.id.button_clear:
                editText.setText("");
                break;
            case R.id.confirm_button:
            case R.id.disguise_confirm_button:
                confirm(prefs);
                break;
            case R.id.custom_icon:
                pickImage();
                StatsReporter.onEvent("click_custom_icon_button");
                break;
            case R.id.cancel_region:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only an Activity can receive the result, so other contexts do nothing; any failure to launch
     * the picker is ignored. The result arrives in the hosting activity under request code 4.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                activity.startActivityForResult(intent, 4);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * With nothing chosen only a toast appears. An empty name or the original name both fall back
     * to originalName; any other name longer than 5 by TextLengthUtil.getLength shows a hint and
     * keeps the popup open.
     */
    private void confirm(SharedPreferences prefs) {
        if (selectedIndex == -1) {
            showToast(context, context.getResources().getString(R.string.disguise_edit_confirm));
        } else {
            String disguiseName = editText.getText().toString();
            if (TextUtils.isEmpty(disguiseName)) {
                disguiseName = originalName;
            } else if (TextUtils.equals(disguiseName, originalName)) {
                disguiseName = originalName;
            } else if (TextLengthUtil.getLength(disguiseName) > 5.0d) {
                showToast(context, context.getResources().getString(R.string.disguise_edit_hint));
                return;
            }

            String drawableName;
            // A custom image is stored under the package name; a grid choice uses its icon name,
            // so selectedIndex 2 gives disguise_icon_3.
            if (isCustomIcon()) {
                drawableName = key;
            } else {
                drawableName = items.get(selectedIndex).name;
            }

            // icon is not changed.
            if (disguiseName.equals(appInfo.getDisguiseName()) && drawableName.equals(appInfo.getDisguiseIconName())
                    && !DisguiseFiles.exists("custom_temp_icon")) {
                // A pending temporary custom icon counts as a change even if both names match, so
                // the save path still runs.
                dismiss();
                return;
            }

            // Old values are captured before saveSelection overwrites appInfo, because updateStore
            // needs them to remove the previous shortcut.
            String oldDisguiseName = appInfo.getDisguiseName();
            String oldIconName = appInfo.getDisguiseIconName();
            Drawable oldDrawable = appInfo.getDisguiseIcon();

            if (isCustomIcon()) {
                DisguiseFiles.saveCustomIcon(context, key);
            } else {
                DisguiseIcons.copyIcon(key, drawableName);
            }
            // The old icon is deleted only after the new one is in place, and only when it was
            // stored under a different name.
            if (!drawableName.equals(oldIconName)) {
                DisguiseIcons.deleteIcon(key, oldIconName);
            }

            // The drawable is reloaded after the copy or save, and this is what appInfo, the
            // preference check and the new shortcut receive.
            Drawable newDrawable = DisguiseIcons.loadIcon(key, drawableName);
            saveSelection(prefs, disguiseName, drawableName, newDrawable);
            updateStore(key, oldDisguiseName, oldDrawable, disguiseName, newDrawable);

            if (listener != null) {
                listener.onSelected();
            }

            if (isCustomIcon()) {
                StatsReporter.onEvent("add_custom_icon_success");
            } else {
                StatsReporter.onEventValue("selected_icon_index", String.valueOf(selectedIndex + 1));
            }
            StatsReporter.onEvent("add_shortcut_success_confirm");
            PointsManager.rewardDisguise(false);
            dismiss();
        }
    }

    /**
     * Deletes the current disguise icon, replaces the shortcut through updateStore with a null
     * name and drawable, and passes nulls to saveSelection, which removes the preference entry.
     */
    private void resetIcon(SharedPreferences prefs) {
        // reset to origin
        DisguiseIcons.deleteIcon(key, appInfo.getDisguiseIconName());
        updateStore(key, appInfo.getDisguiseName(), appInfo.getDisguiseIcon(), null, null);
        saveSelection(prefs, null, null, null);

        if (listener != null) {
            listener.onSelected();
        }
        dismiss();
    }

    /**
     * Also updates appInfo in place, which is the object the activity's list shows after the
     * listener fires. The stored value joins name and icon name with a comma, e.g.
     * "Notes,disguise_icon_3"; a null drawable removes the entry instead.
     */
    private void saveSelection(@NonNull SharedPreferences prefs, String disguiseName,
                               String drawableName, Drawable newDrawable) {
        appInfo.setDisguiseName(disguiseName);
        appInfo.setDisguiseIcon(newDrawable);
        appInfo.setDisguiseIconName(drawableName);

        String value = disguiseName + "," + drawableName;
        if (newDrawable != null) {
            // disguise records save in pref
            prefs.edit().putString(key, value).apply();
        } else {
            // origin icon, remove item
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * The store is created on first use. A LocalIconStore is touched only when it already has a
     * shortcut for the package; any other store always gets the old shortcut removed and a new one
     * created.
     */
    private void updateStore(String key, String oldDisguiseName, Drawable oldDrawable,
                             String disguiseName, Drawable newDrawable) {
        if (store == null) {
            store = IconStoreFactory.create(context);
        }
        if (!(store instanceof LocalIconStore) || store.hasShortcut(key)) {
            store.removeShortcut(key, oldDisguiseName, oldDrawable);
            store.createShortcut(this.key, disguiseName, newDrawable, 2);
        }
    }

    /**
     * Runs on every dismissal, including after confirm or reset and when the activity is
     * destroyed, so the temporary custom image is cleared whether or not it was confirmed.
     */
    @Override
    public void onDismiss() {
        DisguiseFiles.deleteTempIcon(context);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // The clear button keeps its space when hidden (INVISIBLE), so the layout does not shift
        // as text appears.
        if (s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * A null disguise name means the app is not disguised yet: the field is prefilled with the
     * real name and only the single confirm button shows; otherwise the button layout shows
     * instead.
     */
    private void setEditText(String disguiseName) {
        if (disguiseName != null) {
            editText.setText(disguiseName);
            confirmButton.setVisibility(View.INVISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            editText.setText(originalName);
            confirmButton.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One Toast is reused so repeated messages replace the text rather than queueing new toasts.
     */
    private void showToast(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Called after clipping succeeds: unchecks the grid choice and previews the clipped temp icon,
     * which sets selectedIndex to 10 when the file loads.
     */
    void refresh() {
        setItemChecked(selectedIndex, false);
        gridAdapter.notifyDataSetChanged();

        Drawable drawable = DisguiseFiles.loadDrawable("custom_temp_icon");
        showCustomPreview(drawable);
    }

    void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * The bounds check makes -1 and the custom index 10 no-ops.
     */
    private void setItemChecked(int index, boolean checked) {
        if (index >= 0 && index < 10) {
            IconItem item = items.get(index);
            item.selected = checked;
        }
    }

    /**
     * A null drawable restores the album placeholder but leaves selectedIndex unchanged.
     */
    private void showCustomPreview(Drawable drawable) {
        ImageView iconImg = null;
        if (contentView != null) {
            iconImg = contentView.findViewById(R.id.common_img_middle);
        }
        if (iconImg != null) {
            if (drawable != null) {
                selectedIndex = 10;
                iconImg.setImageDrawable(drawable);
            } else {
                iconImg.setImageResource(R.drawable.disguise_album_icon);
            }
        }
    }

    private boolean isCustomIcon() {
        return selectedIndex == 10;
    }

    interface SelectListener {
        void onSelected();
    }

    private final class GridAdapter extends BaseAdapter {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.disguise_item_view, null);
                holder = new GridViewHolder();
                holder.previewIcon = convertView.findViewById(R.id.picture);
                holder.selectIcon = convertView.findViewById(R.id.select);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            final IconItem item = items.get(position);
            holder.previewIcon.setImageDrawable(item.drawable);
            holder.selectIcon.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);

            // Tapping the checked icon unchecks it and leaves nothing chosen. Tapping another
            // unchecks the old one, selects this, resets the custom preview and deletes any
            // temporary custom image.
            holder.previewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.selected) {
                        item.selected = false;
                        selectedIndex = -1;
                    } else {
                        setItemChecked(selectedIndex, false);
                        item.selected = true;
                        selectedIndex = position;
                        showCustomPreview(null);
                        DisguiseFiles.deleteTempIcon(context);
                    }
                    gridAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * One built-in icon choice; only selected changes after construction.
     */
    private final static class IconItem {
        private final Drawable drawable;
        private final String name;
        private boolean selected;

        IconItem(Drawable drawable, String name, boolean selected) {
            this.drawable = drawable;
            this.name = name;
            this.selected = selected;
        }
    }

    private final static class GridViewHolder {
        ImageView previewIcon;
        ImageView selectIcon;
    }
}
