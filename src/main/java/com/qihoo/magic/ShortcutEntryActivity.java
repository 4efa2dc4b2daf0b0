/*
 * Shows a full-screen grid of apps marked as private shortcuts over a darkened copy of the
 * wallpaper. Each onResume queries the Apps content provider on an AsyncTask for package names
 * whose private_shortcut column is 1. It then swaps shortcutPackages on the main thread and
 * refreshes the adapter. The adapter draws each installed package with its disguise label and icon
 * when set, otherwise with its real ones plus a superscript badge. A long press enters edit mode,
 * which shows remove buttons. Tapping the background, touching a blank grid area or pressing back
 * leaves edit mode, and a plain tap launches the app through JumpBridge.
 */
package com.qihoo.magic;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.databases.MagicContract;
import com.qihoo.magic.disguise.DisguiseInfo;
import com.qihoo.magic.disguise.DisguiseIcons;
import com.qihoo.magic.ui.ShortcutEntryGridView;
import com.qihoo.magic.view.SuperscriptDrawable;
import com.qihoo.lanrovex.LanroVex;

import java.util.ArrayList;
import java.util.List;

import magic.BaseActivity;
import magic.DensityUtils;
import magic.IconStore;
import magic.IconStoreFactory;
import magic.IoUtils;

/**
 * magic-快捷方式界面
 */
public class ShortcutEntryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ShortcutEntryGridView.OnTouchBlankPositionListener {

	private static final String tag = ShortcutEntryActivity.class.getSimpleName();

	private IconStore iconStore;

	/**
	 * loadShortcuts replaces this list rather than changing it in place. It starts empty so the
	 * adapter reports zero items before the first query finishes.
	 */
	protected List<String> shortcutPackages = new ArrayList<String>(0);
	private String notDisguiseLabel;
	/**
	 * One drawable shared by every grid cell, rebuilt in initGrid.
	 */
	private SuperscriptDrawable superscriptBadge;
	/**
	 * Controls whether remove buttons show on every item. Each change is followed by
	 * notifyDataSetChanged so the visible cells redraw.
	 */
	private boolean editMode = false;

