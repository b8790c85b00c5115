/*
 * Keeps one map marker per APRS call sign and mirrors the markers into a graphics list that a map
 * can draw. recordPosition builds a new marker and swaps it in for that station's previous one, so
 * each station appears once. registerGraphics attaches a new list and copies every station already
 * known into it, so positions received before any list existed appear once one is registered. The
 * list is held only weakly: after it is collected, positions are still kept in the map but no
 * longer drawn.
 */
package com.garnevik.backcountrynavigator.xe.service.aprsdroid;

import android.graphics.Color;
import android.location.Location;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.util.ListenableList;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APRSCollector {
    private static APRSCollector sSoleInstance;
    /**
     * Weak so that a discarded list is not kept alive; it stays null until registerGraphics is
     * first called.
     */
    WeakReference<ListenableList<Graphic>> referGraphics;
    /**
     * Keyed by call sign; each value is the graphic currently shown (or to be shown) for that
     * station.
     */
    Map<String, Graphic> mapOfStations = new HashMap<>();
    // Symbol used for the APRS station markers
    SimpleMarkerSymbol symbol;

    private APRSCollector() {  // private constructor
        // Initialise the symbol
        symbol = new SimpleMarkerSymbol();
        // Alpha 50 out of 255 gives black at roughly 20% opacity.
        symbol.setColor(Color.argb(50, 0,0, 0));
        symbol.setStyle(SimpleMarkerSymbol.Style.DIAMOND);
        symbol.setSize(12);
    }

    public static APRSCollector getInstance() {
        if (sSoleInstance == null) { //if there is no instance available... create new one
            sSoleInstance = new APRSCollector();
        }

        return sSoleInstance;
    }

    public void registerGraphics(ListenableList<Graphic> graphics) {
        referGraphics = new WeakReference(graphics);

        // Each station gets a fresh graphic with the old geometry, and the map entry is pointed at
        // the copy so the next recordPosition removes the copy from this list.
        for (String callSign: mapOfStations.keySet())
        {
            Graphic originalGraphic = mapOfStations.get(callSign);
            Graphic graphic = new Graphic();
            graphic.getAttributes().put("geometryName", callSign);
            graphic.setGeometry(originalGraphic.getGeometry());
            graphic.setSymbol(symbol);
            graphics.add(graphic);

            mapOfStations.put(callSign, graphic);
        }
    }

    public void recordPosition(String callSign, Location location)
    {

        final Graphic graphic = new Graphic();
        graphic.getAttributes().put("geometryName", callSign);
        // ArcGIS points take x as longitude and y as latitude, plus altitude as z, all in WGS84.
        Point pt=new Point(location.getLongitude(), location.getLatitude(), location.getAltitude(), SpatialReferences.getWgs84());
        graphic.setGeometry(pt);
        graphic.setSymbol(symbol);

        // put returns the station's previous graphic, or null on its first report.
        Graphic oldGraphic = mapOfStations.put(callSign, graphic);

        if (referGraphics != null) {
            List<Graphic> graphics = referGraphics.get();
            if (graphics != null) {
                if (oldGraphic != null)
                {
                    graphics.remove(oldGraphic);
                }
                graphics.add(graphic);
            }
        }
    }
}
