/*
 * Appends the exception's stack trace to the builder and logs the whole message as an error.
 */
package com.draribex.plugin.core;

import android.util.Log;

import common.Logger;

public abstract class StackTraceLogger {
    
    public static void logStackTraceError(Exception e, StringBuilder errorMsgBuilder, String logTag) {
        errorMsgBuilder.append(Log.getStackTraceString(e));
        Logger.error(logTag, errorMsgBuilder.toString());
    }
}
