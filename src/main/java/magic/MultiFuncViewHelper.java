/*
 * Inflates a card view with a default icon and title, then binds a MultiFuncItem into it. Binding
 * sets a type-specific superscript badge, the decoded icon if there is one, and the title.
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

public class MultiFuncViewHelper {
    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.apull_ad_page, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
        TextView title = (TextView) view.findViewById(R.id.app_name);
        icon.setImageResource(R.drawable.one_follow_default_icon);
        title.setText(R.string.one_key_focus);
        return view;
    }

    /**
     * An installed recommended app returns early, so the view keeps the icon and title it already
     * had, from createView or an earlier bind.
     */
    public static void bindView(View view, MultiFuncItem item) {
        if (item.getType() == 1) {
            // 关注公众号
            setSuperscript(view, R.drawable.officialaccount_suprescript_image);
        } else if (item.getType() == 2) {
            RecommendApp appItem = (RecommendApp) item.getData();
            boolean isInstalled = AppInstallChecker.isInstalled(DockerApplication.getAppContext(), appItem.getName());
            if (isInstalled) {
                return;
            } else {
                setSuperscript(view, R.drawable.reco_app);
            }
        }

        // A type other than 1 or 2 gets no badge but still gets its icon and title.
        bindIcon(view, item);
        bindTitle(view, item);
    }

    private static void bindIcon(View view, MultiFuncItem item) {
        Bitmap icon = item.getIcon();
        // A null icon leaves the current image in place, which for a fresh view is the default
        // from createView.
        if (icon != null) {
            ImageView iconView = (ImageView) view.findViewById(R.id.app_icon);
            iconView.setImageBitmap(icon);
        }
    }

    private static void bindTitle(View view, MultiFuncItem item) {
        TextView titleView = (TextView) view.findViewById(R.id.app_name);
        titleView.setText(item.getTitle());
    }

    private static void setSuperscript(View view, int id) {
        ImageView v = (ImageView) view.findViewById(R.id.superscript_image);
        v.setBackgroundResource(id);
    }
}
