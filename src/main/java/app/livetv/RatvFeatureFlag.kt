package app.livetv

import np.com.geniussystems.library.client_sdk_android.model.draribex.DraribexConfigResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import config.AppConfig

object RatvFeatureFlag {

    /**
     * This stays false until the first fetch completes.
     */
    private var enabled: Boolean = false

    fun refresh() {
        // A failed fetch resets the flag to false rather than keeping the previous value.
        AppConfig.getInstance().draribexService().fetchDraribexConfig { result ->
            enabled = if (result.isSuccess()) {
                ((result.getPayload() as ApiResponse<*>).getData() as DraribexConfigResponse).isRatvEnabled
            } else {
                false
            }
        }
    }

    fun isEnabled(): Boolean = enabled
}
