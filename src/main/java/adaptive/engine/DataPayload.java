/*
 * Pairs a byte array with its content type and an optional checksum, which stays null until
 * setChecksum runs; the array is stored and returned as passed, with no copy.
 */
package adaptive.engine;

public class DataPayload {
    String checksum;
    byte[] data;
    String contentType;

    public DataPayload(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    public byte[] getData() {
        return this.data;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getChecksum() {
        return this.checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}
