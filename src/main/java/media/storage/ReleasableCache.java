/*
 * Holds a concurrent entry map and a limit; clear sets the limit to 0 and empties the map, then
 * sets it to null.
 */
package media.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReleasableCache {
	private Map<String, Object> entries = new ConcurrentHashMap<>();
	private int limit = 3;

	public void clear() {
		try {
			this.limit = 0;
			entries.clear();
			entries = null;
		} catch (Exception ignored) {}
	}
}
