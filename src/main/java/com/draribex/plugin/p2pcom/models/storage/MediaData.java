package com.draribex.plugin.p2pcom.models.storage;

import buffer.BufferRegistry;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The stored segments of one media type of a stream, by sequence number.
 */
public class MediaData {
    public enum MediaType {
        VIDEO,
        AUDIO
    }

    public ConcurrentHashMap<Double, BufferRegistry> buckets = new ConcurrentHashMap<>();

    /** "video" or "audio" (any case) as a MediaType; anything else is null. */
    public static MediaType parseType(String mediaType) {
        if ("video".equalsIgnoreCase(mediaType)) return MediaType.VIDEO;
        if ("audio".equalsIgnoreCase(mediaType)) return MediaType.AUDIO;
        return null;
    }

    public static MediaType fromType(String mediaType) {
        return parseType(mediaType);
    }
}
