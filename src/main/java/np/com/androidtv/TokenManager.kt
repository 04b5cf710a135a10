/*
 * Reads the stored access token and refreshes it over the API. refreshToken holds a mutex, so
 * concurrent callers run one after another. Each refresh sends the stored refresh token plus an id
 * taken from the current access token. On a successful response with a body, it stores both new
 * tokens and returns the bare access token; otherwise it returns null. The Retrofit client is
 * built on first use from AppConfig's base URL with BASIC HTTP logging.
 */
package np.com.androidtv

import android.content.Context
import config.AppConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import np.com.geniussystems.library.client_sdk_android.model.login.RefreshTokenModel
import np.com.geniussystems.library.client_sdk_android.rest.ApiInterface
import np.com.geniussystems.library.client_sdk_android.utils.CommonUtils
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.awaitResponse
import retrofit2.converter.gson.GsonConverterFactory

class TokenManager @Inject constructor(
    @ApplicationContext private val appContext: Context
) {

    /**
     * Built on the first refreshToken call, so AppConfig.getBaseUrl is read at that point, not
     * when TokenManager is constructed.
     */
    private val retrofitLazy = lazy { createRetrofit() }

    // Only one token refresh runs at a time.
    private val refreshMutex = Mutex()

    private fun createHttpClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        return OkHttpClient.Builder().addInterceptor(logging).build()
    }

    private fun createRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(AppConfig.getBaseUrl())
            .client(createHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }


    private val retrofit: Retrofit get() = retrofitLazy.value

    /**
     * Returns an empty string when nothing is stored. After a refresh the stored value includes
     * the token type prefix.
     */
    fun getAccessToken() = PreferenceUtils.getString(appContext, "access_token", "")

    suspend fun refreshToken(): String? {

        return refreshMutex.withLock {

            val currentRefreshToken =
                PreferenceUtils.getString(appContext, "refresh_token", "")
            val currentAccessToken =
                CommonUtils.getTokenId(getAccessToken())
            CommonUtils.decodeToken(getAccessToken())

            val call = retrofit.create(ApiInterface::class.java)
                .refreshToken(
                    RefreshTokenModel(
                        currentRefreshToken,
                        currentAccessToken
                    )
                )

            // awaitResponse suspends until the call completes and throws on network failure.
            // withLock still releases the mutex in that case.
            val response = call.awaitResponse()

            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    // With tokenType "T" and accessToken "A", "T A" is stored as access_token,
                    // while the return value below is just "A".
                    val newToken = "${body.tokenType} ${body.accessToken}"
                    PreferenceUtils.putString(appContext, "access_token", newToken)
                    PreferenceUtils.putString(appContext, "refresh_token", body.refreshToken)
                    // Because withLock is inline, this return leaves refreshToken directly, and
                    // the lock is released on the way out.
                    return body.accessToken
                }
            }

            // Reached on a non-2xx response or an empty body; the stored tokens stay unchanged.
            null
        }
    }



}
