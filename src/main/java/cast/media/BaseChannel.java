package cast.media;

/**
 * A message channel of one cast namespace.
 */
public class BaseChannel {
  protected final String namespace;
  protected final String tag;
  protected final String id;

  public BaseChannel(String namespace, String tag, String id) {
    this.namespace = namespace;
    this.tag = tag;
    this.id = id;
  }
}
