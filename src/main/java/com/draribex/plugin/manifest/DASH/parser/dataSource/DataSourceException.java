package com.draribex.plugin.manifest.DASH.parser.dataSource;

import java.io.IOException;

/**
 * An IOException tagged with an integer reason code. Every constructor sets reason.
 */
public class DataSourceException extends IOException {

    /**
     * The reason the failure occurred.
     */
    public final int reason;

    /**
     * Creates an instance with the given {@code reason}.
     *
     * @param reason     The reason the failure occurred.
     */
    public DataSourceException(int reason) {
        // No message and no cause are recorded; only the reason.
        this.reason = reason;
    }

    /**
     * Creates an instance with the given {@code cause} and {@code reason}.
     *
     * @param cause  The cause of the failure.
     * @param reason The reason the failure occurred.
     */
    public DataSourceException(Throwable cause, int reason) {
        super(cause);
        this.reason = reason;
    }

    /**
     * Creates an instance with the given {@code message} and {@code reason}.
     *
     * @param message The detail message.
     * @param reason  The reason the failure occurred.
     */
    public DataSourceException(String message, int reason) {
        super(message);
        this.reason = reason;
    }

    /**
     * Creates an instance with the given {@code message}, {@code cause} and {@code reason}.
     *
     * @param message The detail message.
     * @param cause   The cause of the failure.
     * @param reason  The reason the failure occurred.
     */
    public DataSourceException(String message, Throwable cause, int reason) {
        super(message, cause);
        this.reason = reason;
    }


}
