// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the level, column and row of one map tile.
package com.esri.arcgisruntime.data;

public final class TileKey {
    private final int mLevel, mColumn, mRow;

    public TileKey(int level, int column, int row) {
        mLevel = level;
        mColumn = column;
        mRow = row;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getColumn() {
        return mColumn;
    }

    public int getRow() {
        return mRow;
    }
}
