package magic;

import android.app.Activity;

/**
 * The base of the app's own screens.
 */
public class BaseActivity extends Activity {
}
