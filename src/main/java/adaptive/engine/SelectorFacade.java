/*
 * Exposes only listener registration and representation setup of a StreamSelector and forwards
 * each call unchanged, so holders cannot rewrite URLs or record samples.
 */
package adaptive.engine;

import java.util.List;

public class SelectorFacade {
    private StreamSelector selector;

    /**
     * The selector is not checked for null; every method dereferences it.
     */
    public SelectorFacade(StreamSelector selector) {
        this.selector = selector;
    }

    public void addEstimatesListener(EstimatesListener listener) {
        this.selector.addEstimatesListener(listener);
    }

    public void addSelectionListener(SelectionListener listener) {
        this.selector.addSelectionListener(listener);
    }

    public void removeEstimatesListener(EstimatesListener listener) {
        this.selector.removeEstimatesListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        this.selector.removeSelectionListener(listener);
    }

    public void setRepresentations(List<CdnConfig> representations) {
        this.selector.setRepresentations(representations);
    }
}
