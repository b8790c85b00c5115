/*
 * Holds a point to center the map on, an optional scale and a comment. Two requests are equal when
 * all three fields match. The hash combines the same fields with a multiplier of 31, and a null
 * scale adds 0.
 */
package com.garnevik.backcountrynavigator.xe.common.viewmodel

import com.esri.arcgisruntime.geometry.Point

class CenterPointWithScale(val center: Point, val scale:Double?, private val comment:String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CenterPointWithScale) return false

        if (center != other.center) return false
        if (scale != other.scale) return false
        if (comment != other.comment) return false

        return true
    }

    override fun hashCode(): Int {
        var result = center.hashCode()
        result = 31 * result + (scale?.hashCode() ?: 0)
        result = 31 * result + comment.hashCode()
        return result
    }

    override fun toString(): String {
        return "CenterPointWithScale(center=$center, scale=$scale, comment=$comment)"
    }


}
