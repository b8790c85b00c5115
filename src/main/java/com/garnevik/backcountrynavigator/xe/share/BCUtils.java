package com.garnevik.backcountrynavigator.xe.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import androidx.documentfile.provider.DocumentFile;

import android.text.TextUtils;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.dao.BCGeometryDAO;
import com.garnevik.backcountrynavigator.xe.data.BCMembershipDataHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.service.trip.BCTrackingStatusChangedEvent;
import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.share.BC_StatsUtils;
import com.garnevik.backcountrynavigator.xe.ui.login.BCLoginActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers shared by the screens and services: units, dates, network, files.
 */
public class BCUtils {

    private static final double FEET_PER_METER = 3.28084;
    private static final double FEET_PER_MILE = 5280;

    /**
     * A distance in meters as text in the given unit: "ft" gives feet, or miles above half a
     * mile; any other unit gives meters, or kilometers from 1 km.
     */
    public static String convertDistanceMeterAndFeet(double meters, String unit) {
        if ("ft".equals(unit) || "mi".equals(unit)) {
            double feet = meters * FEET_PER_METER;
            if ("mi".equals(unit) || feet > FEET_PER_MILE / 2) {
                return String.format(Locale.US, "%.2f mi", feet / FEET_PER_MILE);
            }
            return String.format(Locale.US, "%d ft", Math.round(feet));
        }
        if (Math.abs(meters) >= 1000) {
            return String.format(Locale.US, "%.2f km", meters / 1000);
        }
        return String.format(Locale.US, "%d m", Math.round(meters));
    }

    /** An altitude in meters as text: feet when the unit is "ft" or "mi", else meters. */
    public static String convertAltitudeMeterAndFeet(double meters, String unit) {
        if ("ft".equals(unit) || "mi".equals(unit)) {
            return String.format(Locale.US, "%d ft", Math.round(meters * FEET_PER_METER));
        }
        return String.format(Locale.US, "%d m", Math.round(meters));
    }

    /** A bearing in degrees as text with its compass point, e.g. "45° NE". */
    public static String getBearingStringFromDegree(double degree) {
        final String[] points = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        double normalized = ((degree % 360) + 360) % 360;
        int index = (int) Math.round(normalized / 45) % 8;
        return String.format(Locale.US, "%d° %s", Math.round(normalized) % 360, points[index]);
    }

    /** Bearing from one location to another, 0 to 360 degrees clockwise from north. */
    public static double getDegreeBetweenTwoLocations(Location from, Location to) {
        double bearing = from.bearingTo(to);
        return (bearing + 360) % 360;
    }

    /** Satellites used for the fix, as the GPS provider reports them in the location's extras. */
    public static int getBundledSatelliteCount(Location location) {
        if (location == null || location.getExtras() == null) return 0;
        return location.getExtras().getInt("satellites", 0);
    }

