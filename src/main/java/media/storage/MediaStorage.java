package media.storage;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import buffer.BufferRegistry;
import buffer.Chunk;
import buffer.StreamBuffer;

import com.draribex.plugin.adapters.base.ExceptionLogger;
import com.draribex.plugin.p2pcom.models.storage.MediaData;
import com.draribex.plugin.p2pcom.models.storage.StreamStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import core.AppContext;
import common.Logger;
import range.ByteRange;
import settings.VariableSettings;

/**
 * Holds segment data per stream key, media type, sequence and segment id, with a byte tally and a
 * segment count kept alongside.
 */
public class MediaStorage {
    /**
     * Runs on its own scheduled thread. It moves the parent's maxBytes budget according to Java
     * heap headroom and trims stored segments when memory runs short.
     */
    public static  class MemoryChecker {
        private final MediaStorage parent;
        private final VariableSettings variableSettings;
        private ScheduledExecutorService cleaner;
        private int countPressure = 0;

        public  MemoryChecker(ActivityManager am, MediaStorage parent) {
            MediaStorage.log(parent, "CREATING MEMORY CLASS CHECKER ");
            this.parent = parent;
            am.getMemoryClass();
            this.variableSettings = parent.host.getPlugin().getVariableSettings();
        }

        /**
         * Every exception is caught here because scheduleWithFixedDelay stops repeating a task
         * once it throws. Without this, one failed check would end all later checks.
         */
        private void checkMemory() {
            try {
                Runtime info = Runtime.getRuntime();
                // Both figures are whole MB of the Java heap, so native allocations do not count
                // toward the 20 MB margin.
                long ramMax = info.maxMemory() / 1024 / 1024;
                long ramUsed = (info.totalMemory() - info.freeMemory()) / 1024 / 1024;

                // countPressure runs a five-tick cycle. It counts ticks spent under pressure or
                // with room to grow, and wraps to 0 after the fifth. With the one-second schedule,
                // the budget changes at most about once every five seconds. The stable branch
                // resets the cycle.
                if (countPressure == 5) {
                    countPressure = 0;
                }
                int minMarge = 20; // à laisser libre en MB
                long remaining = ramMax - ramUsed;
                if (remaining < minMarge) {
                    // Shrinking happens on the first tick of a cycle, or on any tick once less
                    // than 15 MB is left. The budget drops to 5 MB below what is stored now, so
                    // the trim below must evict. Example: 30 MB stored gives a maxBytes of 25 MB.
                    if (countPressure == 0 || remaining < 15) {
                        Logger.info("MEDIAPEER", "maxMemorySizeInBytes too big: " + parent.totalBytes.get() / 1024 / 1024 + "/" + parent.maxBytes / 1024 / 1024 + " Segments: " + parent.segmentCount + " | Memory Max: " + ramMax + "MB, Memory Used: " + ramUsed + "MB Threads JVM: " + Thread.activeCount() + " TotalThreads:" + countThreads() + " VmRSS: " + (readVmRss() / 1024 / 1024) + "MB VmData:" + (readVmData() / 1024 / 1024) + "MB NativeHeap:" + (Debug.getNativeHeapAllocatedSize() / 1024 / 1024) + "MB");
                        parent.maxBytes = (int) parent.totalBytes.get() - (5 * 1024 * 1024);
                        // With under 5 MB stored the budget would go negative. At 0, every trim
                        // keeps just one sequence per media type.
                        if (parent.maxBytes < 0) {
                            parent.maxBytes = 0;
                        }
                        try {
                            // Only the stream last written by postData is trimmed. Other streams
                            // keep their data.
                            parent.keepNumberSegments(MediaData.MediaType.VIDEO, parent.currentKey, parent.segmentLimit);
                            parent.keepNumberSegments(MediaData.MediaType.AUDIO, parent.currentKey, parent.segmentLimit);
                        } catch (Exception e) {
                            Logger.error("MediaStorage", "Error in checkMemoryClass while keeping number of segments: " + e.getMessage());
                        }
                        Runtime.getRuntime().gc();
                    }
                    countPressure++;
                } else if (parent.maxBytes < parent.memoryLimit && remaining > 40) {
                    if (countPressure == 0) {
                        Logger.info("MEDIAPEER", "maxMemorySizeInBytes too small: " + parent.totalBytes.get() / 1024 / 1024 + "/" + parent.maxBytes / 1024 / 1024 + " Segments: " + parent.segmentCount + "/" + parent.segmentLimit + " | Memory Max: " + ramMax + "MB, Memory Used: " + ramUsed + "MB Threads JVM: " + Thread.activeCount() + " TotalThreads:" + countThreads() + " VmRSS: " + (readVmRss() / 1024 / 1024) + "MB VmData:" + (readVmData() / 1024 / 1024) + "MB NativeHeap:" + (Debug.getNativeHeapAllocatedSize() / 1024 / 1024) + "MB");
                        // The budget grows by 5 MB per cycle but never past memoryLimit. Example:
                        // a maxBytes of 60 MB and a memoryLimit of 62 MB adds only 2 MB.
                        parent.maxBytes += Math.min(5 * 1024 * 1024, parent.memoryLimit - parent.maxBytes);
                    }
                    countPressure++;
                } else {
                    Logger.info("MEDIAPEER", "Memory stable: " + parent.totalBytes.get() / 1024 / 1024 + "/" + parent.maxBytes / 1024 / 1024 + " Segments: " + parent.segmentCount + "/" + parent.segmentLimit + " | Memory Max: " + ramMax + "MB, Memory Used: " + ramUsed + "MB Threads JVM: " + Thread.activeCount() + " TotalThreads:" + countThreads() + " VmRSS: " + (readVmRss() / 1024 / 1024) + "MB VmData:" + (readVmData() / 1024 / 1024) + "MB NativeHeap:" + (Debug.getNativeHeapAllocatedSize() / 1024 / 1024) + "MB");
                    countPressure = 0;
                }
                parent.host.getPlugin().getMetricsReporter().onMemoryStats(ramMax, ramUsed, (Debug.getNativeHeapAllocatedSize() / 1024 / 1024), Thread.activeCount());
            } catch (Exception e) {
                ExceptionLogger.logError(e, new StringBuilder("Error in checkMemoryClass: "), "MediaStorage");
            }
        }

