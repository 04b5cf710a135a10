package com.draribex.media3exoplayer.adapters;

import android.content.Context;

import androidx.media3.common.Player;

import com.draribex.plugin.core.DraribexCore;

import settings.SettingsConfig;

/**
 * The core as the Media3 data sources use it: built from the app's context and settings, handed
 * to {@code DraribexBaseDataSource.Factory}; the player that plays through it feeds its buffer
 * service.
 */
public class DraribexMedia3ExoCore extends DraribexCore {
    private final DefaultBufferService bufferService;

    public DraribexMedia3ExoCore(Context context, SettingsConfig config) {
        super(context, config);
        bufferService = new DefaultBufferService(factory);
        factory.setBufferService(bufferService);
    }

    public void setPlayer(Player player) {
        bufferService.setPlayer(player);
    }
}
