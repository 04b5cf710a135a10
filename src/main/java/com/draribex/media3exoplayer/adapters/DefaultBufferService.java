package com.draribex.media3exoplayer.adapters;

import android.os.Handler;

import androidx.media3.common.C;
import androidx.media3.common.Player;

import com.draribex.plugin.adapters.base.BufferServiceBase;

import core.PluginContext;

/**
 * The buffer service of a Media3 player: on the player's own looper it reads, every 250 ms, the
 * buffered time ahead of the position (seconds), the position and the live offset (ms), which the
 * decisions read from other threads. Without a player the buffer is 0, so segments go to the
 * server.
 */
public class DefaultBufferService extends BufferServiceBase {

    private volatile Player player;
    private Handler handler;
    private final Runnable poll = this::poll;

    public DefaultBufferService(PluginContext factory) {
        super(factory);
    }

    public void setPlayer(Player player) {
        if (handler != null) {
            handler.removeCallbacks(poll);
            handler = null;
        }
        this.player = player;
        if (player != null) {
            handler = new Handler(player.getApplicationLooper());
            handler.post(poll);
        }
    }

    private void poll() {
        Player current = player;
        if (current == null) {
            return;
        }
        long position = current.getCurrentPosition();
        currentPositionUs = position * 1000;
        currentBuffer = Math.max(0, current.getBufferedPosition() - position) / 1000.0;
        long liveOffset = current.getCurrentLiveOffset();
        currentLatency = liveOffset == C.TIME_UNSET ? 0 : liveOffset;
        handler.postDelayed(poll, 250);
    }

    @Override
    public long getCurrentPlayTimeMs() {
        return currentPositionUs / 1000;
    }

    @Override
    public long getCurrentLatency() {
        return currentLatency;
    }

    @Override
    public double getCurrentBuffer() {
        return currentBuffer;
    }

    @Override
    public void release() {
        setPlayer(null);
        super.release();
    }
}
