/*
 * Feeds a ViewPager with two pages, featured apps and top apps, and supplies their tab titles.
 */
package media.photo.editor.tool.splashexit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import media.photo.editor.tool.splashexit.fragment.FragmentFeatureApps;
import media.photo.editor.tool.splashexit.fragment.FragmentTopApps;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Default titles, replaced by the constructor's array; getPageTitle indexes it directly, so it
     * needs one entry per page.
     */
    private String[] mTitles = {"FEATURED", "TOP"};

    public SectionsPagerAdapter(FragmentManager fm, ArrayList<Fragment> mFragments, String[] mTitles) {
        super(fm);
        this.mFragments = mFragments;
        this.mTitles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Each call builds a new fragment; the list passed in only sets the page count. Any
        // position other than 0 or 1 returns null.
        switch (position) {
            case 0:
                fragment = new FragmentFeatureApps();
                break;
            case 1:
                fragment = new FragmentTopApps();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

}
