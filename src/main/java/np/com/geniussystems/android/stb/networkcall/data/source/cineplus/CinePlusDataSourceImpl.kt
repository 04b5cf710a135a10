/*
 * Fetches Cine Plus catalogue data through the injected ApiService and runs every call on
 * Dispatchers.IO. The category, top-content and recommended methods read the raw response body
 * themselves and parse it with Gson. They turn both HTTP statuses and exceptions raised during the
 * request or parsing into a CinePlusResult: Success, ComingSoon or Error. The details, trailer and
 * config methods hand back the ApiService's Result unchanged. Reseller, subscriber and box
 * identifiers come from the ConfigEntity passed to each call, so the class keeps no state between
 * calls.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.cineplus

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.MalformedJsonException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject
import javax.inject.Named
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusCategoriesResponse
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusCategoryItem
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.model.config.CinePlusCategoryPositionsConfigModel
import np.com.geniussystems.android.stb.networkcall.data.model.config.ContinueWatchingModel
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.data.network.ComingSoonMessage
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService
import org.json.JSONObject
import retrofit2.HttpException

/**
 * The ApiService is picked by the "client-api-service" qualifier, so a binding with that name must
 * be present for injection to succeed.
 */
class CinePlusDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : CinePlusDataSource {

    companion object {
        /**
         * Accepts either a bare JSON array of categories or an object wrapping
         * the categories together with pagination info.
         */
        internal fun parseCinePlusCategoriesJson(json: String?): CinePlusResult.Success {
            // A null body is treated as empty rather than passed to the null-checks below, so this
            // method never fails on a missing body.
            val body = json ?: ""
            // Only the leading character after trimming decides the shape. For example, "
            // [{...}]" is read as a bare list, while "{"categories":[...]}" goes to the wrapper
            // branch. The untrimmed body is still what Gson parses.
            return if (body.trim().startsWith("[")) {
                val listType = object : TypeToken<List<CinePlusCategoryItem>>() {}.type
                val categories: List<CinePlusCategoryItem> = Gson().fromJson(body, listType)
                CinePlusResult.Success(categories)
            } else {
                // The wrapper may parse to null, so the safe calls below fall back to an empty
                // category list and no pagination instead of failing.
                val response = Gson().fromJson(body, CinePlusCategoriesResponse::class.java)
                CinePlusResult.Success(
                    response?.categories ?: emptyList(),
                    response?.categoryPagination
                )
            }
        }
    }

