/*
 * Appends the exception's message to the builder and logs the result as an error under the tag.
 */
package com.draribex.plugin.adapters.base;

import common.Logger;

public abstract class ExceptionLogger {
    
    public static void logError(Exception e, StringBuilder errorMsgBuilder, String logTag) {
        errorMsgBuilder.append(e.getMessage());
        Logger.error(logTag, errorMsgBuilder.toString());
    }
}
