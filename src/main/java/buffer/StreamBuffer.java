/*
 * Collects appended bytes in a ByteArrayOutputStream that is created on demand, and records each
 * Chunk along with a running byte count. append() and reset() are synchronized on the buffer and
 * share the nullable stream field. reset() empties the stream and drops it, and the next append()
 * or getStream() builds a new one sized by capacity. capacity is given at construction, set
 * directly, or taken from the length of the array passed to setData. The data array is separate
 * from the stream.
 */
package buffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class StreamBuffer {

    private long capacity;
    private byte[] data;
    String key;
    private String name;
    private ByteArrayOutputStream stream;
    private long size;
    public ReadWriteLock lock;
    CopyOnWriteArrayList<Chunk> chunks;

    public StreamBuffer(String key)
    {
        this.key=key;
        capacity=0;
        data=null;
        size=0;
        chunks = new CopyOnWriteArrayList<Chunk>();
        this.stream=createStream();
        lock=new ReentrantReadWriteLock();
    }
    public StreamBuffer(String key,long capacity)
    {
        this.key=key;
        this.capacity=capacity;
        data=null;
        size=0;
        chunks = new CopyOnWriteArrayList<Chunk>();
        this.stream=createStream();
        lock=new ReentrantReadWriteLock();
    }

    public void setData(byte[] data) {
        this.data = data.clone();
        this.capacity=data.length;
    }

    /**
     * size grows by the chunk's declared length, not by data.length. An IOException from write is
     * swallowed after the chunk and size are already recorded.
     */
    public synchronized void append(Chunk c, byte[] data)
    {
        chunks.add(c);
        size+=c.getLength();

        try {
            if(this.stream==null)
                this.stream=createStream();
            synchronized (this.stream) {
                this.stream.write(data);
            }
        } catch (IOException e) {
        }
    }
    public synchronized void reset()
    {
        if(this.stream!=null)
        {
            stream.reset();
            stream=null;
        }
    }

    public byte[] getData() {
        return data;
    }

    public synchronized ByteArrayOutputStream getStream() {if(this.stream==null) this.stream=createStream(); return stream;}

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CopyOnWriteArrayList<Chunk> getChunks() {
        return chunks;
    }

    public long getSize() {
        return size;
    }
    /**
     * A positive capacity is cast to int for the initial array, so capacity 4096 preallocates 4096
     * bytes. The method also assigns the field, which replaces any current stream.
     */
    public ByteArrayOutputStream createStream()
    {
        if(capacity>0)
        {
            stream=new ByteArrayOutputStream((int)capacity);
        }
        else
        {
            stream=new ByteArrayOutputStream();
        }
        return stream;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
