/*
 * Holds the map screen's state as LiveData for the UI to observe: the current map, the offline and
 * compass flags, the selected and pinned trips, the layers to show and a point to center on.
 * loadFromSettings fills offline mode and the map only while they are still null, but it reloads
 * the pinned trips and the compass flag on every call. The setters post a new value and also write
 * it to SettingInfos or to preferences. Saving geometries depends on a trip having been selected
 * first.
 */
package com.garnevik.backcountrynavigator.xe.common.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper
import com.garnevik.backcountrynavigator.xe.controller.database.dao.BCGeometryDAO
import com.garnevik.backcountrynavigator.xe.controller.database.dao.BCTripDAO
import com.garnevik.backcountrynavigator.xe.data.model.BCUser
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap
import com.garnevik.backcountrynavigator.xe.data.model.map.MapUtils
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayer
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfoDBHelper
import com.garnevik.backcountrynavigator.xe.share.BCUtils
import com.garnevik.backcountrynavigator.xe.share.SettingPreferenceUtils
import com.esri.arcgisruntime.geometry.Geometry
import com.esri.arcgisruntime.geometry.Point

class BCMapViewModel : ViewModel() {
    var currentUser: BCUser? = null
        private set

    /**
     * Derived from selectedTrip, so it stays null until a posted selection has been delivered on
     * the main thread.
     */
    val currentSelectTrip: String? get() = selectedTrip.value?.id

    private val TAG = BCMapViewModel::class.java.name

    val mapName = MutableLiveData<String>().apply { value = null }

    val currentMap = MutableLiveData<BCMap>().apply { value = null }

    val showCompass = MutableLiveData<Boolean>().apply { value = false }

    val offlineMode = MutableLiveData<Boolean>().apply { value = null }

    val selectedTrip = MutableLiveData<BCTripInfo>().apply { value = null }
    val selectedGeoId = MutableLiveData<String>().apply { value = null }

    val tempGeometries = ArrayList<BCGeometry>()
    val shouldSaveGeometry = MutableLiveData<Boolean>().apply { value = false }
    val shouldShowGraphic = MutableLiveData<Boolean>().apply { value = false }
    val iconKey = MutableLiveData<String>().apply { value = "" }

    val layersToShow = MutableLiveData<MutableList<BCLayer>>().apply { value = ArrayList() }

    val pointToCenterOn = MutableLiveData<CenterPointWithScale?>()

    /**
     * Looks up the trip by id and posts it, so currentSelectTrip changes only after the main
     * thread handles the post.
     */
    fun setCurrentSelectTrip(tripId: String) {
        val selectedTripInfo = BCTripInfoDBHelper.get(tripId)
        selectedTrip.postValue(selectedTripInfo)
    }

    /**
     * Returns without saving if no trip is selected or the DAO finds none; otherwise it stores the
     * zoom on the trip and saves the trip together with tempGeometries.
     */
    fun saveGeometries(zoom: Int) {
        try {
            val tripId = currentSelectTrip
            if(tripId==null) return
            val trip = BCTripDAO(currentSelectTrip).findById(tripId)
            if(trip!=null){
                trip.tripZoom=zoom
                BC_TripsDBHelper.saveLocalTrip(trip, tempGeometries, false)
            }

        }catch (e :IllegalAccessException){
            e.printStackTrace()
        }

    }

    /**
     * Fetches the user from BCUtils on the first call only; later calls return the cached value.
     */
    fun getBCUser(): BCUser? {
        if (currentUser == null) {
            currentUser = BCUtils.getCurrentUser()
        }
        return currentUser
    }

    /**
     * The null checks keep values already set in this ViewModel from being replaced by the stored
     * settings.
     */
    fun loadFromSettings() {
        //1. Offline Mode
        if (offlineMode.value == null) offlineMode.postValue(SettingInfos.getInstance().isOffline)
        //2. current map
        if (currentMap.value == null) currentMap.postValue(MapUtils.getDefaultOrLastMap())

        //3. Current Pinned Trip
        pinnedTrips.postValue(BCTripInfoDBHelper.loadPinnedTrip(BCUtils.getCurrentUsername()))

        //SHow Compass
        showCompass.postValue(SettingInfos.getInstance().isShowCompass)
    }

    val pinnedTrips = MutableLiveData<MutableList<BCTripInfo>>().apply { value = ArrayList() }

    /**
     * Inserts at the front of the list in place without posting, so observers are not notified.
     */
    fun pinTrip(newlyPinnedTrip: BCTripInfo) {
        pinnedTrips.value?.add(0, newlyPinnedTrip)


    }

    /**
     * Replaces only the first entry with a matching id; when there is no match (index -1) or no
     * list, nothing changes.
     */
    fun replacePinnedTrip(gonePinnedTrip: BCTripInfo, newlyPinnedTrip: BCTripInfo) {
        var index: Int? = pinnedTrips.value?.indexOfFirst { it.id == gonePinnedTrip.id }
        if (index != null && index >= 0) {
            pinnedTrips.value?.set(index, newlyPinnedTrip)
        }
    }

    fun removePinnedTrip(unpinnedTrip: BCTripInfo) {
        // Matches are collected first, so every entry with that id is removed without changing the
        // list while it is being filtered.
        var selectTripsToRemove = pinnedTrips.value?.filter { i -> i.id == unpinnedTrip.id }
        selectTripsToRemove?.forEach { i -> pinnedTrips.value?.remove(i) }
        if (unpinnedTrip.id == currentSelectTrip) {
        }
    }

    /**
     * Posts the same list instance after adding to it, so that observers are notified.
     */
    fun queueLayerToShow(layer: BCLayer) {
        layersToShow.value?.add(layer)
        layersToShow.postValue(layersToShow.value)
    }

    /**
     * Clears the list in place without posting.
     */
    fun clearLayersToShow() {
        layersToShow.value?.clear()
    }


    fun setCurrentMap(map: BCMap) {
        currentMap.postValue(map)
        //persist for later
        BCUtils.saveLastMapPref(map)
    }

    fun setCompassShowing(aFlag: Boolean) {
        showCompass.postValue(aFlag)
        SettingInfos.getInstance().isShowCompass = aFlag
    }


    /**
     * Updates the LiveData, the in-memory setting and the stored preference together.
     */
    fun setOfflineMode(aFlag: Boolean) {
        offlineMode.postValue(aFlag)
        SettingInfos.getInstance().isOffline = aFlag
        SettingPreferenceUtils.setOfflineModePreference(aFlag)
    }

    /**
     * Centers on the middle of the extent of the trip's first geometry, with no scale. Trips
     * without geometries are ignored, and any exception is only logged.
     */
    fun navigatedToPinnedTrip(tripInfo: BCTripInfo) {
        try {
            val geometries = BCGeometryDAO(tripInfo.id).all
            if (geometries != null && geometries.size > 0) {
                val g: Geometry = geometries[0].geometry

                val ext = g.extent
                val center = ext.center
                queueCenterPoint(center, null, "trip=" + tripInfo.name)
            }
        } catch (ex: Exception) {
            Log.e(TAG, "navigateToPinnedTrip: " + ex.message)
        }
    }

    fun queueCenterPoint(point: Point, scale: Double?, comment: String) {
        pointToCenterOn.postValue(CenterPointWithScale(point, scale, comment))
    }

    fun clearCenterPoint() {
        pointToCenterOn.postValue(null)
    }


    /**
     * A value that has not been loaded yet (null) counts as online.
     */
    fun getIsOffline(): Boolean {
        val offline = offlineMode.value
        return if (offline != null) offline else false
    }
}
