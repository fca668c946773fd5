package com.dalnonix.dashdow.sms.plus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.dalnonix.dashdow.sms.AbstractMain;
import com.dalnonix.dashdow.sms.plus.fragments.General;
import com.dalnonix.dashdow.sms.plus.fragments.Style;

import java.util.Locale;

public class Main extends AbstractMain {

    @Override
    public PagerAdapter getAdapter() {
        return new PreferencesPagerAdapter(getSupportFragmentManager());
    }

    private class PreferencesPagerAdapter extends FragmentStatePagerAdapter {

        public PreferencesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
            case 0:
                fragment = new General();
                break;
            case 1:
                fragment = new Style();
                break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
            case 0:
                title = getResources().getString(R.string.tab_general).toUpperCase(Locale.getDefault());
                break;
            case 1:
                title = getResources().getString(R.string.tab_style).toUpperCase(Locale.getDefault());
                break;
            }
            return title;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

}
