/*
 * Tests the disguise screen, which lists the apps passed in addedDataList and lets each one get a
 * replacement icon and name. Native graphics mode makes bitmaps draw real pixels for the clipping
 * checks. The picker popup is measured and laid out by hand so its icon grid has children to
 * click. A saved disguise is stored in the "disguise_list" preferences as "name,iconKey" under the
 * package. It is also read back through DisguiseIcons and shown as the label of the pinned
 * shortcut whose id is the package.
 */
package com.qihoo.magic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.disguise.ClipImageActivity;
import com.qihoo.magic.disguise.DisguiseFiles;
import com.qihoo.magic.disguise.DisguiseIcons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import magic.IconStoreFactory;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisguiseIconActivityTest {
    private static final String CALENDAR = "com.example.calendar";
    private static final String CHAT = "com.example.chat";

    private Context app;
    /**
     * Kept as a field so that assertSame can prove the exact drawable from the package manager
     * reaches the row.
     */
    private final Drawable calendarIcon = new ColorDrawable(Color.RED);
    private DisguiseIconActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        install(CALENDAR, "Calendar", calendarIcon);
        install(CHAT, "Chat", new ColorDrawable(Color.BLUE));
        Intent intent = new Intent(app, DisguiseIconActivity.class)
                .putStringArrayListExtra("addedDataList", new ArrayList<>(Arrays.asList(CALENDAR, CHAT)));
        activity = Robolectric.buildActivity(DisguiseIconActivity.class, intent).setup().get();
        // the app's launcher shortcut of Calendar, made when it was added
        IconStoreFactory.create(app).createShortcut(CALENDAR, null, null, 2);
    }

    private void install(String pkg, String label, Drawable icon) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, icon);
    }

    /**
     * Drains the main looper first so pending list updates are applied. It returns the attached
     * child, so it works only for rows on screen.
     */
    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.installed_packages_list);
        return list.getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Measured at an exact width of 480 with unbounded height and then laid out, so the popup's
     * grid creates its cells before chooseIcon looks them up.
     */
    private View openPicker(int position) {
        row(position).findViewById(R.id.btn_edit).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return content;
    }

    /**
     * number is 1-based: 3 clicks the third grid cell.
     */
    private static void chooseIcon(View picker, int number) {
        ViewGroup grid = picker.findViewById(R.id.disguise_gridview);
        grid.getChildAt(number - 1).findViewById(R.id.picture).performClick();
    }

    /**
     * The picker has two confirm buttons, and the visible one is clicked.
     */
    private static void confirm(View picker, String name) {
        ((EditText) picker.findViewById(R.id.disguise_edit)).setText(name);
        View confirm = picker.findViewById(R.id.confirm_button);
        (confirm.getVisibility() == View.VISIBLE ? confirm : picker.findViewById(R.id.disguise_confirm_button)).performClick();
    }

    private static SharedPreferences disguises() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("disguise_list", Context.MODE_PRIVATE);
    }

    /**
     * Returns the pinned shortcut whose id equals the package name, or null when there is none.
     */
    private ShortcutInfo shortcut(String pkg) {
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (info.getId().equals(pkg)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Choosing icon 3 with the name Notes stores "Notes,disguise_icon_3" for Calendar and updates
     * the row, DisguiseIcons and the shortcut label, while Chat stays untouched. Back then returns
     * RESULT_OK with isChanged set.
     */
    @Test
    public void listsTheAppsAndDisguisesOneWithIconAndName() {
        assertEquals("Calendar", text(row(0), R.id.name_origin));
        assertSame(calendarIcon, ((ImageView) row(0).findViewById(R.id.img_origin)).getDrawable());
        assertEquals("Chat", text(row(1), R.id.name_origin));
        assertEquals(app.getString(R.string.not_disguise), text(row(0), R.id.name_disguise));

        View picker = openPicker(0);
        chooseIcon(picker, 3);
        confirm(picker, "Notes");

        assertEquals("Notes", text(row(0), R.id.name_disguise));
        assertTrue(((ImageView) row(0).findViewById(R.id.img_disguise)).getDrawable() != null);
        assertEquals("Notes,disguise_icon_3", disguises().getString(CALENDAR, null));
        assertEquals("Notes", DisguiseIcons.getDisguise(CALENDAR).label);
        assertEquals("Notes", shortcut(CALENDAR).getShortLabel().toString());
        assertTrue(shortcut(CALENDAR).isEnabled());
        assertNull(disguises().getString(CHAT, null));

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isChanged", false));
    }

    /**
     * "Notes!" has six characters and is refused with the hint toast, while five-character "Notes"
     * is accepted elsewhere. Nothing is saved, and the shortcut keeps "Calendar".
     */
    @Test
    public void refusesANameOfSixCharacters() {
        View picker = openPicker(0);
        chooseIcon(picker, 3);
        confirm(picker, "Notes!");
        assertEquals(app.getString(R.string.disguise_edit_hint), ShadowToast.getTextOfLatestToast());
        assertNull(disguises().getString(CALENDAR, null));
        assertEquals("Calendar", shortcut(CALENDAR).getShortLabel().toString());
    }

    /**
     * Reset removes the stored entry, shows the not-disguised text, clears the icon and puts the
     * shortcut label back to "Calendar".
     */
    @Test
    public void resetRestoresTheAppsOwnIconAndName() {
        View picker = openPicker(0);
        chooseIcon(picker, 3);
        confirm(picker, "Notes");

        openPicker(0).findViewById(R.id.disguise_reset_button).performClick();
        assertNull(disguises().getString(CALENDAR, null));
        assertEquals(app.getString(R.string.not_disguise), text(row(0), R.id.name_disguise));
        assertNull(DisguiseIcons.getDisguise(CALENDAR).icon);
        assertEquals("Calendar", shortcut(CALENDAR).getShortLabel().toString());
    }

    @Test
    public void pickedImageIsClippedAndBecomesTheCustomIcon() throws Exception {
        // a 300x200 image, green in its centre square and red at the sides
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // The 200-pixel green square is drawn at x=50, so columns 50 to 249 are green and 50-pixel
        // red bands remain on each side.
        image.eraseColor(Color.RED);
        Bitmap centre = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        centre.eraseColor(Color.GREEN);
        new Canvas(image).drawBitmap(centre, 50, 0, null);
        File picked = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        View picker = openPicker(1);
        picker.findViewById(R.id.custom_icon).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The stream is registered under the URI so the activity can read the picked image from
        // the resolver.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new FileInputStream(picked));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        Intent clip = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ClipImageActivity.class.getName(), clip.getComponent().getClassName());
        ClipImageActivity clipper = Robolectric.buildActivity(ClipImageActivity.class, clip).setup().get();
        clipper.findViewById(R.id.clip_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clipper).getResultCode());
        // A square result whose left-edge pixel is green shows that the crop kept the centre
        // square and dropped both red bands.
        Bitmap icon = ((BitmapDrawable) DisguiseFiles.loadDrawable("custom_temp_icon")).getBitmap();
        assertEquals(icon.getWidth(), icon.getHeight());
        assertEquals(Color.GREEN, icon.getPixel(0, icon.getHeight() / 2));
        // Passing the clip result back lets the activity take up the temporary icon before
        // confirm.
        shadowOf(activity).receiveResult(clip, Activity.RESULT_OK, null);

        confirm(picker, "Memo");
        // A custom icon is stored under the package name as its key, and the temporary file is
        // removed once the disguise is saved.
        assertEquals("Memo," + CHAT, disguises().getString(CHAT, null));
        assertEquals("Memo", text(row(1), R.id.name_disguise));
        assertEquals(Color.GREEN, ((BitmapDrawable) DisguiseIcons.getDisguise(CHAT).icon)
                .getBitmap().getPixel(0, 0));
        assertFalse(DisguiseFiles.exists("custom_temp_icon"));
    }
}
