/*
 * Keeps a synchronized list of pending requests for subclasses, which add entries through
 * addPendingRequest and can fail them all at once through failPendingRequests.
 */
package cast.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaRequestChannel extends BaseChannel {

  private final List pendingRequests;

  public MediaRequestChannel(String namespace, String receiverId, String senderId) {
    super(namespace, "MediaControlChannel", null);
    pendingRequests = Collections.synchronizedList(new ArrayList<PendingRequest>());
  }

  protected final List getPendingRequests() {
    return pendingRequests;
  }

  // Fails every pending request with status code 2002.
  protected final void failPendingRequests() {
    // Iterating a synchronized list needs its lock held, or a concurrent add can break the loop.
    synchronized (pendingRequests) {
      for (PendingRequest request : (List<PendingRequest>) pendingRequests) {
        request.fail(2002);
      }
    }
  }

  protected final void addPendingRequest(PendingRequest request) {
    pendingRequests.add(request);
  }
}
