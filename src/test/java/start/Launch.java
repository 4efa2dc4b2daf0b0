/*
 * Boots DockerApplication under Robolectric with native graphics, so drawing gives real pixels.
 * start resolves the Activity class, builds its intent from the parsed extras, runs setup and
 * idles the main looper. It then hands the decor view to the recursive print and draws it into a
 * bitmap saved under target.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (see README): launches the Activity named by -Dlaunch.activity with the
 * extras of -Dlaunch.extras ("key=value;key:int=1;key:bool=true"), prints its view tree and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = com.qihoo.magic.DockerApplication.class)
public class Launch {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("launch.activity", "com.qihoo.magic.MainActivity");
        Class<? extends Activity> type;
        try {
            // asSubclass throws ClassCastException for a class that is not an Activity; only a
            // class that is not found is caught.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println(name + " is not in the build yet.");
            return;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        String extras = System.getProperty("launch.extras", "");
        for (String pair : extras.split(";")) {
            // Only the first '=' splits, so "url=a=b" puts "a=b". An empty property, a pair
            // without '=' and a pair with an empty key are all skipped.
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                if (key.endsWith(":int")) {
                    // "count:int=3" puts the int extra count = 3; a value that is not a number
                    // throws NumberFormatException.
                    intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                } else if (key.endsWith(":bool")) {
                    // parseBoolean gives true only for "true" in any letter case, so
                    // "flag:bool=yes" puts false.
                    intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // setup takes the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // A view not yet laid out has size 0, and createBitmap throws for a size of 0, so each
        // side is held to at least 1.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", "screen-" + type.getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getPath());
    }

    /**
     * Prints views depth-first, one line each, with children indented two spaces deeper than their
     * parent.
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        line.append(view.isShown() ? " shown" : " hidden");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
