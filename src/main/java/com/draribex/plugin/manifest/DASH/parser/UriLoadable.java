package com.draribex.plugin.manifest.DASH.parser;

import android.net.Uri;

import androidx.media3.datasource.DataSourceInputStream;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.datasource.StatsDataSource;

import androidx.media3.common.util.Util;

import common.Assertions;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/** A {@link Loader.Loadable} for loading URI data. */
public class UriLoadable<T> implements Loader.Loadable {

    /**
     * Parses a response and returns the corresponding result.
     */
    public interface Parser<T> {
        T parse(Uri responseUri, InputStream inputStream) throws IOException;
    }

    /** The data spec defining the data to load. */
    public final DataSpec dataSpec;

    /** The type of the data being loaded. */
    public final int dataType;

    private final StatsDataSource dataSource;
    private final Parser<? extends T> parser;

    /**
     * Volatile so that other threads see the parsed value after load returns. It stays null until
     * a load succeeds.
     */
    private volatile T result;

    /**
     * Creates a loadable for parsing data retrieved from `uri`.
     *
     * @param dataSource The data source used to retrieve the data.
     * @param uri The `uri` from which the data is retrieved.
     * @param dataType See {@link #dataType}.
     * @param parser Used to parse the data.
     */
    public UriLoadable(
            DataSource dataSource, Uri uri, int dataType, Parser<? extends T> parser) {
        // Only the uri and HTTP method code 1 are set; every other spec field keeps the builder's
        // default.
        this(
                dataSource,
                new DataSpec.Builder().setUri(uri).setHttpMethod(1).build(),
                dataType,
                parser);
    }

    /**
     * Creates a loadable for parsing data defined by `dataSpec`.
     *
     * @param dataSource The data source used to retrieve the data.
     * @param dataSpec Defines the data to be loaded.
     * @param dataType See {@link #dataType}.
     * @param parser Used to parse the data.
     */
    public UriLoadable(
            DataSource dataSource, DataSpec dataSpec, int dataType, Parser<? extends T> parser) {
        // The stats wrapper is what lets getBytesLoaded, getResponseHeaders and getUri report on
        // this load.
        this.dataSource = new StatsDataSource(dataSource);
        this.dataSpec = dataSpec;
        this.dataType = dataType;
        this.parser = parser;
        // Holds the value returned by LoadEventInfo.getNewId(), assigned once per instance.
        createdAtMs = LoadEventInfo.getNewId();
    }

    public final long createdAtMs;

    @Override
    public final void load() throws IOException {
        // Resets the count so getBytesLoaded covers only this load when load() runs again.
        dataSource.resetBytesRead();
        DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, dataSpec);
        try {
            inputStream.open();
            // Read after open so it reflects what the source reports once opened. If that uri is
            // null, the load fails.
            Uri responseUri = Assertions.checkNotNull(dataSource.getUri());
            result = parser.parse(responseUri, inputStream);
        } finally {
            // Runs even when open or parse throws. In that case result keeps whatever value it
            // held before.
            Util.closeQuietly(inputStream);
        }
    }

    public long getBytesLoaded() {
        return dataSource.getBytesRead();
    }

    public Map<String, List<String>> getResponseHeaders() {
        return dataSource.getLastResponseHeaders();
    }

    public final T getResult() {
        return result;
    }

    public Uri getUri() {
        return dataSource.getLastOpenedUri();
    }
}
