package app.download;

import adaptive.engine.CurrentRequestsProgress;
import adaptive.engine.MediaRequest;

import core.PluginContext;

import java.util.ArrayList;

/**
 * A progress rule: given the progress of a request, the new media requests to start (none to
 * leave it as it is).
 */
public abstract class BaseSegmentDownloader {
    public abstract ArrayList<MediaRequest> downloadSegment(CurrentRequestsProgress progress, int index, PluginContext context);
}