    public static String fromDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** ISO 8601 in UTC, e.g. 2024-05-01T12:30:00Z (GPX time). */
    public static String getIsoDateTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** A server date (ISO 8601 date-time or plain date) in milliseconds; 0 when it cannot be read. */
    public static long parseDate(String date) {
        if (date == null) return 0;
        final String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX",
                "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.parse(date).getTime();
            } catch (ParseException | IllegalArgumentException ignored) {
            }
        }
        return 0;
    }

    /** Whole days from start to end (negative when end comes first). */
    public static int numberOfDays(long start, long end) {
        return (int) ((end - start) / (24L * 60 * 60 * 1000));
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the file is there, as seen by a fresh look at its folder. */
    public static boolean reallyExists(File file) {
        if (file == null || !file.exists()) return false;
        File parent = file.getParentFile();
        if (parent == null) return true;
        String[] names = parent.list();
        if (names == null) return false;
        for (String name : names) {
            if (name.equals(file.getName())) return true;
        }
        return false;
    }

    public static PrintWriter createPrintWriter(DocumentFile file) throws FileNotFoundException {
        OutputStream stream = BCApp.getInstance().getContentResolver().openOutputStream(file.getUri());
        if (stream == null) throw new FileNotFoundException(String.valueOf(file.getUri()));
        return new PrintWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
    }

    /** Free bytes in the app's internal storage. */
    public static long availableInternalStorageSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    private static final String USER_KEY = "BCUser";

    /** The signed-in user, kept in the app's shared preferences; null for a guest. */
    public static BCUser getCurrentUser() {
        return BCApp.getInstance().mSharedPrefUtils.loadSharedPrefWithKey(USER_KEY, BCUser.class);
    }

    /** Keeps the user in the shared preferences, and the user's membership as its BCMembership row. */
    public static void saveUserShareRef(BCUser user) {
        BCMembership membership = user != null ? user.getMemberShip() : null;
        if (membership != null) {
            BCMembership row = BCMembershipDataHelper.findbyUserId(membership.getUserId());
            if (row != null) membership.setMembershipId(row.getMembershipId());
            BCDatabaseHelper.save(membership);
        }
        BCApp.getInstance().mSharedPrefUtils.saveSharedPrefWithKey(USER_KEY, user);
    }

    /** The signed-in user's name; empty for a guest. */
    public static String getCurrentUsername() {
        BCUser user = getCurrentUser();
        return user == null ? "" : user.getUserName();
    }

    /** The signed-in user's access token; empty for a guest. */
    public static String getUserToken() {
        BCUser user = getCurrentUser();
        return user == null ? "" : user.getToken();
    }

    /** A user read back from the server keeps the session's tokens where the reply has none. */
    public static BCUser updateUserInfo(BCUser user) {
        BCUser current = getCurrentUser();
        if (current != null) {
            if (TextUtils.isEmpty(user.getToken())) user.setToken(current.getToken());
            if (TextUtils.isEmpty(user.getRefreshToken())) user.setRefreshToken(current.getRefreshToken());
        }
        return user;
    }

    /** Whether the signed-in user holds an active membership. */
    public static boolean isPurchasedUser() {
        BCUser user = getCurrentUser();
        return user != null && user.getMemberShip() != null && user.getMemberShip().isActive();
    }

    // --- home map ---
    public static final String LAST_MAP_PREF_KEY = "last_map_id";

    /** Remembers the map shown last, so the next start opens it again. */
    public static void saveLastMapPref(BCMap map) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(BCApp.getInstance()).edit()
                .putString(LAST_MAP_PREF_KEY, map.getId()).apply();
    }

    // ---- overlays ----

    /** Orders the overlays in place for the given region (see BCOverlayComparator). */
    public static void sortOverlays(List<BCOverlay> overlays,
                                    String state, String country) {
        if (overlays == null) return;
        Collections.sort(overlays, new BCOverlayComparator(state, country));
    }

    // ---- accounts ----

    /** Opens home as the only screen of the task, for the signed-in user or a guest. */
    public static void goToMain(Activity activity) {
        Intent intent = new Intent(activity, BCHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Opens the login screen as the only screen of the task. */
    public static void goToLogin(Activity activity) {
        Intent intent = new Intent(activity, BCLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Keeps the signed-in user where the app reads it: its BCUser row and the shared preferences. */
    public static void saveSignedInUser(BCUser user) {
        user.save();
        saveUserShareRef(user);
    }

    /** The alert for a refused account request: "401" or "403" wrong password, "409" e-mail taken. */
    public static BCAlertType alertTypeOf(String code) {
        if ("401".equals(code) || "403".equals(code)) return BCAlertType.INCORRECT_PASSWORD;
        if ("409".equals(code)) return BCAlertType.EMAIL_EXIST;
        return BCAlertType.WARNING;
    }

    public static void showAlert(Context context, BCAlertType type) {
        int message;
        switch (type) {
            case INCORRECT_PASSWORD: message = R.string.alert_incorrect_password; break;
            case INVALID_EMAIL: message = R.string.alert_invalid_email; break;
            case EMAIL_EXIST: message = R.string.alert_email_exist; break;
            default: message = R.string.error_general_message;
        }
        BCAlertDialogHelper.showAlertWithMessage(context, context.getString(R.string.error_general_title), context.getString(message));
    }

    // ---- bookmarks / membership / wallet ----

    /**
     * The session's token could not be renewed (errorCode 401) or there is none: the user has to
     * sign in again.
     */
    public static void onRefreshTokenUnauthorized(Activity activity, int errorCode) {
        activity.startActivity(new Intent(activity, BCLoginActivity.class));
    }

    // ---- Track recording ----

    private static android.content.SharedPreferences trackingPrefs() {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(BCApp.getInstance());
    }

    /** Keeps the recording state so the app knows a track is being recorded after a restart. */
    public static void saveTrackingStatus(BCTrackingStatusChangedEvent.TrackingStatus status) {
        trackingPrefs().edit().putString("tracking_status", status.name()).apply();
    }

    /** The id of the trip the track is being recorded into; "" when none. */
    public static String getTrackingTrip() {
        return trackingPrefs().getString("tracking_trip", "");
    }

    public static void saveTrackingTrip(String tripId) {
        trackingPrefs().edit().putString("tracking_trip", tripId).apply();
    }

    /** Marks the app as recording in the background, in the power-saving mode that lasts until cancelled. */
    public static void powerSavingModeON(Context context) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("power_saving_mode", true).apply();
    }

    public static void cancelPowerSavingMode(Context context) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("power_saving_mode", false).apply();
    }

    /** Starts the statistics of the next track from zero. */
    public static void resetUserStatisticValue() {
        BC_StatsUtils.reset();
    }

    /**
     * The name a new waypoint, track or trip starts with, from its naming setting: the prefix saved
     * under prefixKey, then the time ("HHMM"), the date and time ("DATE_TIME") or the given next
     * number ("NUMBER"); "DEF" starts with no name.
     */
    public static String newItemName(Enum<?> option, String prefixKey, int nextNumber) {
        String name;
        switch (option == null ? "DEF" : option.name()) {
            case "HHMM": name = fromDate(System.currentTimeMillis(), "HH:mm"); break;
            case "DATE_TIME": name = fromDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"); break;
            case "NUMBER": name = String.valueOf(nextNumber); break;
            default: return "";
        }
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(BCApp.getInstance())
                .getString(prefixKey, "") + name;
    }

    /** How many of a trip's shapes are waypoints (points true), or tracks and areas; 0 without a trip. */
    public static int countShapes(String tripId, boolean points) {
        int count = 0;
        if (tripId == null) return count;
        for (BCGeometry geometry : new BCGeometryDAO(tripId).getAll()) {
            if ("point".equals(geometry.getType()) == points) count++;
        }
        return count;
    }
}
