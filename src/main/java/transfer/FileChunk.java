package transfer;

import java.util.Date;

/**
 * One data-channel chunk of a segment asked of a peer: its place in the request, its bytes and
 * when it was asked for and received.
 */
public class FileChunk {
    private final int index;
    private byte[] data = new byte[0];
    private Date requestedAt;
    private Date receivedAt;
    private String status = "";
    private long size;
    private long byteStart;

    public FileChunk(int index) {
        this.index = index;
    }

    public int getIndex() { return index; }

    public byte[] getData() { return data; }

    public void setData(byte[] data) { this.data = data; }

    public Date getRequestedAt() { return requestedAt; }

    public void setRequestedAt(Date requestedAt) { this.requestedAt = requestedAt; }

    public Date getReceivedAt() { return receivedAt; }

    public void setReceivedAt(Date receivedAt) { this.receivedAt = receivedAt; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public long getSize() { return size; }

    public void setSize(long size) { this.size = size; }

    public long getByteStart() { return byteStart; }

    public void setByteStart(long byteStart) { this.byteStart = byteStart; }
}
