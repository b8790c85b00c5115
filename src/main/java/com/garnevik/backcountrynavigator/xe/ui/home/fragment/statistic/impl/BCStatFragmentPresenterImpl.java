package com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.impl;

/**
 * Presenter of the stats panel; holds the modes the home screen opens the panel in.
 */
public class BCStatFragmentPresenterImpl {
    public enum STAT_MODE {
        MINI
    }
}
