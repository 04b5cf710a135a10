/*
 * Chooses which representation serves requests. Each CdnConfig is recognised by a URL substring
 * pattern and paired by id with a ThroughputEstimator. Recorded samples go to the estimator of the
 * first pattern found in the URL, then estimate listeners are notified. refreshSelection picks the
 * forced representation or the best-scoring estimator and tells selection listeners, and
 * rewriteUrl swaps the matched pattern for the selected one. setRepresentations must run first,
 * since selection and rewriting dereference selectedRepresentation.
 */
package adaptive.engine;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class StreamSelector {
    /**
     * Score is throughput times positiveWeight plus latency times negativeWeight. Example:
     * throughput 2000 with latency 0.1 scores 1000 and loses to throughput 1500 with latency 0.02,
     * which scores 1300.
     */
    private long positiveWeight = 1;
    private long negativeWeight = -10000;

    private List<ThroughputEstimator> estimates = new ArrayList<>();
    private List<CdnConfig> representations = new ArrayList<>();

    private CdnConfig selectedRepresentation;
    /**
     * When non-null, refreshSelection picks it without consulting estimates.
     */
    private CdnConfig forcedRepresentation;

    private List<EstimatesListener> estimatesListeners = new ArrayList<>();
    private List<SelectionListener> selectionListeners = new ArrayList<>();


    /**
     * Starts from the current selection's estimator and returns null if it has none. The scan then
     * replaces best when any of three cases holds: a higher score with positive throughput and
     * latency; best has an update time and the candidate has none; or the candidate's last update
     * is earlier than best's. best moves during the scan, so later candidates are compared with
     * the latest winner.
     */
    private ThroughputEstimator findBestEstimate() {
        ThroughputEstimator best = null;
        for (ThroughputEstimator estimate : estimates) {
            if (estimate.getName().equals(selectedRepresentation.getId())) {
                best = estimate;
                break;
            }
        }

        if (best != null) {
            // Throughput raises the score, latency lowers it heavily
            for (ThroughputEstimator estimate : estimates) {
                double bestScore = best.getAverageThroughput() * positiveWeight + best.getAverageLatency() * negativeWeight;
                double estimateScore = estimate.getAverageThroughput() * positiveWeight + estimate.getAverageLatency() * negativeWeight;
                if (estimateScore > bestScore && estimate.getAverageThroughput() > 0 && estimate.getAverageLatency() > 0 ||
                        (best.getLastUpdate() != null && estimate.getLastUpdate() == null) ||
                        (best.getLastUpdate() != null && estimate.getLastUpdate() != null && estimate.getLastUpdate().getTime() < best.getLastUpdate().getTime())) {
                    best = estimate;
                }
            }
        }

        return best;
    }

    /**
     * The same id means no change and no notification. Listeners run before the field is set, so
     * they receive the previous selection as old, which is null on the first change.
     */
    private void changeSelection(CdnConfig config) {
        if (selectedRepresentation != null && selectedRepresentation.getId().equals(config.getId())) {
            return;
        }

        for (SelectionListener listener : selectionListeners) {
            listener.onSelectionChanged(selectedRepresentation, config);
        }

        selectedRepresentation = config;
    }

    public void addEstimatesListener(EstimatesListener listener) {
        estimatesListeners.add(listener);
    }

    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    /**
     * The original URL always comes first, followed by one copy for each other pattern. Example:
     * patterns "/a/" and "/b/" with URL "/a/seg1.ts" give "/a/seg1.ts" and "/b/seg1.ts"; a URL
     * matching no pattern yields only itself.
     */
    public List<String> getUrlVariants(String url) {
        List<String> variants = new ArrayList<>();
        variants.add(url);

        String pattern = "";

        for (int i = 0; i < representations.size(); i++) {
            if (url.contains(representations.get(i).getUrlPattern())) {
                pattern = representations.get(i).getUrlPattern();
                break;
            }
        }

        if (pattern.isEmpty()) {
            return variants;
        }

        for (int i = 0; i < representations.size(); i++) {
            if (!representations.get(i).getUrlPattern().equals(pattern)) {
                variants.add(url.replace(pattern, representations.get(i).getUrlPattern()));
            }
        }
        return variants;
    }

    /**
     * The first configuration whose pattern occurs in the URL wins; null when none does.
     */
    public String findRepresentationId(Uri url) {
        String id = null;
        for (CdnConfig config : representations) {
            if (url.toString().contains(config.getUrlPattern())) {
                id = config.getId();
                break;
            }
        }
        return id;
    }

    /**
     * Removes every occurrence of the first matching pattern, so URLs that differ only in that
     * pattern reduce to the same string.
     */
    public String stripRepresentationId(String url) {
        String result = url;
        for (int i = 0; i < representations.size(); i++) {
            if (url.contains(representations.get(i).getUrlPattern())) {
                result = result.replace(representations.get(i).getUrlPattern(), "");
                break;
            }
        }
        return result;
    }

    public List<CdnConfig> getRepresentations() {
        return representations;
    }

    public void removeEstimatesListener(EstimatesListener listener) {
        estimatesListeners.remove(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * Replaces only the first matching pattern, with the selected representation's pattern; a URL
     * matching none comes back unchanged.
     */
    public String rewriteUrl(String url) {
        String result = url;
        for (int i = 0; i < representations.size(); i++) {
            if (url.contains(representations.get(i).getUrlPattern())) {
                result = result.replace(representations.get(i).getUrlPattern(), selectedRepresentation.getUrlPattern());
                break;
            }
        }
        return result;
    }

    public void recordThroughput(String url, Double throughput) {
        updateEstimate(url, throughput, null, null);
    }

    /**
     * The estimator stores the value but only its recording time feeds lastUpdate.
     */
    public void recordUpdate(String url, Double update) {
        updateEstimate(url, null, null, update);
    }

    public void recordLatency(String url, Double latency) {
        updateEstimate(url, null, latency, null);
    }

    /**
     * A forced representation always wins. Otherwise the best estimator's name is mapped back to
     * its configuration by id, and nothing changes if no estimator qualifies.
     */
    public void refreshSelection() {
        if (forcedRepresentation != null) {
            changeSelection(forcedRepresentation);
            return;
        }
        ThroughputEstimator estimate = findBestEstimate();
        if (estimate != null) {
            for (CdnConfig config : representations) {
                if (config.getId().equals(estimate.getName())) {
                    changeSelection(config);
                    break;
                }
            }
        }
    }


    /**
     * Only the first representation whose pattern is in the URL gets samples, and only the
     * non-null ones. Listeners receive the live estimator list after every call, even when nothing
     * matched.
     */
    public void updateEstimate(String url, Double throughput, Double latency, Double update) {
        for (int i = 0; i < representations.size(); i++) {
            if (url.contains(representations.get(i).getUrlPattern())) {
                String representation = representations.get(i).getId();
                for (int j = 0; j < estimates.size(); j++) {
                    if (estimates.get(j).getName().equals(representation)) {
                        ThroughputEstimator estimate = estimates.get(j);
                        if (throughput != null) {
                            estimate.addThroughputSample(throughput);
                        }
                        if (latency != null) {
                            estimate.addLatencySample(latency);
                        }
                        if (update != null) {
                            estimate.addUpdateSample(update);
                        }
                        break;
                    }
                }
                break;
            }
        }

        for (EstimatesListener listener : estimatesListeners) {
            listener.onEstimatesChanged(estimates);
        }
    }

    /**
     * Keeps existing estimators, adding one for each new id, so past samples survive
     * reconfiguration. The last default entry wins; with no default, a previous selection stays,
     * or else the first entry is taken. Selection listeners are not told.
     */
    public void setRepresentations(List<CdnConfig> representations) {
        this.representations = representations;
        for (CdnConfig representation : representations) {
            boolean found = false;
            for (ThroughputEstimator estimate : estimates) {
                if (estimate.getName().equals(representation.getId())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                ThroughputEstimator estimate = new ThroughputEstimator();
                estimate.setName(representation.getId());
                estimates.add(estimate);
            }

            if (representation.isDefault()) {
                selectedRepresentation = representation;
            }

        }
        if (selectedRepresentation == null && !representations.isEmpty()) {
            selectedRepresentation = representations.get(0);
        }
    }
}