        /**
         * Returns -1 both when logAdvancedMemoryStats is off and when the task directory cannot be listed.
         * Each entry in /proc/self/task is one thread of the process, so native threads are
         * counted too, unlike with Thread.activeCount.
         */
        public  int countThreads() {
            if (this.variableSettings.logAdvancedMemoryStats) {
                String path = "/proc/self/task";
                String[] threads = new java.io.File(path).list();
                if (threads != null) {
                    return threads.length;
                } else {
                    return -1; // Unable to read the thread directory
                }
            }
            return -1;
        }

        /**
         * Reads the VmData line of /proc/self/status, whose value is in kB: "VmData: 2048 kB"
         * yields 2097152. Returns 0 when logAdvancedMemoryStats is off, the line is missing or the file
         * cannot be read.
         */
        public  long readVmData() {
            if (this.variableSettings.logAdvancedMemoryStats) {
                long vmData = 0;
                String path = "/proc/self/status";
                try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(path))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith("VmData:")) {
                            String[] tokens = line.split("\\s+");
                            vmData = Long.parseLong(tokens[1]);
                            break;
                        }
                    }
                } catch (IOException e) {
                }
                return vmData * 1024; // Convert from kB to bytes
            }
            return 0;
        }

        /**
         * Same as readVmData, for the VmRSS line.
         */
        public  long readVmRss() {
            if (this.variableSettings.logAdvancedMemoryStats) {
                long vmRss = 0;
                String path = "/proc/self/status";
                try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(path))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith("VmRSS:")) {
                            String[] tokens = line.split("\\s+");
                            vmRss = Long.parseLong(tokens[1]);
                            break;
                        }
                    }
                } catch (IOException e) {
                }
                return vmRss * 1024; // Convert from kB to bytes
            }
            return 0;
        }

        public void start() {

            MediaStorage.log(parent, "STARTING MEMORY CLASS CHECKER ");
            cleaner = Executors.newSingleThreadScheduledExecutor();
            // Vérification toutes les secondes, sans délai initial
            cleaner.scheduleWithFixedDelay(this::checkMemory, 0, 1, TimeUnit.SECONDS);
        }

        public void stop() {
            MediaStorage.log(parent, "STOPPING MEMORY CLASS CHECKER ");
            // shutdown lets a check already running finish and starts no new one.
            if (cleaner != null && !cleaner.isShutdown()) {
                cleaner.shutdown();
            }
        }
    }


    /**
     * Static so the nested checker can log through its parent.
     */
    public static void log(MediaStorage object, String message) {
        object.debugLog(message);
    }

    // Debug output is disabled.
    private void debugLog(String message) {
    }

    AppContext host;
    ConcurrentHashMap<String, StreamStorage> streams;
    BlockingQueue<Object> pendingQueue;
    int bufferCapacity = 0;
    int segmentCount = 0;
    int segmentLimit;
    int blockSize = 15900;
    float memoryPercent = 0.25f;
    MemoryChecker checker;
    /**
     * Stream key last passed to postData. The checker trims only this stream.
     */
    String currentKey = "";
    /**
     * Updated from the checker thread and from writers, hence atomic. It is a running tally
     * adjusted on store and eviction; clearSegment resets it to a full recount from totalSize.
     */
    AtomicLong totalBytes = new AtomicLong(0);
    int maxMemoryClass;
    /**
     * Byte budget for stored data. The checker moves it between 0 and memoryLimit at run time.
     */
    int maxBytes;
    int memoryLimit;
    private final boolean enabled;

    private final String logPrefix;
    private final ExecutorService executor;


    public MediaStorage(AppContext host) {
        this.enabled = false;
        this.logPrefix = "[MEMORY]";
        this.executor = Executors.newSingleThreadExecutor();
        this.host = host;
        ActivityManager activityManager;
        int current;
        // host.initialize runs first because initStorage and the sizing below read the plugin config
        // through host.
        host.initialize();
        initStorage();
        debugLog("MEMORY CONFIGURATION");
        debugLog("Bloc size : " + blockSize);
        debugLog("Percent of memory use : " + memoryPercent);
        debugLog("*************************************************");
        debugLog("INIT MEMORY ALLOCATION STARTED");
        activityManager = (ActivityManager) host.getPlugin().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the larger of the standard and large memory class, then caps it by the configured
        // maximum. Example: classes of 192 and 512 with a 256 MB config give 256.
        current = Math.max(activityManager.getMemoryClass(), activityManager.getLargeMemoryClass());
        maxMemoryClass = Math.min(host.getPlugin().getGeneralSettings().getMaxMemoryAllocation(), current);
        maxBytes = maxMemoryClass * 1024 * 1024;
        // memoryLimit keeps this starting value and is the ceiling the checker may grow maxBytes
        // back to.
        memoryLimit = maxBytes;
        // A quarter of maxBytes, in blockSize units. Example: 256 MB gives 67108864 / 15900 ≈
        // 4220.7, rounded to 4221.
        bufferCapacity = Math.round( ((maxBytes * memoryPercent)) / (float)blockSize);
        debugLog("Starting memory class : " + current);
        debugLog("Max Memory in B : " + maxBytes);
        debugLog("Buffer capacity : " + bufferCapacity);
        debugLog("INIT MEMORY ALLOCATION ENDED");
        debugLog("*************************************************");
        // The checker is built and started last because its first check runs at once and reads
        // host, maxBytes, memoryLimit and segmentLimit.
        checker = new MemoryChecker(activityManager, this);
        checker.start();

    }


    public void initStorage() {
        this.streams = new ConcurrentHashMap();
        segmentLimit = this.host.getPlugin().getGeneralSettings().getNumberOfSegmentsToKeep();
    }

    /** 
    *
    * @param k clé du stream à effacer du cache
    * @param type type du média à effacer du cache
    * @param id id du segment à effacer du cache
    * @param sequence Sequence du segment à effacer du cache
    */
    public void clearSegment(String k, MediaData.MediaType type, int id, double sequence) {
        try {
            StreamStorage keys = this.streams.get(k);

            if (keys == null) {
                return;
            }

            MediaData mediaData = keys.mediaByType.get(type);

            if (mediaData == null) {
                return;
            }

            BufferRegistry bucket = mediaData.buckets.get(sequence);
            if (bucket != null) {
                ConcurrentHashMap<Integer, StreamBuffer> buffers = bucket.buffers;
                if (buffers != null) {
                    StreamBuffer streamBuffer = buffers.get(id);
                    if (streamBuffer != null) {
                        // The segment's write lock keeps a concurrent append from changing the
                        // size between reading it for the tally and clearing it.
                        streamBuffer.lock.writeLock().lock();
                        try {
                            try {
                                // A tally already at 0 is not lowered further.
                                if (totalBytes.get() > 0) {
                                    totalBytes.addAndGet(-streamBuffer.getSize());
                                }
                            } catch (Exception e) {

                            }
                            try {
                                streamBuffer.getChunks().clear();
                                streamBuffer.setSize(0);
                                streamBuffer.reset();
                            } catch (Exception e) {

                            }
                        } finally {
                            streamBuffer.lock.writeLock().unlock();
                        }
                    }
                    // The entry is removed even when its buffer was null. The bucket stays, so
                    // segmentCount is unchanged.
                    bucket.buffers.remove(id);
                    // The tally is then replaced by a full recount, so it matches what is still
                    // stored.
                    totalBytes.set(totalSize());
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Clear media data for a given key from the provided sequence on.
     *
     * @param type media type
     * @param k Key for the storage chunk to clear.
     * @param max first sequence to remove
     */
    public synchronized void removeSegmentsFrom(MediaData.MediaType type, String k, double max) {
        try {
            if (this.streams.isEmpty()) {
                return;
            }

            // Every entry is walked, but only the one whose key equals k is changed.
            for (Map.Entry<String, StreamStorage> entry : this.streams.entrySet()) {
                if (!entry.getKey().equals(k)) {
                    continue;
                }

                StreamStorage value = entry.getValue();
                MediaData mediaData = value.mediaByType.get(type);
                if (mediaData == null) {
                    continue;
                }

                for (Map.Entry<Double, BufferRegistry> entry2 : mediaData.buckets.entrySet()) {
                    // Sequences equal to max are removed too. entry2 keeps the removed registry,
                    // so its size can still be read after removal.
                    if (entry2.getKey() >= max) {
                        mediaData.buckets.remove(entry2.getKey());
                        host.getPlugin().getMetricsReporter().onSegmentRemoved(type.toString(),entry2.getKey()); // on informe que c'est nettoyé
                        if (segmentCount > 0) {
                            segmentCount--;
                        }
                        if (totalBytes.get() > 0) {
                            totalBytes.addAndGet(-entry2.getValue().totalSize());
                        }
                    }
                }
            }
        } catch (NullPointerException e) {}
    }

    /**
     * Find the segment for a given sequence and segment id.
     *
     * @param type media type
     * @param id stream key
     * @param sequence sequence of the segment
     * @param segId id of the segment
     * @return the segment found for the given key, sequence and segment id. If no segment is found, null is returned.
     */
    public StreamBuffer findSegment(MediaData.MediaType type, String id, double sequence, int segId) {
        StreamStorage keys = this.streams.get(id);

        if (keys == null) {
            return null;
        }

        MediaData mediaData = keys.mediaByType.get(type);
        if (mediaData == null) {
            return null;
        }

        BufferRegistry bucket = mediaData.buckets.get(sequence);
        if (bucket == null) {
            return null;
        }
        return bucket.buffers.get(segId);
    }


    /**
     * Return the ranges of the capacity that are missing from the data.
     *
     * @param type media type
     * @param key stream key
     * @param index sequence of the segment
     * @param seg id of the segment
     * @return Return the ranges of the capacity that are missing from the data
     */
    public ArrayList<ByteRange> getSegmentRanges(MediaData.MediaType type, String key, double index, int seg) {
        StreamStorage keys = this.streams.get(key);

        if (keys == null) {
            return null;
        }

        MediaData mediaData = keys.mediaByType.get(type);
        if (mediaData == null) {
            return null;
        }

        BufferRegistry bucket = mediaData.buckets.get(index);
        if (bucket == null) {
            return null;
        }

        StreamBuffer seg2 = bucket.buffers.get(seg);
        if (seg2 == null) {
            return null;
        }
        // A segment whose whole data is set returns null, the same as a missing one. An empty list
        // only means no range was found.
        if (seg2.getData() != null && seg2.getData().length > 0) {
            return null;
        }

        long capacity = seg2.getCapacity();
        CopyOnWriteArrayList chunks = seg2.getChunks();
        ArrayList<ByteRange> ranges = new ArrayList<>();
        // Sorts a copy of the segment's chunk list; the list returned by getChunks keeps its
        // order.
        ArrayList sortedChunks = new ArrayList(chunks);
        Collections.sort(sortedChunks);
        long lastOffset = 0;
        Iterator it = sortedChunks.iterator();
        while (it.hasNext()) {
            Chunk nextRange = (Chunk) it.next();
            if (lastOffset < nextRange.getStart()) {
                ranges.add(new ByteRange(lastOffset, nextRange.getStart() - 1));
            }
            if (lastOffset > nextRange.getStart()) {
                Log.wtf("MEDIAPEER", "[VIDEO_STORAGE] data composée bizarrement, mais ça ne doit pas arriver");
            }
            lastOffset = nextRange.getStart() + nextRange.getLength();
        }

        if (lastOffset < capacity) {
            ranges.add(new ByteRange(lastOffset, capacity - 1));
        }
        return ranges;
    }

    /**
     * Find the first key that is greater than or equal to the given key.
     *
     * @param type media type
     * @param k stream key
     * @param j sequence to start from
     * @return Key that is greater than or equal to the given key, or -1 if no key is found.
     */
    public double findKeyAtOrAfter(MediaData.MediaType type, String k, double j) {
        // Returns the first match in the order getKeys gives. Returns -1 when nothing matches,
        // including for an unknown stream or type.
        Double[] keys = getKeys(k, type);
        for (Double key : keys) {
            if (key >= j) {
                return key;
            }
        }
        return -1;
    }

    /**
     * Return an array of all the sequences stored for the given key and media type.
     *
     * @param key Key to get the keys for.
     * @param type media type
     * @return Array of all the sequences stored for the given key.
     */
    public Double[] getKeys( String key, MediaData.MediaType type) {
        // An unknown stream or type yields an empty array, never null.
        Double[] dArr = new Double[0];
        StreamStorage streamStorage = this.streams.get(key);
        if (streamStorage != null) {
            MediaData mediaData = streamStorage.mediaByType.get(type);
            if (mediaData != null) {
                return mediaData.buckets.keySet().toArray(new Double[0]);
            }
        }
        return dArr;
    }

    /**
     * Return a HashMap of segment sizes for a given key.
     *
     * @param type media type
     * @param key Key for which to get segment sizes
     * @param sequenceToKeep Sequence number at or below which segments are excluded
     * @return HashMap of segment sizes for the specified key, or null if the key does not exist or nothing was found
     */
    public HashMap<Double, HashMap<Integer, Long>> getSegmentSizes(MediaData.MediaType type, String key, long sequenceToKeep) {
        StreamStorage streamStorage = this.streams.get(key);
        if (streamStorage == null) {
            return null;
        }

        MediaData mediaData = streamStorage.mediaByType.get(type);
        if (mediaData == null) {
            return null;
        }

        HashMap<Double, HashMap<Integer, Long>> segs = new HashMap<>();
        Double[] keys = getKeys(key, type);

        for (Double seq : keys) {
            BufferRegistry bucket = mediaData.buckets.get(seq);
            // Sequences at or below sequenceToKeep are skipped. With keys 10, 11 and 12 and a
            // sequenceToKeep of 11, only 12 is listed.
            if (bucket == null || seq <= sequenceToKeep) {
                continue;
            }

            HashMap<Integer, Long> map = new HashMap<>();
            for (Map.Entry<Integer, StreamBuffer> entry : bucket.buffers.entrySet()) {
                StreamBuffer seg = entry.getValue();
                if (seg != null) {
                    // The value is the segment's capacity, not the bytes received so far.
                    map.put(entry.getKey(), Long.valueOf((long) seg.getCapacity()));
                }
            }

            segs.put(seq, map);
        }

        // null covers both a missing stream or type and nothing found above sequenceToKeep.
        if (segs.isEmpty()) {
            return null;
        }
        return segs;
    }

    /**
     * Calculate the total size of all segments stored in the cache
     *
     * @return The total size of all segments stored in the cache
     */
    public long totalSize() {
        long j = 0;
        try {
            if (this.streams == null || this.streams.isEmpty()) {
                return 0;
            }

            Iterator<Map.Entry<String, StreamStorage>> it = this.streams.entrySet().iterator();
            while (it.hasNext()) {
                StreamStorage value = it.next().getValue();
                if (value != null) {
                    if (value.mediaByType == null) {
                        continue;
                    }

                    for (Map.Entry<MediaData.MediaType, MediaData> entry : value.mediaByType.entrySet()) {
                        MediaData mediaData = entry.getValue();
                        if (mediaData == null) {
                            continue;
                        }

                        if (mediaData.buckets == null) {
                            continue;
                        }

                        for (Map.Entry<Double, BufferRegistry> entry2 : mediaData.buckets.entrySet()) {
                            BufferRegistry registry = entry2.getValue();
                            if (registry != null) {
                                j += registry.totalSize();
                            }
                        }

                    }
                }
            }

        } catch (Exception e) {
            // On an exception the sum collected so far is returned, not 0.
            ExceptionLogger.logError(e, new StringBuilder("Error calculating total storage size: "), "MediaStorage");
        }
        return j;
    }

    /**
     * Remove the oldest segments while there are more than maxStoreSize of them
     * or the stored bytes exceed maxBytes, always keeping at least one.
     *
     * @param type media type
     * @param k stream key
     * @param maxStoreSize maximum number of segments to keep, segmentLimit if not positive
     */
    public void keepNumberSegments(MediaData.MediaType type, String k, int maxStoreSize) {
        try {
            StreamStorage keys = this.streams.get(k);

            if (keys == null) {
                return;
            }

            MediaData mediaData = keys.mediaByType.get(type);
            if (mediaData == null) {
                return;
            }


            if (maxStoreSize <= 0) {
                maxStoreSize = segmentLimit;
            }

            // The keys are copied into a list and sorted, so removal does not disturb the walk and
            // eviction follows sequence order.
            Set<Double> keySet = mediaData.buckets.keySet();
            LinkedList<Double> linkedList = new LinkedList<>();
            Iterator<Double> it = keySet.iterator();
            while (it.hasNext()) {
                Double next = it.next();
                if (next != null)
                    linkedList.add(next);
            }
            Collections.sort(linkedList);
            // The lowest sequences are removed first, while there are more than maxStoreSize of
            // them or the tally exceeds maxBytes, but one is always left. Example: seven sequences
            // and a limit of five drop the two lowest. With maxBytes at 0, all but the highest go.
            while ((linkedList.size() > maxStoreSize || totalBytes.get() > maxBytes) && linkedList.size() > 1) {
                Double keyToRemove = linkedList.removeFirst();
                BufferRegistry bucket = mediaData.buckets.remove(keyToRemove);
                if (bucket != null) {
                    // The size is subtracted before release, while the registry still reports it.
                    totalBytes.addAndGet(-bucket.totalSize());
                    bucket.clearAll();
                }
                mediaData.buckets.remove(keyToRemove);
                host.getPlugin().getMetricsReporter().onSegmentRemoved(type.toString(), keyToRemove); // on informe que c'est nettoyé
                // segmentCount is one counter for all streams and types.
                segmentCount--;
            }
        } catch (Exception e) {
            Logger.error("MediaStorage", "Error in keepNumberSegments: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stores a media segment in the buffer
     *
     * @param type     The type of media (video or audio)
     * @param id       The stream key
     * @param sequence The sequence number of the segment
     * @param segmentId The ID of the segment
     * @param data     The buffer to store
     * @param k The name given to the segment buffer
     */
    public void postData(MediaData.MediaType type, String id, double sequence, int segmentId, byte[] data, String k) {

        try {
            // Recorded for the memory checker, which trims this stream.
            this.currentKey = id;

            BufferRegistry bufferRegistry;
            StreamBuffer segmentBuffer ;
            StreamStorage streamStorage = this.streams.get(id);

            if (streamStorage == null) {
                streamStorage = new StreamStorage(id);
                this.streams.put(id, streamStorage);
            }

            MediaData mediaData = streamStorage.mediaByType.get(type);
            if (mediaData == null) {
                mediaData = new MediaData();
                streamStorage.mediaByType.put(type, mediaData);
            }

            bufferRegistry = mediaData.buckets.get(sequence);
            if (bufferRegistry == null) {
                bufferRegistry = new BufferRegistry();
                mediaData.buckets.put(sequence, bufferRegistry);
                // A new sequence counts as one segment, however many segment ids it later holds.
                segmentCount++;
            }

            segmentBuffer = bufferRegistry.buffers.get(segmentId);
            if (segmentBuffer == null) {
                // The name concatenates key, sequence and id: "abc", 12.0 and 3 give "abc12.03".
                segmentBuffer = new StreamBuffer(id + sequence + segmentId);
                bufferRegistry.buffers.put(segmentId, segmentBuffer);
            }

            segmentBuffer.lock.writeLock().lock();
            try {
                try {
                    // Data is stored only once per segment. A later call for the same segment
                    // keeps the first bytes, but still updates the name and notifies the
                    // listeners.
                    if (segmentBuffer.getData() == null) {
                        // Trimming and releasing other sequences run before the new bytes are
                        // added to the tally.
                        this.keepNumberSegments(type, id, segmentLimit);
                        this.removeOtherSegments(type, id, sequence);
                        segmentBuffer.setData(data);
                        totalBytes.addAndGet(data.length);
                    }
                    segmentBuffer.setName(k);
                } catch (Exception e){
                    Logger.error("VideoStorage", "Error in postData: " + e.getMessage());
                }
            } finally {
                segmentBuffer.lock.writeLock().unlock();
            }

            // The false flag marks a whole-data store, unlike the true flag passed by
            // postPartialData.
            this.host.getPlugin().getMetricsReporter().onSegmentStored(type.toString().toLowerCase(), sequence, segmentId, true);
            host.getSendVideoData().sendToSubscribers(type, id, sequence, segmentId, segmentBuffer, segmentBuffer.getName(), false, null, 0);

        } catch (Exception e) {

        }
    }

    

    /**
     * Stores partial media data for a specific segment.
     * If a segment does not exist, its creation is handled.
     *
     * @param type     the type of media (video or audio)
     * @param key      the unique identifier for the stream connexion
     * @param sequence the sequence of the segment
     * @param segId      the segment ID to which the data is added
     * @param range  DataRange to record
     * @param capacity the total capacity of the segment data
     * @param k the name given to the segment buffer
     * @param data the bytes of the chunk
     */
    public void postPartialData(MediaData.MediaType type, String key, double sequence, int segId, Chunk range, long capacity, String k, byte[] data) {
        // Unlike postData, this method has no try around it, so a failure while creating the
        // containers reaches the caller.
        MediaData mediaData = getOrCreateMediaData(getOrCreateStream(key), type);
        BufferRegistry br = getOrCreateBucket(mediaData, sequence);
        StreamBuffer seg = getOrCreateSegment(br, segId, key, sequence, capacity);
        seg.lock.writeLock().lock();
        long lastSize = 0;
        try {
            try {
                // Capacity only grows. A negative capacity means it is not known yet, and any
                // value replaces it.
                if (seg.getCapacity() < 0 || capacity > seg.getCapacity()) {
                    seg.setCapacity(capacity);
                }
                // Size before the append, passed to the listener alongside the new chunk.
                lastSize = seg.getSize();
                seg.append(range, data);
                // The tally grows by the chunk's length, counted under the lock once stored.
                totalBytes.addAndGet(range.getLength());
                seg.setName(k);
            } catch (Exception e) {
                Logger.error("VideoStorage", "Error in postPartialData: " + e.getMessage());
            }
        } finally {
            seg.lock.writeLock().unlock();
        }
        this.host.getPlugin().getMetricsReporter().onSegmentStored(type.toString().toLowerCase(), sequence, segId, false);
        host.getSendVideoData().sendToSubscribers(type, key, sequence, segId, seg, seg.getName(), true, data, lastSize);
    }

    private MediaData getOrCreateMediaData(StreamStorage streamStorage, MediaData.MediaType type) {
        // computeIfAbsent as a Map method needs API 24; older versions use the putIfAbsent
        // fallbacks below. Both paths keep a single instance per key when two threads race.
        return Build.VERSION.SDK_INT >= 24
                ? streamStorage.mediaByType.computeIfAbsent(type, t -> newMediaData(t))
                : legacyGetOrCreateMediaData(streamStorage, type);
    }

    private StreamBuffer getOrCreateSegment(BufferRegistry br, int segId, String key, double sequence, long capacity) {
        return Build.VERSION.SDK_INT >= 24
                ? br.buffers.computeIfAbsent(segId, s -> newSegment(key, sequence, segId, capacity, s))
                : legacyGetOrCreateSegment(br, segId, key, sequence, capacity);
    }

    private BufferRegistry getOrCreateBucket(MediaData mediaData, double sequence) {
        return Build.VERSION.SDK_INT >= 24
                ? mediaData.buckets.computeIfAbsent(sequence, this::newBucket)
                : legacyGetOrCreateBucket(mediaData, sequence);
    }

    private StreamStorage getOrCreateStream(String key) {
        return Build.VERSION.SDK_INT >= 24
                ? streams.computeIfAbsent(key, StreamStorage::new)
                : legacyGetOrCreateStream(key);
    }

    // ----------------- LEGACY FALLBACK -----------------

    private StreamStorage legacyGetOrCreateStream(String key) {
        StreamStorage streamStorage = streams.get(key);
        if (streamStorage != null) return streamStorage;
        StreamStorage newOne = new StreamStorage(key);
        StreamStorage raced = streams.putIfAbsent(key, newOne);
        return raced != null ? raced : newOne;
    }

    private MediaData legacyGetOrCreateMediaData(StreamStorage streamStorage, MediaData.MediaType type) {
        MediaData mediaData = streamStorage.mediaByType.get(type);
        if (mediaData != null) return mediaData;
        MediaData newOne = new MediaData();
        MediaData raced = streamStorage.mediaByType.putIfAbsent(type, newOne);
        return raced != null ? raced : newOne;
    }

    private BufferRegistry legacyGetOrCreateBucket(MediaData mediaData, double sequence) {
        BufferRegistry br = mediaData.buckets.get(sequence);
        if (br != null) return br;
        BufferRegistry newOne = new BufferRegistry();
        BufferRegistry raced = mediaData.buckets.putIfAbsent(sequence, newOne);
        // Only the thread whose bucket went in counts it. A thread that lost the race returns the
        // winner's bucket and drops its own.
        if (raced == null) {
            segmentCount++;
            return newOne;
        }
        return raced;
    }

    private StreamBuffer legacyGetOrCreateSegment(BufferRegistry br, int segId, String key, double sequence, long capacity) {
        StreamBuffer seg = br.buffers.get(segId);
        if (seg != null) return seg;
        StreamBuffer newOne = new StreamBuffer(key + sequence + segId, capacity);
        StreamBuffer raced = br.buffers.putIfAbsent(segId, newOne);
        return raced != null ? raced : newOne;
    }

    // ----------------- FACTORIES -----------------
    private static MediaData newMediaData(MediaData.MediaType t) { return new MediaData(); }
    /**
     * segmentCount is incremented inside the factory so that only a bucket that is actually
     * created gets counted.
     */
    private BufferRegistry newBucket(Double seq) { segmentCount++; return new BufferRegistry(); }
    /**
     * The Integer parameter is the map key handed in by computeIfAbsent and is not needed.
     */
    private static StreamBuffer newSegment(String key, double sequence, int segId, long capacity, Integer unused) {
        return new StreamBuffer(key + sequence + segId, capacity);
    }

    /**
     * Posts partial video data size to storage.
     *
     * @param type media type
     * @param k stream key
     * @param id      The sequence of the segment
     * @param key  The id of the segment within the sequence
     * @param seg   The capacity of the segment
     * @param name The name given to the segment buffer
     */
    public void postPartialDataSize(MediaData.MediaType type, String k, double id, int key, long seg, String name) {
        // Records or raises a segment's capacity without storing data, so totalBytes is unchanged.
        // The listener gets the capacity seg as its last argument.
        try {
            MediaData mediaData = getOrCreateMediaData(getOrCreateStream(k), type);
            BufferRegistry br = getOrCreateBucket(mediaData, id);
            StreamBuffer seg2 = getOrCreateSegment(br, key, k, id,  seg);

            seg2.lock.writeLock().lock();
            try {
                try {
                    if (seg2.getCapacity() < 0 || seg > seg2.getCapacity()) {
                        seg2.setCapacity(seg);
                    }
                    seg2.setName(name);
                } catch (Exception e){
                    Logger.error("VideoStorage", "Error in postPartialDataSize: " + e.getMessage());
                }
            } finally {
                seg2.lock.writeLock().unlock();
            }
            host.getSendVideoData().sendToSubscribers(type, k, id, key, seg2, seg2.getName(), true, null, seg);

        } catch (Exception e) {

        }

    }

    /**
     * Releases all resources used by the MediaStorage instance.
     *
     * This method releases all resources including shutting down the
     * executor service, stopping the memory class checker, clearing
     * the streams and pending queues, resetting segment counters, and
     * clearing various configuration variables. It also sets the host
     * reference to null, indicating no further use of this instance.
     */
    public void release() {

        try {

            if (this.executor != null && !this.executor.isShutdown()) {
                this.executor.shutdown();
                try {
                    // Waits up to retryDelayMs for queued work, then forces a shutdown and waits
                    // once more.
                    if (!this.executor.awaitTermination(VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                        this.executor.shutdownNow();
                        if (!this.executor.awaitTermination(VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                            Logger.error("MediaStorage", "ExecutorService did not terminate");
                        }
                    }
                } catch (InterruptedException e) {
                    this.executor.shutdownNow();
                    // Restores the interrupt flag so callers still see the interruption.
                    Thread.currentThread().interrupt();
                }
            }

            // The checker is stopped before streams is cleared, since its task reads these fields.
            if (this.checker != null) {
                this.checker.stop();
                this.checker = null;
            }

            // Effacer les données dans streams
            if (this.streams != null) {
                for (Map.Entry<String, StreamStorage> entry : this.streams.entrySet()) {
                    StreamStorage value = entry.getValue();
                    if (value != null) {
                        if (value.mediaByType != null) {
                            for (Map.Entry<MediaData.MediaType, MediaData> entry2 : value.mediaByType.entrySet()) {
                                MediaData mediaData = entry2.getValue();
                                if (mediaData != null) {
                                    if (mediaData.buckets != null) {
                                        for (Map.Entry<Double, BufferRegistry> entry3 : mediaData.buckets.entrySet()) {
                                            BufferRegistry registry = entry3.getValue();
                                            if (registry != null) {
                                                // Each registry is released before the maps are
                                                // cleared.
                                                registry.clearAll();
                                            }
                                        }
                                        mediaData.buckets.clear();
                                    }
                                }
                            }
                            value.mediaByType.clear();
                        }
                    }
                }
                this.streams.clear();
                // After this, streams and host are null, so later calls on this instance hit null
                // fields.
                this.streams = null;
            }

            if (this.pendingQueue != null) {
                this.pendingQueue.clear();
                this.pendingQueue = null;
            }

            this.bufferCapacity = 0;
            this.segmentCount = 0;
            this.maxMemoryClass = 0;
            this.maxBytes = 0;
            this.memoryLimit = 0;
            this.totalBytes.set(0);
            this.segmentLimit = 0;
            this.blockSize = 0;
            this.memoryPercent = 0.0f;
            this.currentKey = null;
            this.host = null;
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error during MediaStorage release: "), "MediaStorage");
        }
    }

    /**
     * Releases the data of all segments except the given sequence and those being read.
     *
     * @param type media type
     * @param k stream key
     * @param cD sequence to keep
     */
    public void removeOtherSegments(MediaData.MediaType type, String k, double cD) {
        try {
            StreamStorage keys = this.streams.get(k);

            if (keys == null) {
                return;
            }
            MediaData mediaData = keys.mediaByType.get(type);
            if (mediaData == null) {
                return;
            }
            Set<Double> keySet = mediaData.buckets.keySet();
            LinkedList<Double> linkedList = new LinkedList<>(keySet);
            Collections.sort(linkedList);
            for (int i = 0; i < linkedList.size(); ++i) {
                Double next = linkedList.get(i);
                boolean bReadingOnContentBucket = host.getSendVideoData().hasSubscription(type.name(), next);
                // next is unboxed to compare with the primitive cD, so values are compared, not
                // references. The sequence being stored and any sequence the listener reports as
                // being read keep their data.
                if (next != cD && !bReadingOnContentBucket) { // on garde que le segment en cours de lecture
                    BufferRegistry remove = mediaData.buckets.get(next);
                    // Only data is released. The bucket stays in buckets, so segmentCount and
                    // getKeys are unchanged.
                    if (remove.totalSize() > 0) {
                        totalBytes.addAndGet(-remove.totalSize());
                        remove.clearAll();
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
