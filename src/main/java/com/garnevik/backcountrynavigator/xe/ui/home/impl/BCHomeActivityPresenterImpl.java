/*
 * Toggles the statistics panel on the home screen. Each press of the stats button flips
 * isStatFragmentDisplayed and asks the view either to show the stats fragment in MINI mode or to
 * close it, so presses alternate between opening and closing.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.impl;

import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivityFragmentsContracts;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.impl.BCStatFragmentPresenterImpl;

public class BCHomeActivityPresenterImpl {

    private BCHomeActivityFragmentsContracts.IBCHomeActivityView view;
    /**
     * Starts false, so the first press opens the panel. Because it is public, outside code can set
     * it, and that changes what the next press does.
     */
    public boolean isStatFragmentDisplayed = false;


    public BCHomeActivityPresenterImpl(BCHomeActivityFragmentsContracts.IBCHomeActivityView view) {
        this.view = view;
    }


    public void onBtnStatsClicked() {
        if (!isStatFragmentDisplayed)
        {
            isStatFragmentDisplayed = true;
            view.displayStatsFragment(BCStatFragmentPresenterImpl.STAT_MODE.MINI);
        }
        else
        {
            isStatFragmentDisplayed = false;
            view.closeStatsFragment();
        }
    }
}
