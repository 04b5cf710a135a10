/*
 * Holds the log tag that the data source classes pass to Logger.
 */
package com.draribex.media3exoplayer;

public final class Constants {

    private Constants() { }

    public static final String TAG = "DATASOURCE";

}
