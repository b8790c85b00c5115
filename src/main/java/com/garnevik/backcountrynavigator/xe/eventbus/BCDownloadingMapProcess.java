package com.garnevik.backcountrynavigator.xe.eventbus;

/**
 * Progress of one map download, as a percentage of totalCount, with the map's name.
 */
public class BCDownloadingMapProcess {

    private double progressPercent;
    private String mapName;

    public BCDownloadingMapProcess(int downloadedCount, int totalCount, int countOffset, String mapName) {
        // countOffset is added before dividing, e.g. (3 + 1) / 8 * 100 = 50.0. A totalCount
        // of zero gives Infinity, or NaN when the sum is also zero.
        this.progressPercent = (((double) (downloadedCount + countOffset) / (double) totalCount) * 100);
        this.mapName = mapName;
    }

    public double getProgressPercent() {
        return progressPercent;
    }

    public String getMapName() {
        return mapName;
    }

}
