package jaldaza.app.intro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages come from the given list in order. The list must hold only Fragment objects, since getItem
 * casts each entry.
 */
public class FragmentListAdapter extends FragmentPagerAdapter {

    private final List fragments;

    public FragmentListAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment)this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

}
