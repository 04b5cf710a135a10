/*
 * Told the old and new CdnConfig on each change; old may be null.
 */
package adaptive.engine;

public interface SelectionListener {
    void onSelectionChanged(CdnConfig old, CdnConfig newRepresentation);
}
