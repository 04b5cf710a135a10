package app.download;

/**
 * What the progress rules learn of a segment's requests: one of them paused after finishing
 * (pending), and whether abort rules may run at all (off once a server request is among them).
 */
public class RuleFlags {
    public boolean pending = false;
    public boolean enabled = true;
}
