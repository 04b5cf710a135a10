package range;

/**
 * A byte range of a resource: start and an inclusive end, null when open-ended.
 */
public class ByteRange {
    private final long start;
    private final Long end;

    public ByteRange(long start, Long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public Long getEnd() {
        return end;
    }

    /** The bytes the range covers (end inclusive); an open end counts as the largest segment. */
    public long getLength() {
        return (end == null ? common.ExceptionUtils.MAX_BYTES : end) - start + 1;
    }

    @Override
    public String toString() {
        return start + "-" + (end == null ? "" : end);
    }
}
