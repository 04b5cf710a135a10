/*
 * Keeps StreamBuffers keyed by integer in a concurrent map, with bulk operations to empty every
 * buffer or sum their capacities or sizes. Each loop reads the value again by key, so a buffer
 * removed mid-loop yields null, and the caught NullPointerException ends that loop.
 */
package buffer;

import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class BufferRegistry {
    public ConcurrentHashMap<Integer, StreamBuffer> buffers;
    public Date createdAt = new Date();

    public BufferRegistry() {
        buffers = new ConcurrentHashMap<Integer, StreamBuffer>();
    }

    /**
     * Buffers are emptied in place rather than removed, so their keys stay registered. reset()
     * drops each stream, and a later append() or getStream() rebuilds it.
     */
    public void clearAll(){
        try {
          for(Map.Entry<Integer,StreamBuffer> entry : buffers.entrySet()) {
              StreamBuffer buffer = buffers.get(entry.getKey());
              // A null here means the key was removed after iteration saw it. The exception is
              // caught below, and any buffers not yet reached stay as they were.
              Objects.requireNonNull(buffer);
              buffer.getChunks().clear();
              buffer.setSize(0);
              buffer.reset();

          }   
          
        }
        catch(NullPointerException error) { }
        
    }
    public long totalCapacity()
    {
        long capacity=0;
        try
        {
           for(Map.Entry<Integer,StreamBuffer> entry : buffers.entrySet()) {
                // Each buffer contributes its capacity.
                capacity+=buffers.get(entry.getKey()).getCapacity();
            }   
        }
        catch(NullPointerException error) { }
        // A buffer removed during iteration ends the sum early; the partial total is returned
        return capacity;
    }
    public long totalSize()
    {
        long size=0;
        try
        {
           for(Map.Entry<Integer,StreamBuffer> entry : buffers.entrySet()) {
                // Sums the counters kept by append() and setSize(), not the number of bytes held
                // in the streams.
                size+=buffers.get(entry.getKey()).getSize();
            }   
        }
        catch(NullPointerException error) { }
        return size;
    }
}
