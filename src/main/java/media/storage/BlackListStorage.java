/*
 * Keeps a time-limited block list of peer ids: block stores the current time for an id, and the id
 * counts as blocked until ttlSeconds have passed since then. Expiry is lazy: getBlocked and
 * isBlocked call purgeExpired before they read, while countBlocked reads the map as it stands and
 * can include lapsed entries. release empties the map and sets it to null, so it must be the last
 * call.
 */
package media.storage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.draribex.plugin.adapters.base.ExceptionLogger;
import core.AppContext;
import common.Logger;

public class BlackListStorage {

    AppContext context;
    /**
     * purgeExpired compares this against elapsed milliseconds, so 600 allows a block to last
     * 600000 ms.
     */
    int ttlSeconds = 600; // 10 dakika
    ConcurrentHashMap<String, Date> blockTimes;

    public BlackListStorage(AppContext context) {
        this.context = context;
        this.context.getConfig();
        blockTimes = new ConcurrentHashMap<>();
    }

    public void unblock(String peerId) {
        try {
            // Removing an id that is not in the map does nothing; a null id makes
            // ConcurrentHashMap throw, and the catch swallows that.
            blockTimes.remove(peerId);
        } catch (Exception ignored) {}
    }

    // Removes entries blocked for at least ttlSeconds.
    public void purgeExpired() {
        // Expired ids are gathered in a first pass and removed in a second pass, after the scan is
        // finished.
        ArrayList<String> toRemove = new ArrayList<>();
        Date now = new Date();
        for (Map.Entry<String, Date> entry : blockTimes.entrySet()) {
            Date blockedAt = entry.getValue();
            long diff = now.getTime() - blockedAt.getTime();
            // The 1000L keeps the product in long arithmetic. With ttlSeconds 600 the limit is
            // 600000 ms, and an entry blocked exactly 600000 ms ago is removed because the test is
            // >=.
            if (diff >= ttlSeconds * 1000L)
                toRemove.add(entry.getKey());
        }
        for (String peerId : toRemove) {
            blockTimes.remove(peerId);
        }
    }

    public String[] getBlocked() {
        purgeExpired();
        Set<String> keys = blockTimes.keySet();
        // The keys are copied into a new array, so later blocks or purges do not change what the
        // caller holds.
        return keys.toArray(new String[0]);
    }

    public int countBlocked() {
        // No purge runs here, so the count can include entries past their TTL.
        return blockTimes.size();
    }

    public boolean isBlocked(String peerId) {
        purgeExpired();
        return blockTimes.containsKey(peerId);
    }

    public void block(String peerId) {
        // Blocking an id that is already present overwrites its time, which restarts its TTL.
        blockTimes.put(peerId, new Date());
    }

    public void release() {
        try {
            Logger.info("BLACKLIST_STORAGE", "Releasing BlackListStorage resources");
            
            if (blockTimes != null) {
                blockTimes.clear();
                blockTimes = null;
            }
            
            context = null;
            
            Logger.info("BLACKLIST_STORAGE", "BlackListStorage resources have been released");
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing BlackListStorage resources: "), "BLACKLIST_STORAGE");
        }
    }
}
