/*
 * Holds a deferred CallbackHandler and a tag fixed at construction, plus a version that starts out
 * unset.
 */
package loader;

import com.google.firebase.inject.Deferred;

import android.content.Context;

import handler.CallbackHandler;

public class ResourceHolder {
    private final Deferred<CallbackHandler> callback;
    private final String tag;
    private Integer version;

    public ResourceHolder(Context context, Deferred<CallbackHandler> callback, String tag) {
        this.callback = callback;
        this.tag = tag;
        this.version = null;
    }
}
