/*
 * Holds four memory and thread counters for the session report. SessionStats fills them together
 * through setMemory and zeroes them with reset, and toJson emits them under fixed keys.
 */
package adaptive.engine;

import org.json.JSONObject;

public class MemoryStats {
    private long memoryUsed;
    private long memoryNative;
    private long threadCount;
    private long memoryMax;

    /**
     * Sets all four back to 0, the same values a new instance starts with.
     */
    public void reset() {
        this.memoryMax = 0;
        this.memoryUsed = 0;
        this.memoryNative = 0;
        this.threadCount = 0;
    }

    public void setMemoryMax(long memoryMax) {
        this.memoryMax = memoryMax;
    }

    public void setMemoryNative(long memoryNative) {
        this.memoryNative = memoryNative;
    }

    public void setMemoryUsed(long memoryUsed) {
        this.memoryUsed = memoryUsed;
    }

    public void setThreadCount(long threadCount) {
        this.threadCount = threadCount;
    }

    /**
     * The keys are non-null literals and the values are longs, so no put here can fail and all
     * four keys are present.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("memory_max", this.memoryMax);
            json.put("memory_used", this.memoryUsed);
            json.put("memory_native", this.memoryNative);
            json.put("thread_count", this.threadCount);
        } catch (Exception e) {
        }
        return json;
    }
}
