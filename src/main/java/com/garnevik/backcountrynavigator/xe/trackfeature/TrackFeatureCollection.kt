/*
 * Holds one shared WGS84 point collection for the track, fed point by point, prepended in bulk, or
 * cleared.
 */
package com.garnevik.backcountrynavigator.xe.trackfeature

import com.esri.arcgisruntime.data.FeatureCollection
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.PointCollection
import com.esri.arcgisruntime.geometry.SpatialReferences

object TrackFeatureCollection {

    init {
        FeatureCollection()
    }

    val pointCollection = PointCollection(SpatialReferences.getWgs84())

    fun reset() {
        pointCollection.clear()
    }

    fun addPoint(p: Point) {
        pointCollection.add(p)
    }

    fun addPointCollection(col: PointCollection) {
        // Index 0 places the added points before any already present, such as points logged live.
        pointCollection.addAll(0, col)
    }

}
