/*
 * Inflates and fills the views for MultiFuncItem cards. inflateItemView gives a view with a
 * default icon and label. bindView then sets a superscript badge by type and overwrites the icon
 * and name. For a type 2 app that is already installed, bindView returns early, so the view keeps
 * its earlier icon, name and badge.
 */
package magic;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.DockerApplication;

public class MultiFuncViewBinder {

    public static View inflateItemView(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.apull_ad_page, parent, false);
        ImageView appIcon = (ImageView) view.findViewById(R.id.app_icon);
        TextView appName = (TextView) view.findViewById(R.id.app_name);
        appIcon.setImageResource(R.drawable.one_follow_default_icon);
        appName.setText(R.string.one_key_focus);
        return view;
    }

    public static void bindView(View view, MultiFuncItem item) {
        if (item.getType() == 1) {
            setSuperscript(view,R.drawable.officialaccount_suprescript_image);
        }
        else if (item.getType() == 2) {
            // Type 2 items must carry an AppItemInfo payload, or this cast throws
            // ClassCastException.
            AppItemInfo payload = (AppItemInfo) item.getPayload();
            if (InstalledAppChecker.isInstalled(DockerApplication.getAppContext(), payload.getName())) {
                return;
            }
            else {
                setSuperscript(view, R.drawable.reco_app);
            }
        }
        bindIcon(view, item);
        bindName(view, item);
    }

    private static void bindIcon(View view, MultiFuncItem item) {
        Bitmap bitmap = item.getIcon();
        // A null icon leaves the current image, such as the default set at inflation.
        if (bitmap != null) {
            ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
            icon.setImageBitmap(bitmap);
        }
    }

    private static void bindName(View view, MultiFuncItem item) {
        TextView name = (TextView) view.findViewById(R.id.app_name);
        name.setText(item.getName());
    }

    /**
     * The badge is set as the background of superscript_image, not as its image source.
     */
    private static void setSuperscript(View view, int resId) {
        ImageView image = (ImageView) view.findViewById(R.id.superscript_image);
        image.setBackgroundResource(resId);
    }
}
