package np.com.geniussystems.library.client_sdk_android.rest

import config.AppConfigHolder
import retrofit2.Retrofit

/** The Retrofit clients of the home's calls: the resources server, or a base URL that the caller's configuration names. */
object RestClient {
    fun getClient(): Retrofit = ApiClient.getClient(AppConfigHolder.resourcesBaseUrl)

    fun getConfiguredClient(baseUrl: String): Retrofit = ApiClient.getClient(baseUrl)
}
