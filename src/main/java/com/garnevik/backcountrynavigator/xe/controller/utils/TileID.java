package com.garnevik.backcountrynavigator.xe.controller.utils;

import com.esri.arcgisruntime.data.TileKey;

/**
 * A tile of the Google/web tiling scheme: zoom level, column x and row y counted from the top.
 */
public class TileID {
    private final int level;
    private final int x;
    private final int y;

    public TileID(int level, int x, int y) {
        this.level = level;
        this.x = x;
        this.y = y;
    }

    public TileID(TileKey tileKey) {
        this(tileKey.getLevel(), tileKey.getColumn(), tileKey.getRow());
    }

    public int getLevel() {
        return level;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
