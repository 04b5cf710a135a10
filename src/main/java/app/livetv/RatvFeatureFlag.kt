/*
 * Holds a flag taken from isRatvEnabled in the getDraribexConfig response. isEnabled reads false
 * until a refresh succeeds, and any failed refresh resets it to false.
 */
package app.livetv

import api.client.ApiClient

object RatvFeatureFlag {

    private var enabled: Boolean = false

    fun refresh() {
        ApiClient.api().getDraribexConfig { result ->
            enabled = if (result.isSuccess()) {
                result.getData().getBody().isRatvEnabled()
            } else {
                false
            }
        }
    }

    fun isEnabled(): Boolean = enabled
}
