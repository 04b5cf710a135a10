package id

import np.com.geniussystems.stb.account.model.jwt.ClaimParams

/** The signed-in box's claims and the catalogue build's values (API base, key, version code). */
interface AuthRepository {
    fun parseClaimParams(token: String): ClaimParams
    fun getApiBaseUrl(): String
    fun getApiKey(): String
    fun getAppVersionCode(): String
}
