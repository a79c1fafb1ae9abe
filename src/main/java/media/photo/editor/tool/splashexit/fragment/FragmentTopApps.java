package media.photo.editor.tool.splashexit.fragment;

import java.util.ArrayList;

import media.photo.editor.tool.splashexit.global.Globals;
import media.photo.editor.tool.splashexit.model.CategoryAppList;

/**
 * TOP page: as FragmentFeatureApps, over the top apps.
 */
public class FragmentTopApps extends FragmentFeatureApps {

    @Override
    ArrayList<CategoryAppList> getAppList() {
        return Globals.topAppListArrayList;
    }
}
