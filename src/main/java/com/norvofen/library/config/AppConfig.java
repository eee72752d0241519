/*
 * Static configuration holding backend base URLs, debug flags and the directory of native
 * libraries. The URL helpers append a path to BASE_URL, and the radio library loader depends on
 * setNativeLibraryPath having been called first.
 */
package com.norvofen.library.config;

public class AppConfig {
    private static String mNativeLibaryPath;

    public static void setNativeLibraryPath(String nativeLibraryPath) {
        mNativeLibaryPath = nativeLibraryPath;
    }

    public static final boolean DEBUG = false;

    public static final boolean DEBUG_REMOTE = true;

    public static final String DEBUG_BASE_URL_REMOTE = "http://app-backend-test.example/";

    public static String DEBUG_BASE_URL = "http://10.0.1.6:8888/";

    public static String BASE_URL = "http://app-backend.example/";


    public static void loadLibrary(String library) {
        // intentionally does nothing
    }

    /**
     * Loads four libraries by absolute path from the stored directory, in this fixed order, then
     * one more by name from the system library path. An unset directory yields paths that start
     * with null.
     */
    public static void loadRadioLibrary() {
        System.load(mNativeLibaryPath + "/libavutil.so");
        System.load(mNativeLibaryPath + "/libavcodec.so");
        System.load(mNativeLibaryPath + "/libavformat.so");
        System.load(mNativeLibaryPath + "/libmedia1_jni.so");
        System.loadLibrary("ffmpeg_player_jni");
    }

    /**
     * BASE_URL is not final, so reassigning it redirects every helper; table name station yields
     * BASE_URL followed by sync/station.
     */
    public static String getTableSyncURL(String tableName) {
        return BASE_URL + "sync/" + tableName;
    }

    public static String getElectionTableURL(String tableName) {
        return BASE_URL + "election/" + tableName;
    }

    public static String getKeyValueFetchUrl() {
        return BASE_URL + "kv/get";
    }
}
