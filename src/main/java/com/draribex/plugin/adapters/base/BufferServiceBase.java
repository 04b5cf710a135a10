/*
 * Abstract base for buffer services. Subclasses fill the volatile buffer, position and latency
 * fields and report them through the abstract getters. getBufferState compares the buffer with the
 * minimum held in the plugin context's general settings. release clears state and drops the
 * context.
 */
package com.draribex.plugin.adapters.base;

import common.Logger;
import core.PluginContext;

public abstract class BufferServiceBase {

    protected volatile Double currentBuffer = 0D;
    protected volatile long currentPositionUs = 0;
    protected volatile long currentLatency = 0;

    protected PluginContext factory;

    public BufferServiceBase(PluginContext factory) {
        this.factory = factory;
    }

    public abstract long getCurrentPlayTimeMs();

    public abstract long getCurrentLatency();

    public abstract double getCurrentBuffer();

    // Returns -1 when the buffer (in ms) is at or below the configured minimum, else 0.
    public int getBufferState() {

        double bufferSizeMinimum = factory.getGeneralSettings().getBufferSizeMinimum();

        // The buffer is multiplied by 1000 before the comparison. For example, 1.5 becomes 1500,
        // and with a minimum of 2000 the result is -1.
        if ((getCurrentBuffer()*1000) <= bufferSizeMinimum) {
            return -1;
        } else {
            return 0;
        }
    }

    public void release() {
        try {
            Logger.verbose("DEFAULT_BUFFER_SERVICE", "Releasing DefaultBufferService resources");
            
            currentBuffer = 0D;
            currentPositionUs = 0;
            // getBufferState reads the context, so it must not be called after release.
            factory = null;
            
            Logger.verbose("DEFAULT_BUFFER_SERVICE", "DefaultBufferService resources have been released");
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing DefaultBufferService resources: "), "DEFAULT_BUFFER_SERVICE");
        }
    }
}
