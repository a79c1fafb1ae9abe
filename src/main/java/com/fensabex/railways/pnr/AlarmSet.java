/*
 * Opens the station alarm screen: once BaseActivity has applied the theme and language, it sets
 * the alarm layout with its titled toolbar. It then gives the pager an adapter whose position 0 is
 * a new AlarmSet_Tab1 and whose other position is a new AlarmSet_Tab2, with titles from string
 * resources.
 */
package com.fensabex.railways.pnr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import media.photo.editor.tool.livetrainstatus.R;

/**
 * Hosts the two alarm tabs: setting a new alarm and the list of saved ones.
 */
public class AlarmSet extends BaseActivity {

    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.alarm_set, R.string.station_alarm);

        viewPager = (ViewPager) findViewById(R.id.alarm_pager);
        viewPager.setAdapter(new AlarmPagerAdapter(getSupportFragmentManager()));
    }

    class AlarmPagerAdapter extends FragmentPagerAdapter {

        AlarmPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gets the history tab, and getCount limits positions to 0
            // and 1.
            return (position == 0) ? new AlarmSet_Tab1() : new AlarmSet_Tab2();
        }

        @Override
        public int getCount() {
            // Must match the two cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString((position == 0) ? R.string.tab_set_alarm : R.string.tab_alarm_history);
        }
    }
}
