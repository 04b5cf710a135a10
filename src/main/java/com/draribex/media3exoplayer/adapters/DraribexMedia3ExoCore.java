package com.draribex.media3exoplayer.adapters;

import android.content.Context;

import com.draribex.plugin.core.DraribexCore;

import settings.SettingsConfig;

/**
 * The core as the Media3 data sources use it: built from the app's context and settings, handed
 * to {@code DraribexBaseDataSource.Factory}.
 */
public class DraribexMedia3ExoCore extends DraribexCore {
    public DraribexMedia3ExoCore(Context context, SettingsConfig config) {
        super(context, config);
    }
}
