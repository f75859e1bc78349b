/*
 * Supplies the pages of a tabbed pager: the menu at position 0, reviews at 1 and info at 2, each a
 * new fragment created on request. The tab count comes from the caller.
 */
package priretra.in.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import priretra.in.fragment.FragmentMainInfo;
import priretra.in.fragment.FragmentMainMenu;
import priretra.in.fragment.FragmentMainReviews;

public class MainMenuPageAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public MainMenuPageAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                FragmentMainMenu tab1 = new FragmentMainMenu();
                return tab1;
            case 1:
                FragmentMainReviews tab2 = new FragmentMainReviews();
                return tab2;
            case 2:
                FragmentMainInfo tab3 = new FragmentMainInfo();
                return tab3;
            // Any position past 2 gets null, so a tab count above 3 makes the pager ask for a page
            // this method cannot build.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
