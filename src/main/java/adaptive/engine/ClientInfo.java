/*
 * Describes a client by name and version, with the platform fixed to "android" and the creation
 * time taken when the object is built; getCreatedAt returns that same mutable Date.
 */
package adaptive.engine;

import java.util.Date;

public class ClientInfo {
    private Date createdAt = new Date();
    private String name;
    private String version;
    private String platform;

    public ClientInfo(String name, String version) {
        this.name = name;
        this.version = version;
        this.platform = "android";
    }

    public String getName() {
        return this.name;
    }

    public String getVersion() {
        return this.version;
    }

    public String getPlatform() {
        return this.platform;
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }
}
