/*
 * Carries a failed HTTP answer as public fields: its status code, status message, headers and raw
 * body, so a catcher can inspect everything the server sent.
 */
package com.draribex.plugin.core.net;

import java.util.List;
import java.util.Map;

/**
 * An HTTP answer whose status is not a success, with its headers and body.
 */
public class InvalidHTTPResponseException extends Exception {
    public final int responseCode;
    public final String responseMessage;
    public final Map<String, List<String>> headerFields;
    public final byte[] responseBody;

    public InvalidHTTPResponseException(int responseCode, String responseMessage, Map<String, List<String>> headerFields, byte[] responseBody) {
        // The exception message holds only the code, e.g. "Response code: 404".
        super("Response code: " + responseCode);
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.headerFields = headerFields;
        this.responseBody = responseBody;
    }
}
