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
    int bytesRead;

    int bytesToRead;

    DefaultHttpDataSource dataSource;

    byte[] data;

    DraribexMedia3ExoCore draribexCore;

    boolean opened;

    public DraribexBaseDataSourceHTTPSimple(DraribexMedia3ExoCore draribexCore) {
        //Set transfer listener to true, it is a network data source
        super(/* isNetwork= */ true);
        this.draribexCore = draribexCore;
        // Each instance gets its own delegate with default factory settings. Transfer events come
        // from open, read and close here, which call the BaseDataSource transfer methods, so the
        // listeners added to this source hear them.
        dataSource = new DefaultHttpDataSource.Factory().createDataSource();
        System.out.println("DraribexDataSource Created");
    }

    @Override
    public Uri getUri() {
        System.out.println("Getting Uri");
        // The delegate's address, so it is the one after any redirect that the delegate followed.
        return dataSource.getUri();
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
        if (opened) {
            opened = false;
            transferEnded();
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        transferInitializing(dataSpec);
        long length = dataSource.open(dataSpec);
        opened = true;
        transferStarted(dataSpec);
        return length;
    }

    @Override
    public int read(byte[] bytes, int i, int i1) throws IOException {
        int read = dataSource.read(bytes, i, i1);
        if (read > 0) {
            bytesTransferred(read);
        }
        return read;
    }
}
