package player.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads a response body in chunks of at most chunkSize bytes, stopping when the reading thread is
 * interrupted.
 */
public class ChunkedStreamReader {
    private final InputStream input;
    private final int chunkSize;

    public ChunkedStreamReader(InputStream input, int chunkSize) {
        this.input = input;
        this.chunkSize = chunkSize;
    }

    /** The next bytes of the body (at most chunkSize of them), or null at its end. */
    public byte[] readNextChunk() throws IOException, InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException("Chunked read interrupted");
        }
        byte[] buffer = new byte[chunkSize];
        int read = input.read(buffer, 0, chunkSize);
        if (read < 0) {
            return null;
        }
        return read == chunkSize ? buffer : Arrays.copyOf(buffer, read);
    }

    public void close() throws IOException {
        input.close();
    }
}
