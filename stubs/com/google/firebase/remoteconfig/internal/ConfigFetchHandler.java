// Stands in for Firebase Remote Config's fetch handler (com.google.firebase:firebase-config, not on
// Maven Central): the app only holds one (app.firebase.RemoteConfigWrapper) and calls none of its
// members, so no fetch is made.
package com.google.firebase.remoteconfig.internal;

public class ConfigFetchHandler {
}
