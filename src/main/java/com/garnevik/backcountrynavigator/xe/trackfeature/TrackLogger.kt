/*
 * Records track points as comma-separated lines in a per-trip ".pts" file in the app folder, and
 * reads such a file back into the shared TrackFeatureCollection. Constructing a logger opens the
 * file for appending. logPoint then writes and flushes one line per point. clear closes the writer
 * and renames the file, so a later logger for the same trip starts a fresh file. readBackPoints
 * parses the file on an IO coroutine, skips lines it cannot parse and prepends the points.
 */
package com.garnevik.backcountrynavigator.xe.trackfeature

import android.util.Log
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.PointCollection
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TrackLogger(tripId: String) {
    companion object {

        val TAG = "TrackLogger"

        /**
         * A null trip id reads nothing and adds nothing to the shared collection.
         */
        fun readBackPoints(tripId : String?){
            if(tripId==null){
                return
            }
            val pc = PointCollection(SpatialReferences.getWgs84())


            // Runs on the IO dispatcher, so the caller returns before any points are added.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val data = FileReader(getFilename(tripId)).readLines()

                    data.forEach { line ->
                        try {
                            // Each line must hold at least four numbers (x, y, z, m). A shorter or
                            // non-numeric line throws and is skipped alone.
                            val c = line.split(',').map { it.toDouble() }
                            pc.add(Point.createWithM(c[0], c[1], c[2], c[3]))
                        } catch (e: Exception) {
                            //Ignore any exception
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG,"Tracklogger readBackPoints",e)
                }

                // Also reached when the file could not be opened or read, in which case an empty
                // collection is prepended.
                TrackFeatureCollection.addPointCollection(pc)
            }
        }

        fun getFilename(tripId: String) = BC_Helper.getDefaultAppFolder() + File.separator + tripId + ".pts"
    }

    val filename: String by lazy { getFilename(tripId) }

    /**
     * Stays unassigned if opening the file failed; logPoint and clear then throw inside their own
     * catch blocks.
     */
    lateinit var fileWriter: FileWriter

    init {
        try {
            fileWriter = FileWriter(filename, true)
        } catch (e: FileNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun logPoint(p: Point) {
        try {
            val px =
                StringBuilder().append(String.format(Locale.US, "%.6f", p.x)).append(",")
                    .append(String.format(Locale.US, "%.6f", p.y)).append(",")
                    .append(String.format(Locale.US, "%.6f", p.z)).append(",")
                    .append(String.format(Locale.US, "%.0f", p.m)).toString()
            fileWriter.write(px + "\n")
            // Flushing after each line puts the point in the file without waiting for close.
            fileWriter.flush()
        } catch (e: Exception) {
        }
    }

    fun clear() {
        try {
            fileWriter.close()
            val fName = File(filename)
            // The suffix is the current hour and minute without padding: at 14:05, "abc.pts"
            // becomes "abc.pts.14:5".
            fName.renameTo(File(filename + "." + Date().hours + ":" + Date().minutes))

        } catch (e: Exception) {
            e.message?.let { Log.e(TAG, it) }
        }


    }

}
