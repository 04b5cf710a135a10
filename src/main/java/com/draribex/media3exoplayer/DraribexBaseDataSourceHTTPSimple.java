package com.draribex.media3exoplayer;

import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;

import com.draribex.media3exoplayer.adapters.DraribexMedia3ExoCore;

import java.io.IOException;
import java.io.InputStream;

import common.ExceptionUtils;

/**
 * A wrapper whose open, read and close go straight to an internal DefaultHttpDataSource.
 */
public class DraribexBaseDataSourceHTTPSimple extends BaseDataSource {
    InputStream inputStream;
    DataSpec dataSpec;
    int bytesRead;

    int bytesToRead;

    DefaultHttpDataSource dataSource;

    byte[] data;

    DraribexMedia3ExoCore draribexCore;

    public DraribexBaseDataSourceHTTPSimple(DraribexMedia3ExoCore draribexCore) {
        //Set transfer listener to true, it is a network data source
        super(/* isNetwork= */ true);
        this.draribexCore = draribexCore;
        // Each instance gets its own delegate with default factory settings. Transfer events come
        // only from the delegate, because open and read here call none of the BaseDataSource
        // transfer methods.
        dataSource = new DefaultHttpDataSource.Factory().createDataSource();
        System.out.println("DraribexDataSource Created");
    }

    @Override
    public Uri getUri() {
        System.out.println("Getting Uri");
        return dataSpec != null ? dataSpec.uri : null;
    }

    /** Reads up to {@code length} bytes of data and stores them into {@code buffer}, starting at index {@code offset}. */
    private int readInternal(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesToRead != C.LENGTH_UNSET) {
            long bytesRemaining = (long) bytesToRead - bytesRead;
            if (bytesRemaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            readLength = (int) Math.min((long)readLength, bytesRemaining);
        }

        int read = ExceptionUtils.requireNonNull(inputStream).read(buffer, offset, readLength);

        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        bytesRead += read;
        bytesTransferred(read);
        return read;
    }

    @Override
    public void close() throws HttpDataSource.HttpDataSourceException {
        if (dataSource != null) {
            dataSource.close();
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Stored only so getUri can report it. Any redirect the delegate follows is not reflected.
        this.dataSpec = dataSpec;
        return dataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] bytes, int i, int i1) throws IOException {
        return dataSource.read(bytes, i, i1);
    }
}
