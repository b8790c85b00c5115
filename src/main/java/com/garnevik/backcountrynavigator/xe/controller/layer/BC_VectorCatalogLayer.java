/*
 * Draws an overlay showing download blocks of a vector catalog. Each requested tile is looked up
 * in BC_VectorLoadUtils. A tile with its own entry becomes a tinted square labeled with block ID
 * and size, green once the stored block reaches the download size and purple otherwise. A tile
 * without one is checked for entries up to four levels deeper: if any exist it gets a four-cell
 * grid labeled "Zoom in", otherwise it returns null. Drawn tiles are 256 by 256 pixel PNG images.
 */
package com.garnevik.backcountrynavigator.xe.controller.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.garnevik.backcountrynavigator.xe.controller.utils.BC_GlobalMapTiles;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_VectorLoadUtils;
import com.garnevik.backcountrynavigator.xe.controller.utils.TileID;
import com.garnevik.backcountrynavigator.xe.service.map.BCMapVectorCatalogEntry;
import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.layers.ImageTiledLayer;

import java.io.ByteArrayOutputStream;

public class BC_VectorCatalogLayer extends ImageTiledLayer {
    /**
     * ARGB_8888 keeps an alpha channel, so undrawn areas stay transparent over the base map.
     */
    Bitmap.Config config = Bitmap.Config.ARGB_8888;
    Paint paintText = new Paint();

    /**
     * Semi-transparent white, 2-pixel stroke with a black shadow, used for all tile borders.
     */
    Paint paintBorder = new Paint();
    BC_VectorLoadUtils vcUtils;

    public BC_VectorCatalogLayer(BC_VectorLoadUtils loadUtils) {
        super(BC_OnlineMapLayer.CreateTileInfo(5, 9, "none"), BC_GlobalMapTiles.getWorldWebExtent());
        vcUtils = loadUtils;
        // Lets ArcGIS upsample a lower-level tile where no tile data is returned.
        this.setNoDataTileBehavior(NoDataTileBehavior.UPSAMPLE);
        paintBorder.setARGB(144, 255, 255, 255);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setStrokeWidth(2);
        paintBorder.setShadowLayer(2, 1, 1, Color.BLACK);
        paintText.setARGB(255, 255, 255, 255);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(25);
        paintText.setShadowLayer(2, 2, 2, Color.BLACK);
    }

    @Override
    protected byte[] getTile(TileKey tileKey) {
        TileID tile = new TileID(tileKey);
        // The lookup takes level, row, column; the loops below pass getY as row and getX as column
        // to match.
        BCMapVectorCatalogEntry v = vcUtils.getEntryForTileID(tileKey.getLevel(), tileKey.getRow(), tileKey.getColumn());

        // Starts at 1 so a tile with its own entry skips the deeper search.
        int containedEntries = 1;
        if (v == null) {
            // Count catalog entries up to four zoom levels deeper
            containedEntries = 0;
            // Each loop walks the tiles under this one at one deeper level and counts those with
            // an entry.
            for (TileID t : BC_GlobalMapTiles.getGoogleTilesByZoomAndTile(tile, tile.getLevel() + 1)) {
                BCMapVectorCatalogEntry e = vcUtils.getEntryForTileID(t.getLevel(), t.getY(), t.getX());
                if (e != null) {
                    containedEntries++;
                }
            }
            for (TileID t : BC_GlobalMapTiles.getGoogleTilesByZoomAndTile(tile, tile.getLevel() + 2)) {
                BCMapVectorCatalogEntry e = vcUtils.getEntryForTileID(t.getLevel(), t.getY(), t.getX());
                if (e != null) {
                    containedEntries++;
                }
            }
            for (TileID t : BC_GlobalMapTiles.getGoogleTilesByZoomAndTile(tile, tile.getLevel() + 3)) {
                BCMapVectorCatalogEntry e = vcUtils.getEntryForTileID(t.getLevel(), t.getY(), t.getX());
                if (e != null) {
                    containedEntries++;
                }
            }
            for (TileID t : BC_GlobalMapTiles.getGoogleTilesByZoomAndTile(tile, tile.getLevel() + 4)) {
                BCMapVectorCatalogEntry e = vcUtils.getEntryForTileID(t.getLevel(), t.getY(), t.getX());
                if (e != null) {
                    containedEntries++;
                }
            }
            // With nothing at this tile or below, no image is produced.
            if (containedEntries == 0) {
                return null;
            }
        }

        Bitmap bitmap_tmp = Bitmap.createBitmap(256, 256, config);

        if (v != null) {

            Canvas canvas = new Canvas(bitmap_tmp);

            String msg = v.getBlockID() + ": \n" + v.getSizeinMB() + "MB";
            // Shifting right by 20 divides by 1,048,576 and rounds down, e.g. 5,767,168 becomes 5,
            // which is compared with the entry's download size in MB.
            if (vcUtils.blockSize(v.getBlockID()) >> 20 >= vcUtils.downloadSizeAsMb(v)) // block already downloaded
            {
                canvas.drawARGB(64, 0, 255, 0);
            } else {
                canvas.drawARGB(32, 128, 0, 255);
            }
            canvas.drawRect(0, 0, 255, 255, paintBorder);
            canvas.drawText(msg, 128, 128, paintText);
        } else if (containedEntries > 0) {

            Canvas canvas = new Canvas(bitmap_tmp);
            // Four quadrant borders split the tile into a 2 by 2 grid, hinting that finer blocks
            // appear deeper.
            canvas.drawRect(0, 0, 127, 127, paintBorder);
            canvas.drawRect(128, 128, 255, 255, paintBorder);
            canvas.drawRect(128, 0, 255, 127, paintBorder);
            canvas.drawRect(0, 128, 127, 255, paintBorder);
            canvas.drawText("Zoom in", 128, 128, paintText);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Encodes to PNG so the transparent background survives.
        bitmap_tmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
