package adaptive.engine;

/**
 * One CDN of a stream: its id, the part of the URL that names it, and whether it is the default.
 */
public class CdnConfig {
    private final String id;
    private final String urlPattern;
    private final boolean isDefault;

    public CdnConfig(String id, String urlPattern, boolean isDefault) {
        this.id = id;
        this.urlPattern = urlPattern;
        this.isDefault = isDefault;
    }

    public String getId() {
        return id;
    }

    public String getUrlPattern() {
        return urlPattern;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
