package com.garnevik.backcountrynavigator.xe.service.trip;

import android.location.Location;
import android.os.Build;

/**
 * BCLocationFilter implements a Kalman filter to estimate
 * our current location based on recent historical data.
 */
public class BCLocationFilter {

    /**
     * Divisor from elapsed-realtime nanoseconds to milliseconds, e.g. 5,000,000,000 ns / 1,000,000
     * = 5000 ms.
     */
    long MILLISECONDSFROMNANOSECONDS = 1000000;
    private double lat, lng;        // current location
    private double last_lat, last_lng;
    private double alt;  //altitude
    private float variance = (float) -1;    // p matrix.  Negative means object uninitialised.  NB: units irrelevant, as long as same units used throughout
    private float vert_variance = (float) -1;    // p matrix.  Negative means object uninitialised.  NB: units irrelevant, as long as same units used throughout
    private double last_alt;
    private long TimeStamp_milliseconds;    // time of measurement (millisecond)

    double altitudeOffset; // this value is the geoids seperation from altitude, it is used to calculate the MSL values of altitude.
    Double realAltitude;  // when set, this altitude is processed by the kalman filter instead of the reported one.


    // Constructor
    BCLocationFilter() {

        new DoubleBuffer(25);
        altitudeOffset = 0;
        realAltitude = null;
    }

    /**
     * Kalman Filter onto the Location
     *
     * @param l Location to process
     * @return Location that has been processed.
     */
    Location processLocation(Location l) {

        // Get Lat and Lon
        double lat = l.getLatitude();
        double lng = l.getLongitude();

        // Get time
        long TimeStamp_milliseconds = l.getElapsedRealtimeNanos() / MILLISECONDSFROMNANOSECONDS;

        // Get Altitude and MSL
        double ellipsoidAltitude = l.getAltitude() - altitudeOffset;
        // Once setRealAltitude has been called, that value replaces every later reported altitude
        // until it is set again; reset() does not clear it.
        double mslAltitude = (realAltitude != null) ? realAltitude.doubleValue() : ellipsoidAltitude;

        // Get speed (not used now)
        float speed = l.getSpeed();

        // Get accuracy
        float accuracy = l.getAccuracy();
        // When no vertical accuracy is reported, it is taken as twice the horizontal one, e.g. 8 m
        // horizontal gives 16 m vertical.
        float vertical_accuracy = accuracy*2;
        // getVerticalAccuracyMeters and hasVerticalAccuracy only exist from API 26.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if (l.hasVerticalAccuracy())
            {
                vertical_accuracy = l.getVerticalAccuracyMeters();
            }
        }

        // Both filters measure elapsed time against the stored timestamp, so that field must only
        // be updated after both have run.
        processLonLat(lat, lng, accuracy, speed, TimeStamp_milliseconds);



        // Without an altitude the vertical filter is skipped and the previous altitude estimate is
        // returned unchanged.
        if (l.hasAltitude()) {
            this.processAltitude(vertical_accuracy, speed, mslAltitude, TimeStamp_milliseconds);

        }



        this.TimeStamp_milliseconds = TimeStamp_milliseconds;

