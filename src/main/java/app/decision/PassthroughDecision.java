/*
 * Always routes the request to the origin server: it builds one server MediaRequest from the
 * origin URL, stores the index under lastDecisionIndexMPD and returns an already completed future,
 * or a failed one if any step throws.
 */
package app.decision;

import adaptive.engine.InputRequest;
import adaptive.engine.MediaRequest;
import common.LogTags;
import common.Logger;
import core.PluginContext;

import java.util.ArrayList;

import java9.util.concurrent.CompletableFuture;

import store.KeyValueStore;

public class PassthroughDecision extends BaseDecision {

    @Override
    public CompletableFuture<ArrayList<MediaRequest>> startDecision(InputRequest request, PluginContext pluginContext) {
        Logger.info(LogTags.DECISION, "Start Passthrough Decision for request " + request.getUrl());
        CompletableFuture<ArrayList<MediaRequest>> completableFuture = new CompletableFuture<>();
        try {
            KeyValueStore store = pluginContext.getStore();
            ArrayList<MediaRequest> decisions = new ArrayList<>();
            // No byte range is passed here, unlike the server requests built by DraribexDecision.
            MediaRequest serverDecision = new MediaRequest(request.getMediaType(), "server", request.getIndex(), request.getQuality(), request.getOriginUrl().toString(), request.getOriginUrl().toString(), request.getResponseType());
            decisions.add(serverDecision);
            // The index is stored as its string form, not as a number.
            store.put("lastDecisionIndexMPD", String.valueOf(request.getIndex()));
            Logger.info(LogTags.DECISION, "Ending Passthrough Decision for request " + request.getUrl());
            completableFuture.complete(decisions);
        }
        catch (Throwable e)
        {
            Logger.error(LogTags.DECISION, "Error in Passthrough Decision: " + e.getMessage());
            completableFuture.completeExceptionally(e);
        }
        return completableFuture;
    }
}
