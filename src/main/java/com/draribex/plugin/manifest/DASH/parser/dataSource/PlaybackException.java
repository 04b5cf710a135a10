package com.draribex.plugin.manifest.DASH.parser.dataSource;

import common.ExceptionUtils;

/**
 * A checked exception whose error code and timestamp are public mutable fields, both 0 until
 * assigned.
 */
public class PlaybackException extends Exception {

    // Keys for the exception's fields.
    private static final String FIELD_ERROR_CODE = ExceptionUtils.intToString(0);
    private static final String FIELD_TIMESTAMP_MS = ExceptionUtils.intToString(1);
    private static final String FIELD_MESSAGE = ExceptionUtils.intToString(2);
    private static final String FIELD_CAUSE_CLASS_NAME = ExceptionUtils.intToString(3);
    private static final String FIELD_CAUSE_MESSAGE = ExceptionUtils.intToString(4);

    /** The timestamp when this error occurred. */
    public long timestampMs;


    /** The error code. */
    public int errorCode;

}
