package cast.media;

/**
 * A request sent on a channel that waits for its answer; fail(code) ends it with a status code.
 */
public class PendingRequest {
  Integer failedWith;

  public void fail(int statusCode) {
    failedWith = statusCode;
  }

}
