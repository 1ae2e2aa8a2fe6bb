/*
 * Pages two social feeds in a ViewPager: position 0 opens a SocialWebLoadView on the URL saved
 * under "FB_URL", position 1 on "TWITTER_URL", with an empty string when unset. getCount returns
 * the tab count given to the constructor, while getItem returns null for any other position.
 */
package com.calnotro.hartnissan.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calnotro.hartnissan.fragments.newsfragments.SocialWebLoadView;
import com.calnotro.hartnissan.utils.SharedDataUtils;

public class ViewPageAdapter extends FragmentStatePagerAdapter {

    int numOfTabs;
    Context context;

    public ViewPageAdapter(FragmentManager fm, int numOfTabs, Context context) {
        super(fm);
        this.numOfTabs = numOfTabs;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return loadNewsWebView(SharedDataUtils.getPreferences(context, "FB_URL", ""));

            case 1:
                return loadNewsWebView(SharedDataUtils.getPreferences(context, "TWITTER_URL", ""));
        }

        return null;
    }

    /**
     * Builds a new fragment on each call and hands it the URL through webURL before returning it
     * to the pager.
     */
    private Fragment loadNewsWebView(String url) {
        SocialWebLoadView socialWebLoadView = new SocialWebLoadView();
        socialWebLoadView.webURL(url);
        return socialWebLoadView;
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }

}
