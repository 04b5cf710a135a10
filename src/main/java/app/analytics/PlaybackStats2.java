/*
 * Accumulates playback statistics in public fields and keyed maps: request and rebuffer counters,
 * per-device and per-connection maps, and bucketed buffer counts. The constructor runs reset(),
 * which rebuilds or clears the maps. It then seeds each bufferKeys entry into the five device and
 * connection maps, and each requestKeys entry into counters, all at zero. The add and increment
 * methods add to those seeded entries, so they rely on reset() having run and on callers using
 * seeded keys.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaybackStats2 {
    public int bufferCount;
    public long startTime;
    public String clientId;
    public long lastEventTime;
    public int chunkCount;
    public int droppedCount;
    public int retryCounter;
    public int frameCount;
    public int gapCount;
    public long initTime;
    public long joinTime;
    public HashMap<String, Integer> bufferBuckets;
    public long firstTime;
    public long lastTime;
    public long segmentTime;
    public long nextCheckTime;
    public long offsetTime;
    public long timestamp;
    public int stallCount;
    public int switchCount;
    public int seekCount;
    public int viewCount;
    public int pauseCount;
    public double ratio;
    public int resumeCount;
    public int bitrateSwitches;
    public int retryCount;
    public String cdnName;
    public int fatalErrors;
    public int reconnectCount;
    public int abandonCount;
    public String objectId;
    public int bitrateCount;
    public double completion;
    public int codecCount;
    public HashMap<String, Integer> protocolCounts;
    public int droppedFrames;
    public HashMap<String, Integer> resolutionCounts;
    public int totalErrors;
    public HashMap<String, Representation> representations;
    public long finishTime;
    public String groupId;
    public String hostName;
    public String agentName;
    public String ipAddress;
    public int joinCount;
    public String contentId;
    public int keyframeCount;
    public int keyCount;
    public int lagCount;
    public int loadCount;
    public int mismatchCount;
    public HashMap<String, Integer> metaMap;
    public int networkId;
    public int observationCount;
    public long position;
    public int qualityChanges;
    public ArrayList<String> qualityList;
    public int rebufferCount;
    public int sampleCount;
    public int timeoutCount;
    public String userId;
    public int visitCount;
    public int waitCount;
    public int windowAge;
    public int xhrCount;
    public int extraCount;
    public int yieldCount;
    public int zeroCount;
    /**
     * version is declared before sdkVersion, so the sdkVersion initializer copies this string;
     * reset() copies it again.
     */
    public String version = "1.8.29_Android";
    /**
     * After reset() this holds the requestKeys entries; incrementCounter only updates keys already
     * present here.
     */
    public HashMap<String, Long> counters = new HashMap<>();
    public double lastRate = 0.0;
    /**
     * minRate and nextRate start at -1 rather than 0, and reset() sets them back to -1.
     */
    public double minRate = -1.0;
    public double nextRate = -1.0;
    public double offset = 0.0;
    public String playerType = "";
    public long lastBufferTime = 0L;
    public double rebufferTime = 0.0;
    public long lastStallTime = 0L;
    public String streamType = "dash";
    public String mode = "live";
    public String gateway = "";
    public String sdkVersion = version;
    /**
     * reset() puts each key here with value 0 into the phone, tablet, desktop, cellular and wifi
     * maps; addDeviceValue and addConnectionValue need keys from this list.
     */
    public String[] bufferKeys = new String[] {"MB_peer", "MB_server", "sec_peer", "sec_server", "isStalled","nbrStalls","nbrQualityChange","bufferFactor"};
    /**
     * reset() seeds these into counters at zero, giving incrementCounter its valid keys.
     */
    public String[] requestKeys = new String[] {"sec_rebuf_p2p", "sec_rebuf_http", "nbrStalls", "nbrStallsP2P","nbrStallsHTTP","nReq","nReq_p2p","nReq_server"};
    public String playerState = "";
    public double totalRatio = 0.0;
    public int stallTotal = 0;
    public int tickCount = 0;
    public int updateCount = 0;
    public int viewTotal = 0;
    public double elapsed = 0.0;
    public double windowTime = 0.0;
    public ArrayList<Long> startTimes = new ArrayList<Long>();
    public ArrayList<Long> endTimes = new ArrayList<Long>();
    public double sumRate = 0.0;
    public double sumSquare = 0.0;
    public ArrayList<Double> rates = new ArrayList<Double>();
    public ArrayList<Double> bitrates = new ArrayList<Double>();
    public double avgRate = 0.0;
    public double avgLatency = 0.0;
    /**
     * These two start at -1 and reset() does not touch them, so they keep their values across
     * resets.
     */
    public long lastQualityTime = -1L;
    public long lastRequestTime = -1L;
    public PlaybackStats timer = new PlaybackStats();
    public HttpErrorCounts dataCollector = new HttpErrorCounts();
    public HashMap<String, Object> extras = new HashMap<String, Object>();
    public HashMap<String, Long> cellularCounters = new HashMap<String, Long>();
    public HashMap<String, Long> wifiCounters = new HashMap<String, Long>();
    public HashMap<String, Long> phoneCounters = new HashMap<String, Long>();
    public HashMap<String, Long> tabletCounters = new HashMap<String, Long>();
    public HashMap<String, Long> desktopCounters = new HashMap<String, Long>();

    /**
     * Field initializers run before this body, so the maps that reset() clears and fills already
     * exist.
     */
    public PlaybackStats2() {
        reset();
    }

    /**
     * Adds value to the chosen device's entry for key; a device other than phone, tablet or
     * desktop is ignored. After reset(), a call with phone, MB_peer and 5 moves that entry from 0
     * to 5. For a key not seeded by reset(), get returns null and unboxing it throws
     * NullPointerException to the caller.
     */
    public void addDeviceValue(String device, String key, Long value) {

        switch (device) {
            case "phone":
                long pValue = phoneCounters.get(key);
                phoneCounters.put(key, pValue + value);
                break;
            case "tablet":
                long tValue = tabletCounters.get(key);
                tabletCounters.put(key, tValue + value);
                break;
            case "desktop":
                long dValue = desktopCounters.get(key);
                desktopCounters.put(key, dValue + value);
                break;
        }
    }

    /**
     * Same adding scheme for the wifi and cellular maps; any other connection string is ignored,
     * and a null connection throws NullPointerException from equals.
     */
    public void addConnectionValue(String connection,  String key, Long value){
        if (connection.equals("wifi")){
            long wifiValue = wifiCounters.get(key);
            wifiCounters.put(key, wifiValue + value);
        }else if (connection.equals("cellular")){
            long cellularValue = cellularCounters.get(key);
            cellularCounters.put(key, cellularValue + value);
        }
    }

    public void incrementCounter(String key, long amount){
        if (counters!=null) {
            try {
                // For a key missing from counters, get returns null and the addition throws; the
                // catch swallows it, so the call does nothing. After reset(), nReq with amount 1
                // goes from 0 to 1.
                counters.put(key, counters.get(key) + amount);
            }catch (Exception e){

            }

        }


    }

    /**
     * Returns most tracked fields to their starting values; fields such as lastRate, offset,
     * playerType, streamType and mode keep their current values.
     */
    public void reset(){
        sdkVersion=version;
        hostName="";
        ipAddress="";
        this.joinCount=0;
        this.keyframeCount=0;
        this.bufferCount = 0;
        this.visitCount = 0;
        this.yieldCount = 0;
        this.xhrCount = 0;
        this.zeroCount = 0;
        this.waitCount = 0;
        this.frameCount=0;
        this.viewCount=0;
        this.ratio=0d;
        this.bitrateSwitches=0;
        this.cdnName="";
        this.reconnectCount=0;
        this.abandonCount=0;
        this.bitrateCount=0;

        // These count maps are replaced with new objects rather than cleared, so references held
        // elsewhere to the old maps stop seeing updates from this object.
        protocolCounts = new HashMap<String, Integer>();
        protocolCounts.put("http", 0);
        resolutionCounts = new HashMap<String, Integer>();
        resolutionCounts.put("SD", 0);
        resolutionCounts.put("HD", 0);
        resolutionCounts.put("FullHD", 0);
        resolutionCounts.put("2K", 0);
        resolutionCounts.put("4K", 0);
        resolutionCounts.put("8K", 0);
        resolutionCounts.put("audio", 0);
        representations=new HashMap<String, Representation>();
        finishTime=0;
        contentId="";
        gapCount=0;
        initTime=0;

        joinTime=0;
        bufferBuckets = new HashMap<String,Integer>();
        bufferBuckets.put("0s", 0);
        bufferBuckets.put("1s", 0);
        bufferBuckets.put("3s", 0);
        bufferBuckets.put("10s", 0);
        minRate=-1;
        nextRate=-1;
        // counters is cleared here and refilled from requestKeys at the end, so only requestKeys
        // entries remain after a reset.
        counters.clear();
        mismatchCount=0;
        qualityChanges=0;
        rebufferCount = 0;
        sampleCount=0;
        chunkCount=0;
        droppedCount = 0;
        retryCounter=0;
        totalErrors=0;
        droppedFrames=0;
        observationCount=0;
        lagCount=0;
        gateway="";
        agentName="ExampleAndroid";
        sdkVersion=version;
        keyCount=0;
        loadCount=0;
        metaMap=new HashMap<>();
        updateCount=0;
        tickCount = 0;
        viewTotal = 0;
        elapsed=0;
        windowTime=0;
        startTime=0l;
        lastEventTime=0;
        // The device and connection maps are cleared in place and re-seeded in the loop below.
        phoneCounters.clear();
        tabletCounters.clear();
        desktopCounters.clear();
        cellularCounters.clear();
        wifiCounters.clear();
        extras.clear();
        // Also resets the nested collector and timer objects, so one reset covers them too.
        dataCollector.reset();
        stallCount = 0;
        switchCount = 0;
        seekCount = 0;
        pauseCount = 0;
        resumeCount = 0;
        retryCount = 0;
        startTimes      = new ArrayList<Long>();
        endTimes        = new ArrayList<Long>();
        sumRate = 0;
        sumSquare = 0;
        rates = new ArrayList<Double>();
        bitrates=new ArrayList< Double>();
        avgRate = 0;
        avgLatency = 0;
        fatalErrors = 0;
        timer.reset();
        // Seeding must follow the clear() calls above; the reverse order would leave the maps
        // empty and make later add calls throw.
        for (String key : bufferKeys) {
            phoneCounters.put(key, 0l);
            tabletCounters.put(key, 0l);
            desktopCounters.put(key, 0l);
            cellularCounters.put(key, 0l);
            wifiCounters.put(key, 0l);
        }
        for(String key:requestKeys) {
            counters.put(key, 0l);
        }
        }

    /**
     * Describes one stream representation by bitrate, label and frame rate, with hits and misses
     * starting at zero; reset() replaces the representations map with an empty one.
     */
    public static class Representation {
        public int bitrate;
        public String label;
        public double fps;
        public int hits = 0;
        public int misses = 0;

        public Representation(int bitrate, String label, double fps) {
            this.bitrate = bitrate;
            this.label = label;
            this.fps = fps;
        }
    }
}
