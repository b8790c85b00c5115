/*
 * Keeps a single SharedPreferences string holding a JSON array of per-user records, each tying a
 * user id (cid) to the ids of prebuilt maps that user has, and builds BCMap entries for prebuilt
 * map files. Changes go read-modify-write: getPrebuiltByUser parses the stored array and finds the
 * user's record, addNewPrebuilt or deletePrebuilt edits its maplist, and formatPrebuiltList
 * rewrites the whole array. Records are written with toJSONObject but read back with Gson, so both
 * must agree on field names. createPrebuiltMap derives a map id from an MD5 of the lowercased file
 * name.
 */
package com.garnevik.backcountrynavigator.xe.share

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.garnevik.backcountrynavigator.xe.BCApp
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap
import com.garnevik.backcountrynavigator.xe.data.model.map.MapUtils
import com.garnevik.backcountrynavigator.xe.service.map.BCMapPrebuilt
import com.google.gson.Gson

import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale

import org.json.JSONArray

class BCPrebuiltHelper {



    companion object {
        private const val PREBUILT_MAP_PREF_DB = "prebuilt_map"
        private const val PREBUILT_MAP_PREF_KEY = "prebuilt_map_key"
        private const val PREBUILT_MAP_TYPE = "PREBUILT"

        fun addNewPrebuilt(cid : String, mid : String) {
            // No duplicate check: adding the same mid twice stores it twice in the user's list.
            var prebuilt = getPrebuiltByUser(cid)
            Log.i("ZZZZ" , "---->>>> Maps" + prebuilt)
            if (prebuilt != null ) {
                val list = prebuilt.maplist
                list.add(mid)
                prebuilt.maplist = list

            } else {
                val list = ArrayList<String>()
                list.add(mid)
                prebuilt = BCMapPrebuilt(cid, list)
            }
            formatPrebuiltList(prebuilt)
        }

        fun deletePrebuilt(pmid : String) {
            // With no signed-in user nothing changes.
            val currentUser = BCUtils.getCurrentUser()

            if (currentUser != null) {
                val cid = currentUser.userId
                val mapPrebuilt = getPrebuiltByUser(cid)
                // When the user has no stored record, mapPrebuilt is null, the !! below throws,
                // the exception is caught and printed, and nothing is saved.
                val list = if (mapPrebuilt != null) mapPrebuilt.maplist else null

                // Removes only the first matching id if it appears more than once.
                list?.remove(pmid)
                mapPrebuilt?.maplist = list

                try {
                    formatPrebuiltList(mapPrebuilt!!)
                } catch (e : NullPointerException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Rebuilds the stored array, keeping order and swapping in the given record by cid.
         * Example: stored [A, B] with an updated B gives [A, B]; a new user C gives [C, A, B],
         * because a new record goes in front.
         */
        private fun formatPrebuiltList(prebuilt : BCMapPrebuilt) {
            val prebuiltList = getPrebuiltMapList()
            val array = JSONArray()
            if (prebuiltList != null) {
                if (prebuiltList.none { it.cid == prebuilt.cid }) array.put(prebuilt.toJSONObject())
                for(pre in prebuiltList) {
                    // if user already added but needs to update
                    if (pre.cid == prebuilt.cid) {
                        array.put(prebuilt.toJSONObject())
                    } else {
                        array.put(pre.toJSONObject())
                    }
                }
            } else {
                array.put(prebuilt.toJSONObject())
            }
            val json = array.toString()

            Log.w("ZZZ", "---->>>> $json")
            // apply writes to disk in the background, but the in-memory preferences update at
            // once, so an immediate read sees the new array.
            savePreference(json)
        }

        private fun getPreference(): SharedPreferences {
            return BCApp.getInstance().getSharedPreferences(PREBUILT_MAP_PREF_DB, Context.MODE_PRIVATE)
        }

        private fun savePreference(value: String) {
            val editor = getPreference().edit()
            editor.putString(PREBUILT_MAP_PREF_KEY, value )
            editor.apply()
        }

        /**
         * Null until the first record has been saved.
         */
        private fun getSavePrebuiltFromPreference(): String?{
            val pre = getPreference()
            return  pre.getString(PREBUILT_MAP_PREF_KEY, null)
        }

        fun getPrebuiltByUser(cid : String) : BCMapPrebuilt? {
            val json = getSavePrebuiltFromPreference()
            if (json != null) {
                // Parses the whole stored array on each call; the first record whose cid matches
                // wins.
                val result = Gson().fromJson(json, Array<BCMapPrebuilt>::class.java)
                for (pre in result) {
                    Log.e("ZZZZ---->>>>>", "Result " + pre.cid)
                    // check cid
                    if (pre.cid == cid) {
                        return pre
                    }
                }
            }

            return null
        }

        fun getPrebuiltMapList() : Array<BCMapPrebuilt>? {
            val json = getSavePrebuiltFromPreference()
            // Gson returns null for a null string, so this yields null before anything is saved,
            // which formatPrebuiltList treats as an empty store.
            return  Gson().fromJson(json, Array<BCMapPrebuilt>::class.java)
        }

        /**
         * Returns null when the user has no record; otherwise the user's ids are copied into a new
         * list and passed to MapUtils to resolve into BCMap objects.
         */
        fun getPrebuiltBCMap(cid : String) : List<BCMap>? {
            val prebuilt = getPrebuiltByUser(cid)

            if (prebuilt != null) {
                val mapId = ArrayList<String>()
                for (id in prebuilt.maplist) {
                    mapId.add(id)
                }
                return MapUtils.getPrebuiltMaps(mapId)
            }
            return null
        }

        /**
         * True only if some resolved map has exactly this id; false when the user has no record.
         */
        fun checkMapExistOnUser(cid: String,mid : String) : Boolean {
            val list = getPrebuiltBCMap(cid)
            if (list != null) {
                for (map in list) {
                    if (map.id == mid) {
                        return true
                    }
                }
            }

            return false
        }

        /**
         * shortname must contain a dot; the display name is everything before the last one, e.g.
         * "alps.map" gives " alps (Prebuilt)". Case-only variants such as "Alps.map" and
         * "alps.map" hash to the same id.
         */
        fun createPrebuiltMap(shortname : String) : BCMap {
            val shortName = shortname.toLowerCase(Locale.getDefault())
            val id = md5(shortName)
            val bcMap = BCMap()
            bcMap.id = id
            bcMap.shortName = shortname
            val lastIndex = shortname.lastIndexOf(".")
            val mapName  = shortname.substring(0, lastIndex)
            bcMap.mapName = " $mapName (Prebuilt)"
            bcMap.mapStatus = MAP_STATUS.NOT_DOWNLOAD
            bcMap.zoom = 7
            bcMap.minZoom = 7
            bcMap.maxZoom = 16
            bcMap.pinned = false
            bcMap.tileResolverType = "GMT"
            bcMap.mapType = "prebuilt"
            bcMap.classType = "vector"
            bcMap.desc = "Prebuilt Map"
            bcMap.visibility = "layer"

            // The database save happens only when no prebuilt map with this name exists; either
            // way the freshly built object is returned, not the stored one.
            val pre = MapUtils.findPrebuiltMapByName(shortname)
            if (pre == null) {
                BCDatabaseHelper.save(bcMap)
            }

            return bcMap
        }

        fun checkPrebuiltExist (shortName : String) : Boolean {
            // Looks for a file named shortName inside the app folder for the PREBUILT type.
            val prebuiltPath = BC_Helper.getAppFolderPath(getPrebuiltType())
            val file = File(prebuiltPath, shortName)
            return file.exists()
        }

        fun getPrebuiltType() : String {
            return  PREBUILT_MAP_TYPE
        }

        private fun md5(input:String): String {
            val md = MessageDigest.getInstance("MD5")
            // BigInteger(1, …) reads the digest as positive. Its hex form drops leading zeros, so
            // a digest whose first byte is 0x0a gives 31 digits; padStart restores the fixed
            // 32-character id.
            return BigInteger(1, md.digest(input.toByteArray())).toString(16).padStart(32, '0')
        }
    }
}
