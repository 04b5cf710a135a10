/*
 * Callback given the full estimator list after every estimate update.
 */
package adaptive.engine;

import java.util.List;

public interface EstimatesListener {
    void onEstimatesChanged(List<ThroughputEstimator> estimates);
}