        // The filtered values go into a copy, so the caller's Location keeps its raw values.
        l = new Location(l);
        l.setAccuracy(this.get_accuracy());
        // Altitude is rounded to whole metres.
        l.setAltitude(Math.round(this.getAltitude()));
        l.setLatitude(this.get_lat());
        l.setLongitude(this.get_lng());
        l.setProvider("Kalman");
        return l;
    }


    // The products calculated in the processLocation
    // function are the current positions, and
    // an expected accuracy useing the variance.

    /**
     * <p>
     * Returns the Location processed Latitude from the Kalmn Filter.<br>
     * The {@link #processLocation(Location)} function must be called first to process a Location<br>
     *
     * @return Latitude
     */
    public double get_lat() {
        return (lat);
    }

    /**
     * <p>
     * Returns the Location processed Longitude from the Kalmn Filter.<br>
     * The {@link #processLocation(Location)} function must be called first to process a Location<br>
     *
     * @return Longitude
     */
    public double get_lng() {
        return (lng);
    }

    /**
     * <p>
     * Returns the Location processed altitude from the Kalmn Filter.<br>
     * The {@link #processLocation(Location)} function must be called first to process a Location<br>
     *
     * @return Altitude in metres
     */
    public double getAltitude() {
        return (alt);
    }



    /**
     * <p>
     * Gets the Location processed Accuracy from the Kalmn Filter.<br>
     * The {@link #processLocation(Location)} function must be called first to process a Location<br>
     *
     * @return Accuracy in Metres
     */
    public float get_accuracy() {
        // Before the first fix, and after reset(), variance is -1, so this returns NaN.
        return ((float) Math.sqrt(variance));
    }

    /**
     * <p>
     * Manually process a Latitude and Longitude through the Kalmn Filter.<br>
     * If the filter is uninitialised, it is initialised with the given values.<br>
     *
     * @param lat_measurement_in        Latitude
     * @param lng_measurement_in        Longitude
     * @param accuracy_in               Accuracy in metres
     * @param speed                     Speed (not used)
     * @param TimeStamp_milliseconds_in Current time in milliseconds
     */
    public void processLonLat(double lat_measurement_in,double lng_measurement_in,float accuracy_in,float speed,long TimeStamp_milliseconds_in) {
        double lat_measurement = lat_measurement_in;
        double lng_measurement = lng_measurement_in;
        float accuracy = accuracy_in;
        long timeStamp_milliseconds = TimeStamp_milliseconds_in;

        // Accuracy is floored at 1 m so the measurement variance is at least 1, keeping K below 1
        // and the denominator above zero.
        if (accuracy < 1) accuracy = 1;
        if (variance < 0) {
            // if variance < 0, object is unitialised, so initialise with current values
            lat = lat_measurement;
            lng = lng_measurement;
            variance = accuracy * accuracy;

            last_lat = lat_measurement;
            last_lng = lng_measurement;
        } else {
            double dist_m = 0;
            long TimeElapsed = 0;
            float distanceResults[] = new float[3];
            // Measures from the last raw measurement to the current estimate; the squared distance
            // per elapsed time becomes process noise, e.g. 10 m over 2000 ms adds 1000*100/2000 =
            // 50.
            Location.distanceBetween(last_lat, last_lng, lat, lng, distanceResults);
            dist_m = distanceResults[0];
            // Time passed in milliseconds
            TimeElapsed = (timeStamp_milliseconds - this.TimeStamp_milliseconds);
            // A zero or negative interval (repeated or earlier timestamp) adds no process noise.
            if (TimeElapsed > 0) {
                variance += (1000.0 * dist_m * dist_m) / TimeElapsed;
            }

            // Kalman gain matrix K = Covarariance * Inverse(Covariance + MeasurementVariance)
            // NB: because K is dimensionless, it doesn't matter that variance has different units to lat and lng
            float K = (variance / (variance + accuracy * accuracy));
            // apply K

            // Save lat and lng measurements

            last_lat = lat_measurement;
            last_lng = lng_measurement;

            // Latitude and longitude are corrected independently with the same gain, in degrees.
            lat += K * (lat_measurement - lat);
            lng += K * (lng_measurement - lng);
            // new Covarariance  matrix is (IdentityMatrix - K) * Covarariance
            variance = (1 - K) * variance;
        }

    }

    /**
     * <p>
     * Manually process an Altitude through the Kalmn Filter.<br>
     * If the filter is uninitialised, it is initialised with the given values.<br>
     *
     * @param accuracy_in               Accuracy in metres
     * @param speed                     Speed (not used)
     * @param alt_measurement_in        Current MSL altitude in metres
     * @param timeStamp_milliseconds_in Current time in milliseconds
     */
    public void processAltitude(float accuracy_in,float speed,double alt_measurement_in,long timeStamp_milliseconds_in) {

        float accuracy = accuracy_in;
        double alt_measurement = alt_measurement_in;
        long timeStamp_milliseconds = timeStamp_milliseconds_in;

        // Same 1 m floor as the horizontal filter.
        if (accuracy_in < 1)
            accuracy = 1;

        if (vert_variance < 0) {
            // if variance < 0, object is unitialised, so initialise with current values
            alt = alt_measurement;
            last_alt = alt_measurement;
            vert_variance = accuracy*accuracy;
        } else {
            long TimeElapsed = 0;
            // Time passed in milliseconds
            TimeElapsed = (timeStamp_milliseconds - this.TimeStamp_milliseconds);
            if (TimeElapsed > 0) {
                // Vertical uncertainty grows by 1 per elapsed second, e.g. 3000 ms adds 3.
                vert_variance += (TimeElapsed*1.0*1.0)/1000;
            }
            // Kalman gain matrix K = Covarariance * Inverse(Covariance + MeasurementVariance)
            float K = (vert_variance / (vert_variance + accuracy*accuracy));
            // apply K

            // Save alt measurements
            last_alt = alt_measurement;
            alt += K * (alt_measurement - alt);
            // new Covarariance  matrix is (IdentityMatrix - K) * Covarariance
            vert_variance = (1 - K) * vert_variance;
        }
    }

    /**
     * <p>
     * Restart the Kalman Filter. Used when resetting, or when the first measurement has been restored.<br>
     */
    public void reset() {
        // Only marks both filters uninitialised; the next fix re-seeds them. altitudeOffset and
        // realAltitude are kept.
        variance = (float) -1;
        vert_variance = (float) -1;
    }


    /**
     * Called when the filter is no longer needed.
     */
    public void done() {
    }

    /**
     * Update the altitude adjustment related to the geoid seperation from ellipsoidal altitude.
     *
     * @param newOffset new altitude offset value
     */
    public void setAdjustment(double newOffset) {

        altitudeOffset = newOffset;
    }


    /**
     * Set the real MSL altitude
     *
     * @param newAltitude real MSL altitude
     */
    public void setRealAltitude(double newAltitude) {
        realAltitude = new Double(newAltitude);
    }


}
