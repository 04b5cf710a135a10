package com.draribex.plugin.manifest.DASH.parser;

import java.io.IOException;

/**
 * An IOException that records whether the content was malformed or unsupported, plus a numeric
 * data type.
 */
public class ParserException extends IOException {

    /**
     * Creates an instance.
     *
     * @param message         The error message.
     * @param cause           The cause of the error.
     * @param contentIsMalformed If the parser is complaining about malformed, rather than unsupported, content.
     * @param dataType        The type of data being parsed whose parsing led to the error.
     */
    public ParserException(
            String message, Throwable cause, boolean contentIsMalformed, int dataType) {
        super(message, cause);
        this.contentIsMalformed = contentIsMalformed;
        this.dataType = dataType;
    }

    /**
     * If the parser is complaining about malformed, rather than unsupported, content.
     */
    public final boolean contentIsMalformed;

    /**
     * The type of data being parsed whose content led to the error.
     */
    public final int dataType;

    /**
     * Creates an instance for malformed content with data type 1.
     *
     * @param message The error message.
     * @param cause   The cause of the error.
     * @return The created exception.
     */
    public static ParserException createForMalformedContainer(
            String message, Throwable cause) {
        return new ParserException(message, cause, true, 1);
    }

    /**
     * Creates an instance for malformed content with data type 4.
     *
     * @param message The error message.
     * @param cause   The cause of the error.
     * @return The created exception.
     */
    public static ParserException createForMalformedManifest(
            String message, Throwable cause) {
        return new ParserException(message, cause, true, 4);
    }

    @Override
    public String getMessage() {
        // The fields are appended to the message, e.g. "bad tag{contentIsMalformed=true,
        // dataType=4}". A null message yields "null{...}".
        return super.getMessage()
                + "{contentIsMalformed="
                + contentIsMalformed
                + ", dataType="
                + dataType
                + "}";
    }
}