    /**
     * The sortOrder argument is sent to the endpoint as categoryLimit, and pageSize is sent as
     * limit.
     */
    override suspend fun getCinePlusCategories(
        request: ConfigEntity,
        page: Int,
        pageSize: Int,
        sortOrder: Int
    ): CinePlusResult = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getCinePlusCategories(
                resellerId = request.resellerId,
                subscriberId = request.subscriberId,
                stbId = request.stbId,
                page = page,
                limit = pageSize,
                categoryLimit = sortOrder
            )
            // Only an exact 200 counts as success here. Any other status, including other 2xx
            // codes, becomes an Error carrying that status and the HTTP reason phrase.
            if (response.code() == 200) {
                parseCinePlusCategoriesJson(response.body()?.string())
            } else {
                CinePlusResult.Error(
                    response.code(),
                    response.message() ?: "Something went wrong, please try again or report an issue."
                )
            }
        } catch (e: Throwable) {
            // Network failures and JSON parse failures thrown by parseCinePlusCategoriesJson all
            // land here under the single code 1417. The finer mapping used by
            // getCinePlusTopContent is not applied in this method.
            CinePlusResult.Error(
                1417,
                e.localizedMessage ?: "Something went wrong, please try again or report an issue."
            )
        }
    }

    override suspend fun getCinePlusCategoryDetails(
        request: ConfigEntity,
        categoryId: String,
        contentType: String?
    ): Result<CategoryDetailModel> = withContext(Dispatchers.IO) {
        // There is no try/catch here, so failure handling rests entirely on the Result the
        // ApiService returns. A null contentType is sent as an empty type parameter.
        apiService.getCinePlusCategoryDetails(
            resellerId = request.resellerId,
            subscriberId = request.subscriberId,
            stbId = request.stbId,
            categoryId = categoryId,
            type = contentType.orEmpty()
        )
    }

    override suspend fun getCinePlusCategoryPositionsConfig(): Result<CinePlusCategoryPositionsConfigModel> =
        withContext(Dispatchers.IO) {
            apiService.getCinePlusCategoryPositionsConfig()
        }

    override suspend fun getCinePlusContentTrailer(
        request: ConfigEntity,
        contentId: String
    ): Result<List<Trailer>> = withContext(Dispatchers.IO) {
        // The trailer endpoint takes the reseller id as a string, the box id as serial and the
        // content id as slug.
        apiService.getCinePlusContentTrailer(
            reseller_id = request.resellerId.toString(),
            subscriber_id = request.subscriberId,
            serial = request.stbId,
            slug = contentId
        )
    }

    override suspend fun getCinePlusContinueWatchingConfig(): Result<ContinueWatchingModel> =
        withContext(Dispatchers.IO) {
            apiService.getContinueWatchingConfig()
        }

    /**
     * Same request pattern as getCinePlusCategories, but the body must be a bare JSON array, and
     * status 217 is treated as a distinct outcome.
     */
    override suspend fun getCinePlusTopContent(
        config: ConfigEntity,
        page: Int,
        pageSize: Int,
        sortOrder: Int,
        searchFilter: String?
    ): CinePlusResult = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getCinePlusTopContent(
                reseller_id = config.resellerId.toString(),
                subscriberUsername = config.subscriberId,
                serial = config.stbId,
                page = page,
                limit = pageSize,
                categoryLimit = sortOrder,
                type = searchFilter.orEmpty()
            )

            // Status codes are matched exactly. For example, 201 falls into the error branch even
            // though it is a 2xx status.
            when (response.code()) {
                200 -> {
                    val rawBody = response.body()?.string()
                    val apiResponse = Gson().fromJson<List<CinePlusCategoryItem>>(
                        rawBody,
                        object : TypeToken<List<CinePlusCategoryItem>>() {}.type
                    )
                    CinePlusResult.Success(apiResponse)
                }

                // A 217 response carries a ComingSoonMessage body instead of content, and the
                // caller receives it as ComingSoon rather than Success or Error.
                217 -> {
                    val rawBody = response.body()?.string()
                    val comingSoon = Gson().fromJson(rawBody, ComingSoonMessage::class.java)
                    CinePlusResult.ComingSoon(comingSoon)
                }

                else -> {
                    // The error message is taken from the error body, not the success body.
                    val errorBody = response.errorBody()?.string()
                    // For example, a 403 with error body {"message":"Expired"} yields Error(403,
                    // "Expired"). A JSON object without a message key gets the generic text. A
                    // missing or non-JSON error body makes the JSONObject constructor throw, so
                    // the HTTP reason phrase is used instead.
                    val errorMessage = try {
                        JSONObject(errorBody ?: "").optString(
                            "message",
                            "Something went wrong, please try again or report an issue."
                        )
                    } catch (e: Exception) {
                        response.message() ?: "Something went wrong, please try again or report an issue."
                    }
                    CinePlusResult.Error(response.code(), errorMessage)
                }
            }
        } catch (e: Throwable) {
            // Branch order matters because SSLHandshakeException, UnknownHostException,
            // SocketTimeoutException and MalformedJsonException are all IOException subclasses.
            // Moving the IOException branch above them would report every one as 1598. For
            // example, a read timeout maps to 1599, and a body that is not a JSON array raises
            // JsonSyntaxException and maps to 1417.
            val apiException = when (e) {
                is SSLHandshakeException -> ApiException(
                    1525,
                    "Network unreachable, please check your network settings and try again."
                )

                is UnknownHostException -> ApiException(
                    1503,
                    "Unable to connect to the internet. Please make sure you have a stable internet connection and Try Again."
                )

                is SocketTimeoutException -> ApiException(
                    1599,
                    "Network unreachable, please check your network settings and try again."
                )

                is MalformedJsonException, is JsonSyntaxException -> ApiException(
                    1417,
                    "The server responded with malformed data, please retry again."
                )

                is IOException -> ApiException(
                    1598,
                    "No Internet Connection, please check your network settings and try again."
                )

                is HttpException -> when (e.code()) {
                    // HttpException keeps the real HTTP status as its code. Only 500 gets a
                    // specific server-error message; 401 and every other status get the generic
                    // text.
                    500 -> ApiException(
                        500,
                        "The server encountered an error and could not complete your request, please try again."
                    )

                    401 -> ApiException(
                        401,
                        "Something went wrong, please try again or report an issue."
                    )

                    else -> ApiException(
                        e.code(),
                        "Something went wrong, please try again or report an issue."
                    )
                }

                else -> ApiException(
                    1417,
                    e.localizedMessage
                        ?: "Something went wrong, please try again or report an issue."
                )
            }
            // The intermediate ApiException is used only to carry a code and message into the
            // Error; it is never thrown.
            CinePlusResult.Error(apiException.responseCode, apiException.info)
        }
    }

    /**
     * Mirrors getCinePlusTopContent step for step, including the 217 handling and the
     * exception-to-code mapping, but calls the recommended-content endpoint. A change to one
     * method's status or error mapping has to be repeated in the other to keep them consistent.
     */
    override suspend fun getRecommendedContent(
        config: ConfigEntity,
        page: Int,
        pageSize: Int,
        sortOrder: Int,
        searchFilter: String?
    ): CinePlusResult = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getCinePlusRecommendedContent(
                reseller_id = config.resellerId.toString(),
                subscriberUsername = config.subscriberId,
                serial = config.stbId,
                page = page,
                limit = pageSize,
                categoryLimit = sortOrder,
                type = searchFilter.orEmpty()
            )

            // As with top content, only an exact 200 is parsed as a list of category items.
            when (response.code()) {
                200 -> {
                    val rawBody = response.body()?.string()
                    val apiResponse = Gson().fromJson<List<CinePlusCategoryItem>>(
                        rawBody,
                        object : TypeToken<List<CinePlusCategoryItem>>() {}.type
                    )
                    CinePlusResult.Success(apiResponse)
                }

                // A 217 is parsed as a ComingSoonMessage and returned as ComingSoon.
                217 -> {
                    val rawBody = response.body()?.string()
                    val comingSoon = Gson().fromJson(rawBody, ComingSoonMessage::class.java)
                    CinePlusResult.ComingSoon(comingSoon)
                }

                else -> {
                    // The message is read from the error body's "message" key. The HTTP reason
                    // phrase is used if that body cannot be parsed as a JSON object.
                    val errorBody = response.errorBody()?.string()
                    val errorMessage = try {
                        JSONObject(errorBody ?: "").optString(
                            "message",
                            "Something went wrong, please try again or report an issue."
                        )
                    } catch (e: Exception) {
                        response.message()
                            ?: "Something went wrong, please try again or report an issue."
                    }
                    CinePlusResult.Error(response.code(), errorMessage)
                }
            }
        } catch (e: Throwable) {
            // The same ordering constraint applies: the specific IOException subclasses must stay
            // above the general IOException branch.
            val apiException = when (e) {
                is SSLHandshakeException -> ApiException(
                    1525,
                    "Network unreachable, please check your network settings and try again."
                )

                is UnknownHostException -> ApiException(
                    1503,
                    "Unable to connect to the internet. Please make sure you have a stable internet connection and Try Again."
                )

                is SocketTimeoutException -> ApiException(
                    1599,
                    "Network unreachable, please check your network settings and try again."
                )

                is MalformedJsonException, is JsonSyntaxException -> ApiException(
                    1417,
                    "The server responded with malformed data, please retry again."
                )

                is IOException -> ApiException(
                    1598,
                    "No Internet Connection, please check your network settings and try again."
                )

                is HttpException -> when (e.code()) {
                    500 -> ApiException(
                        500,
                        "The server encountered an error and could not complete your request, please try again."
                    )

                    401 -> ApiException(
                        401,
                        "Something went wrong, please try again or report an issue."
                    )

                    else -> ApiException(
                        e.code(),
                        "Something went wrong, please try again or report an issue."
                    )
                }

                else -> ApiException(
                    1417,
                    e.localizedMessage
                        ?: "Something went wrong, please try again or report an issue."
                )
            }
            // The call site gets only the numeric code and message; the original exception is not
            // passed on.
            CinePlusResult.Error(apiException.responseCode, apiException.info)
        }
    }
}
