package com.garnevik.backcountrynavigator.xe.controller.utils;

import com.garnevik.backcountrynavigator.xe.service.map.BCMapVectorCatalogEntry;
import com.garnevik.backcountrynavigator.xe.service.map.BCVectorMapCatalogResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The vector block catalog by tile. A block's id names its tile as "level_x_y" (web tiling scheme,
 * y counted from the top); its layers are stored under vcfiles/wwbcnvector/[block id]/.
 */
public class BC_VectorLoadUtils {
    private final Map<String, BCMapVectorCatalogEntry> mEntries = new HashMap<>();

    public BC_VectorLoadUtils(BCVectorMapCatalogResponse catalog) {
        if (catalog == null || catalog.getAreas() == null) return;
        for (BCMapVectorCatalogEntry entry : catalog.getAreas()) mEntries.put(entry.getBlockID(), entry);
    }

    /** The block of the tile at (level, row, column), or null. */
    public BCMapVectorCatalogEntry getEntryForTileID(int level, int row, int column) {
        return mEntries.get(level + "_" + column + "_" + row);
    }

    /** Bytes of the block's files on the device (0 when none). */
    public long blockSize(String blockId) {
        File[] files = new File(getBlockFolder(blockId)).listFiles();
        long size = 0;
        if (files != null) for (File f : files) size += f.length();
        return size;
    }

    public long downloadSizeAsMb(BCMapVectorCatalogEntry entry) {
        return entry.getSizeinMB();
    }

    public static String getBlockFolder(String blockId) {
        return BC_Helper.getMapFolderPath("vcfiles") + "/wwbcnvector/" + blockId;
    }
}
