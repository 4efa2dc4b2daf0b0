/*
 * Card item that copies the title, data and type from a MultiFuncInfo and tries once, while being
 * built, to decode its icon from the app's icon folder.
 */
package magic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dralerio.helper.Log;

import java.io.File;

public class MultiFuncItem extends CardItem {
    private String title;
    private Object data;
    private Bitmap icon;
    private int type;

    public MultiFuncItem(MultiFuncInfo info) {
        this.title = info.getTitle();
        this.data = info.getData();
        this.type = info.getType();
        // If the background download has not finished, icon stays null and the view keeps its
        // default image.
        loadIcon(info.getIconMd5());
    }

    @Override
    public int getViewType() {
        // View type 2 tells this card apart from SelectableCardItem, which uses 3.
        return 2;
    }

    public String getTitle() {
        return title;
    }

    public Object getData() {
        return data;
    }

    /**
     * The icon is looked up by the given file name, which is the icon MD5 for cards built from
     * MultiFuncInfo. Exceptions from decoding are logged.
     */
    public void loadIcon(String iconName){
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/360docker/OfficialAccount/";
        File basePath = new File(path);
        File iconFile = new File(basePath, iconName);
        Log.d("MultiFuncItem", "icon path:" + iconFile.getAbsolutePath());
        if (iconFile.exists()){
            try {
                icon = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
            } catch (Exception e) {
                Log.e("MultiFuncItem", "", e);
            }
        } else {
            Log.d("MultiFuncItem", "file not exist");
        }
    }

    public Bitmap getIcon(){
        return icon;
    }

    public int getType() {
        return type;
    }
}
