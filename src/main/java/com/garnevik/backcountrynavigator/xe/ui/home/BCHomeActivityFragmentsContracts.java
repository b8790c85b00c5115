/*
 * Declares the callbacks the home activity offers its fragments: showing or closing the statistics
 * fragment in a given mode, and showing a progress message.
 */
package com.garnevik.backcountrynavigator.xe.ui.home;

import com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.impl.BCStatFragmentPresenterImpl.STAT_MODE;

public interface BCHomeActivityFragmentsContracts {

    public interface IBCHomeActivityView {
        public void displayStatsFragment(STAT_MODE mode);

        public void closeStatsFragment();
    }

    public interface ProgressListener {
        public void showProgress(String msg);
    }
}
