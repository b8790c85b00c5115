package com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.impl;

import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.DateTimeUtils;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.model.BCUserStatistic;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.share.BC_UnitUtils;

/**
 * Turns the recorded track's statistics into the texts of the statistics panel, in the distance
 * unit chosen in the settings.
 */
public class BCStatFragmentPresenterImpl {

    /** How much the panel shows; MINI is the small panel over the home map. */
    public enum STAT_MODE {
        MINI
    }

    private final STAT_MODE mode;

    public BCStatFragmentPresenterImpl(STAT_MODE mode) {
        this.mode = mode;
    }

    public STAT_MODE getMode() {
        return mode;
    }

    /** Distance, moving time, speed and altitude gain/loss, in that order. */
    public String[] format(BCUserStatistic stat, SettingInfos settings) {
        if (stat == null) {
            stat = new BCUserStatistic();
        }
        String unit = BC_UnitUtils.distanceUnit(settings);
        return new String[]{
                BCUtils.convertDistanceMeterAndFeet(stat.getLastDistance() * 1000, unit),
                DateTimeUtils.printElapsed(stat.getMovingTime()),
                BC_UnitUtils.speed(stat.getCurrentSpeed(), settings),
                BCUtils.convertAltitudeMeterAndFeet(stat.getLastAltitudeGain(), unit) + " / "
                        + BCUtils.convertAltitudeMeterAndFeet(stat.getLastAltitudeLoss(), unit)};
    }
}
