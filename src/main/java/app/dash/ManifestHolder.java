/*
 * Holds one DecisionBase and a ready flag that callers set; release closes and drops the held
 * object, then clears the flag.
 */
package app.dash;

import com.draribex.plugin.adapters.base.ExceptionLogger;

import common.Logger;

public class ManifestHolder {
    DecisionBase engine;
    boolean ready = false;

    public DecisionBase getManifest() {
        return engine;
    }

    public boolean isReady() { return ready; }

    public void release() {
        try {
            Logger.info("DECISION", "Releasing DecisionManager resources");
            
            // Clearing the field after close means a second release skips close; if close throws,
            // the error is logged, engine stays set and ready keeps its old value.
            if (engine != null) {
                engine.close();
                engine = null;
            }
            
            ready = false;
            Logger.info("DECISION", "DecisionManager resources have been released");
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing DecisionManager resources: "), "DECISION");
        }
    }

    public void setManifest(DecisionBase engine) {
        this.engine = engine;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

}
