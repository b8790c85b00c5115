/*
 * Holds two process-wide observable statistics, one for tracks and one for positions. Any code
 * that reaches them through INSTANCE gets the same MutableLiveData objects, so a value posted in
 * one place reaches every observer elsewhere.
 */
package com.garnevik.backcountrynavigator.xe.share;

import androidx.lifecycle.MutableLiveData;

import com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.model.BCUserStatistic;

public final class BCStatHolder {
    public static final BCStatHolder INSTANCE = new BCStatHolder();
    /**
     * These fields are static, so every caller gets the same stream; the private constructor keeps
     * INSTANCE as the only object anyway.
     */
    private final static MutableLiveData<BCUserStatistic> trackStat = new MutableLiveData<>();
    private final static MutableLiveData<BCUserStatistic> posStat = new MutableLiveData<>();

    private BCStatHolder() {
    }

    public  final MutableLiveData<BCUserStatistic> getTrackStat() {
        return trackStat;
    }

    public final MutableLiveData<BCUserStatistic> getPosStat() {
        return posStat;
    }
}
