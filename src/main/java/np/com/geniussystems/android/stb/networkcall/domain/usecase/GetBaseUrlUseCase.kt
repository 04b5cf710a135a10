package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Points the shared ApiService at the base URL that service discovery gave.
 */
class GetBaseUrlUseCase(private val apiService: ApiService) {
    fun updateBaseUrl(baseUrl: String) = apiService.updateBaseUrl(baseUrl)
}
