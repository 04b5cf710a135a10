/*
 * Keeps three rolling windows of timestamped samples (throughput, latency and update) and caches
 * one statistic for each. Each add stamps a new sample with the current time, drops samples older
 * than maxAge, trims the oldest if the window exceeds maxSamples, then recomputes the statistic,
 * so the getters only return cached values.
 */
package adaptive.engine;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThroughputEstimator {

    public static class Sample {
        private Date time;
        private double value;

        public Date getTime() {
            return time;
        }

        public double getValue() {
            return value;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }

    private String name;

    /**
     * Each add grows a window by one and the trim removes at most one, so a window never holds
     * more than 10 samples.
     */
    private int maxSamples = 10;

    /**
     * Age limit in milliseconds; a sample added at time t is pruned by the first add to the same
     * window after t + 300000.
     */
    private long maxAge = 300000;

    private double averageThroughput;

    private double averageLatency;

    private Date lastUpdate;

    private List<Sample> throughputSamples = new ArrayList<>();
    private List<Sample> latencySamples = new ArrayList<>();
    private List<Sample> updateSamples = new ArrayList<>();

    /**
     * Plain arithmetic mean of the window, e.g. 100, 200 and 300 give 200; an empty window gives
     * 0.
     */
    private void computeAverageThroughput() {
        double average = 0;
        for (Sample sample : throughputSamples) {
            average += sample.getValue();
        }
        if (!throughputSamples.isEmpty()) {
            average /= throughputSamples.size();
            averageThroughput = average;
        } else {
            averageThroughput = 0;
        }
    }

    private void computeAverageLatency() {
        double average = 0;
        for (Sample sample : latencySamples) {
            average += sample.getValue();
        }
        if (!latencySamples.isEmpty()) {
            average /= latencySamples.size();
            averageLatency = average;
        } else {
            averageLatency = 0;
        }
    }

    /**
     * Takes the newest sample timestamp and ignores sample values. Date(0) only seeds the search.
     * lastUpdate stays null until the first update sample arrives.
     */
    private void computeLastUpdate() {
        lastUpdate = new Date(0);
        for (Sample sample : updateSamples) {
            if (sample.getTime().getTime() > lastUpdate.getTime()) {
                lastUpdate = sample.getTime();
            }
        }
    }

    public void addThroughputSample(double sample) {
        Sample s = new Sample();
        s.setTime(new Date());
        s.setValue(sample);
        throughputSamples.add(s);

        // Walks backwards so that removing index i does not shift the elements still to be
        // checked.
        for (int i = throughputSamples.size() - 1; i >= 0; i--) {
            Sample ss = throughputSamples.get(i);
            if (new Date().getTime() - ss.getTime().getTime() > maxAge) {
                throughputSamples.remove(i);
            }
        }

        if (throughputSamples.size() > maxSamples) {
            throughputSamples.remove(0);
        }

        computeAverageThroughput();
    }

    public void addUpdateSample(double sample) {
        Sample s = new Sample();
        s.setTime(new Date());
        s.setValue(sample);
        updateSamples.add(s);

        for (int i = updateSamples.size() - 1; i >= 0; i--) {
            Sample ss = updateSamples.get(i);
            if (new Date().getTime() - ss.getTime().getTime() > maxAge) {
                updateSamples.remove(i);
            }
        }

        if (updateSamples.size() > maxSamples) {
            updateSamples.remove(0);
        }

        computeLastUpdate();
    }

    public void addLatencySample(double sample) {
        Sample s = new Sample();
        s.setTime(new Date());
        s.setValue(sample);
        latencySamples.add(s);

        for (int i = latencySamples.size() - 1; i >= 0; i--) {
            Sample ss = latencySamples.get(i);
            if (new Date().getTime() - ss.getTime().getTime() > maxAge) {
                latencySamples.remove(i);
            }
        }

        if (latencySamples.size() > maxSamples) {
            latencySamples.remove(0);
        }

        computeAverageLatency();
    }

    /**
     * Refreshed only by the matching add method, so an idle estimator keeps reporting samples
     * older than maxAge.
     */
    public double getAverageThroughput() {
        return averageThroughput;
    }

    public double getAverageLatency() {
        return averageLatency;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
