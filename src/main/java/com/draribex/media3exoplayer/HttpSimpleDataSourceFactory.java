/*
 * Gives the player a new DraribexBaseDataSourceHTTPSimple on each request. Each of these sources
 * wraps its own DefaultHttpDataSource.
 */
package com.draribex.media3exoplayer;

import androidx.media3.datasource.DataSource;

import com.draribex.media3exoplayer.adapters.DraribexMedia3ExoCore;

public final class HttpSimpleDataSourceFactory implements DataSource.Factory {

    /**
     * Every source this factory creates gets this same core reference.
     */
    DraribexMedia3ExoCore draribexCore;

    /**
     * Creates an instance.
     *
     */
    public HttpSimpleDataSourceFactory(DraribexMedia3ExoCore draribexCore) {
        this.draribexCore = draribexCore;
    }

    @Override
    public DataSource createDataSource() {

        System.out.println("Creating DraribexDataSource");
        return new DraribexBaseDataSourceHTTPSimple(this.draribexCore);
    }
}
