package com.draribex.plugin.p2pcom.models.storage;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The stored media of one stream (video id), by media type.
 */
public class StreamStorage {
    public final String id;
    public ConcurrentHashMap<MediaData.MediaType, MediaData> mediaByType = new ConcurrentHashMap<>();

    public StreamStorage(String id) {
        this.id = id;
    }
}
