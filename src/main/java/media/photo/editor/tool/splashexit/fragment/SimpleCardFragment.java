package media.photo.editor.tool.splashexit.fragment;

import android.support.v4.app.Fragment;

/**
 * A titled placeholder page; FinalExitActivity counts these to size its pager.
 */
public class SimpleCardFragment extends Fragment {
    private String mTitle;

    public static SimpleCardFragment getInstance(String title) {
        SimpleCardFragment sf = new SimpleCardFragment();
        sf.mTitle = title;
        return sf;
    }
}