	protected BaseAdapter shortcutAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return shortcutPackages.size();
		}

		@Override
		public Object getItem(int position) {
			return shortcutPackages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are cleared first and rebound below when the package is found.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(ShortcutEntryActivity.this);
				convertView = inflater.inflate(R.layout.shortcut_gridview_item, parent, false);
			}

			View removeView = convertView.findViewById(R.id.item_remove);

			ImageView pictureView = convertView.findViewById(R.id.picture);
			TextView textView = convertView.findViewById(com.qihoo360.newssdk.R.id.text);

			ImageView superscriptView = convertView.findViewById(R.id.item_superscript);

			String pkgName = shortcutPackages.get(position);

			// 不存在的包名直接返回
			PackageManager pm = getPackageManager();
			textView.setText(null);
			pictureView.setImageDrawable(null);
			superscriptView.setVisibility(View.INVISIBLE);
			removeView.setOnClickListener(null);
			final PackageInfo info;
			try {
				// For a package that is not installed, the view is returned blank, without a label,
				// icon or remove handler.
				info = pm.getPackageInfo(pkgName, 0);
				if (info == null) {
					return convertView;
				}
			} catch (PackageManager.NameNotFoundException e) {
				return convertView;
			}

			// Label and icon disguises are applied independently, so an item may show a disguised
			// name with its real icon, or the reverse.
			DisguiseInfo disguiseInfo = DisguiseIcons.getDisguise(pkgName);
			String disguiseLabel = disguiseInfo.label;
			Drawable disguiseIcon = disguiseInfo.icon;

			if (!TextUtils.isEmpty(disguiseLabel)) {
				textView.setText(disguiseLabel);
			} else {
				textView.setText(info.applicationInfo.loadLabel(pm));
			}

			if (disguiseIcon != null) {
				pictureView.setImageDrawable(disguiseIcon);
				superscriptView.setVisibility(View.INVISIBLE);
			} else {
				pictureView.setImageDrawable(info.applicationInfo.loadIcon(pm));
				// The badge appears only beside a real icon, marking an app without an icon
				// disguise.
				superscriptView.setVisibility(View.VISIBLE);
			}

			superscriptView.setImageDrawable(superscriptBadge);

			removeView.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);

			removeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the entry from the store by package name, then reloads the whole
					// list from the provider instead of editing shortcutPackages locally.
					iconStore.remove(info.packageName, null, null);
					loadShortcuts();
				}
			});

			return convertView;

		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_shortcut_entry);

		iconStore = IconStoreFactory.create(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 加载列表项
		loadShortcuts();

		// Runs on every resume, so the adapter, listeners, badge and background are bound again
		// each time.
		initGrid();

		// 没有伪装标题
		notDisguiseLabel = this.getResources().getString(R.string.not_disguise);

	}

	private void initGrid() {
		findViewById(R.id.activity_shortcut_entry).setOnClickListener(this);
		// bind gridview
		ShortcutEntryGridView grid = findViewById(R.id.grid_shortcut);
		grid.setAdapter(shortcutAdapter);
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
		grid.setOnTouchBlankPositionListener(this);

		Bitmap superscriptBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_grid_item_pkg_icon_superscript);
		superscriptBadge = new SuperscriptDrawable(superscriptBitmap);
		superscriptBadge.setOffset(DensityUtils.dip2px(this, 6.0F));

		// 壁纸背景
		WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
		Drawable wallpaperDrawable = wm.getDrawable();
		if (wallpaperDrawable != null) {
			// Black at alpha 0xbf (about 75% opaque), layered over the wallpaper, darkens it
			// behind the grid.
			ColorDrawable colorDrawable = new ColorDrawable(0xbf000000);
			Drawable[] array = new Drawable[] { wallpaperDrawable, colorDrawable };
			LayerDrawable layerDrawable = new LayerDrawable(array);
			// setBackground exists from API 16; older releases use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				findViewById(R.id.activity_shortcut_entry).setBackground(layerDrawable);
			} else {
				findViewById(R.id.activity_shortcut_entry).setBackgroundDrawable(layerDrawable);
			}
		}
	}

	private void loadShortcuts() {
		// query shortcuts
		new AsyncTask<Void, Void, List<String>>() {

			@Override
			protected List<String> doInBackground(Void... params) {
				List<String> packages = new ArrayList<String>();
				Cursor cursor = null;
				try {
					String[] projection = new String[] { "package_name" };
					// The selection "private_shortcut=?" bound to "1" returns only rows flagged as
					// private shortcuts.
					String selections = String.format("%s=?", "private_shortcut");
					String[] selectArgs = new String[] { String.valueOf(1) };
					cursor = getContentResolver().query(MagicContract.Apps.CONTENT_URI, projection, selections,
							selectArgs, null);
					while (cursor != null && cursor.moveToNext()) {
						String packageName = cursor.getString(0);
						// Rows with a null or empty package name are skipped.
						if (!TextUtils.isEmpty(packageName)) {
							packages.add(packageName);
							if (Env.debugEnabled) {
								Log.d(tag, "add shortcut " + packageName);
							}
						}
					}
				} catch (Throwable e) {
					// Any failure, including a runtime exception, discards the partial list;
					// onPostExecute then shows an empty grid.
					packages = null;
					if (Env.debugEnabled) {
						Log.e(tag, "query shortcuts failed", e);
					}
				} finally {
					IoUtils.closeQuietly(cursor);
				}
				return packages;
			}

			// Runs on the main thread, where the adapter also reads the list, so the swap and the
			// refresh happen together.
			protected void onPostExecute(java.util.List<String> result) {
				if (result != null) {
					shortcutPackages = result;
				} else {
					shortcutPackages = new ArrayList<String>(0);
				}
				if (shortcutAdapter != null) {
					shortcutAdapter.notifyDataSetChanged();
				}
			};
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored in edit mode, so a tap there only serves to leave it.
		if (!editMode) {
			String packageName = shortcutPackages.get(position);
			Intent intent = new Intent();
			// An installed app's launcher intent is tried first; otherwise the lookup falls back
			// to LanroVex.pluginManager() with flag 0. If both return null, the tap does nothing.
			Intent destIntent = getPackageManager().getLaunchIntentForPackage(packageName);
			if (destIntent == null) {
				destIntent = LanroVex.pluginManager().getLaunchIntentForPackage(packageName, 0);
			}
			if (destIntent != null) {
				ComponentName component = destIntent.getComponent();
				intent.setAction("com.qihoo.magic.action.shortcut");
				intent.setPackage(getPackageName());
				intent.setClass(this, JumpBridge.class);
				// The target is passed as "package/class"; for example, package a.b with class
				// a.b.Main becomes "a.b/a.b.Main".
				intent.putExtra("com.dralerio.droidplugin.target.ComponentName",
						component.getPackageName() + "/" + component.getClassName());
				if (Env.debugEnabled) {
					Log.d(tag, "start activity intent=" + intent.toString());
				}
				startActivity(intent);
			}
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!editMode) {
			editMode = true;
			if (shortcutAdapter != null) {
				shortcutAdapter.notifyDataSetChanged();
			}
		}
		// Returns true even when already in edit mode, so the long press is consumed and no item
		// click follows it.
		return true;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.activity_shortcut_entry:
			exitEditMode();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back first leaves edit mode. Only a back press outside edit mode reaches the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && editMode) {
			exitEditMode();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onTouchBlank(MotionEvent event) {
		exitEditMode();
	}

	private void exitEditMode() {
		// Does nothing when not in edit mode, so blank touches and background taps cause no
		// needless refresh.
		if (editMode) {
			editMode = false;
			if (shortcutAdapter != null) {
				shortcutAdapter.notifyDataSetChanged();
			}
		}
	}

}
