/*
 * Appends an exception's message, then a suffix, to a builder and returns the same builder.
 */
package com.draribex.plugin.core;

public abstract class ExceptionMessages {
    
    public static StringBuilder appendExceptionMessage(Exception e, StringBuilder errorMsgBuilder, String suffix) {
        errorMsgBuilder.append(e.getMessage());
        errorMsgBuilder.append(suffix);
        return errorMsgBuilder;
    }
}
