/*
 * Describes one appended piece of a stream by start, end and length. Chunks are ordered by start
 * alone, so two chunks with the same start compare as equal.
 */
package buffer;

public class Chunk implements Comparable<Chunk> {
    Long start;
    Long end ;
    long length;

    public Chunk(long start, long end,long len) {
        this.start = start;
        this.end = end;
        this.length=len;
    }

    @Override
    public int compareTo(Chunk o) {
        return start.compareTo(o.getStart());
    }

    public long getLength() {
        return length;
    }

    public long getStart() {
        return start;
    }
}
