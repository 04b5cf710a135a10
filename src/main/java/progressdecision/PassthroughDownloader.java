package progressdecision;

import adaptive.engine.CurrentRequestsProgress;
import adaptive.engine.MediaRequest;

import app.download.BaseSegmentDownloader;

import core.PluginContext;

import java.util.ArrayList;

/**
 * The progress rule of manifests, init and other data: they come from the server alone, so their
 * progress never starts another request.
 */
public class PassthroughDownloader extends BaseSegmentDownloader {
    @Override
    public ArrayList<MediaRequest> downloadSegment(CurrentRequestsProgress progress, int index, PluginContext context) {
        return new ArrayList<>();
    }
}
