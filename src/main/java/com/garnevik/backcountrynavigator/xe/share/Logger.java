package com.garnevik.backcountrynavigator.xe.share;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;

/**
 * Logging helpers gated by Config.DEBUG_ENABLE.
 * This allows central control of logging.
 */
public class Logger {

    /**
     * Nothing in Logger assigns this flag, so it stays true and the gated methods always call
     * write.
     */
    private static class Config {
        private static boolean DEBUG_ENABLE = true;
    }

    /**
     * Error log with a throwable, gated by DEBUG_ENABLE.
     */
    public static void e(String tagName, String errString, Throwable e){

        //drop through if logging is not enabled.
        if (!Config.DEBUG_ENABLE) return;

        write(tagName, Log.ERROR, errString, e);

    }

    public static void e(String tagName,String logString){

        //drop through if logging is not enabled.
        if (!Config.DEBUG_ENABLE) return;

        write(tagName, Log.ERROR,logString,null);
    }

    public static void d(String tagName, String logString){

        //drop through if logging is not enabled.
        if (!Config.DEBUG_ENABLE) return;

        write(tagName, Log.DEBUG,logString, null);
    }

    public static void i(String tagName, String logString){

        //drop through if logging is not enabled.
        if (!Config.DEBUG_ENABLE) return;

        write(tagName, Log.INFO,logString, null);
    }

    /** This is to Log.i with Crashlytics logger */
    public static void c(String tagName, String logString){
        Log.i(tagName, logString);
        FirebaseCrashlytics.getInstance().log(tagName + ": " + logString);
    }

    /** This is to Log.e with Crashlytics logger */
    public static void u(String tagName, String logString, Throwable e){
        Log.e(tagName, logString, e);
        FirebaseCrashlytics.getInstance().recordException(e);
    }


    /**
     * Debug entry without a caller tag; uses the fixed tag "bcnavxe".
     */
    public static void d(String writeToFileText){

        //drop through if logging is not enabled.
        if (!Config.DEBUG_ENABLE) return;

        write("bcnavxe", Log.DEBUG,writeToFileText, null);
    }

    static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    /** Log sink; currently discards everything.
     *
     * @param tag log TAG
     * @param severity log.DEBUG, log.ERROR, etc
     * @param logString String to log
     * @param e exception
     *
    */
    private static void write(String tag, int severity, String logString, Throwable e){



    }
}
