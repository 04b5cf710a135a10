/*
 * Holds one item's playback figures (index, weight, duration in seconds, title and label), all
 * readable through getters; the index is the only value with a public setter.
 */
package app.dash;

public class PlaybackStats {
    protected int index;
    protected double weight;
    protected double durationSeconds;
    protected String title;
    protected String label;

    public double getDurationSeconds() {
        return this.durationSeconds;
    }

    public String getTitle() {
        return this.title;
    }

    public int getIndex() {
        return this.index;
    }

    public double getWeight() {
        return this.weight;
    }

    public String getLabel() {
        return this.label;
    }

    public void setIndex(int i) {
        this.index = i;
    }
}
