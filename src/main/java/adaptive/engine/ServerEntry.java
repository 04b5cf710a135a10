/*
 * Read-only record of a server's address, port, priority, label and delay; with no constructor or
 * setters, only code in this package can fill its fields.
 */
package adaptive.engine;

public class ServerEntry {
    String address;
    long delay;
    String label;
    int port;
    int priority;

    public int getPort() {
        return this.port;
    }

    public long getDelay() {
        return this.delay;
    }

    public String getAddress() {
        return this.address;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getLabel() {
        return this.label;
    }
}
