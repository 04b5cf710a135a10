/*
 * Defines the decision contract: given an input request and plugin context, a subclass returns a
 * future list of media requests.
 */
package app.decision;

import adaptive.engine.InputRequest;
import adaptive.engine.MediaRequest;
import core.PluginContext;

import java.util.ArrayList;

import java9.util.concurrent.CompletableFuture;

import component.Base;

public abstract class BaseDecision extends Base {
    public abstract CompletableFuture<ArrayList<MediaRequest>> startDecision(InputRequest request, PluginContext pluginContext);
}
