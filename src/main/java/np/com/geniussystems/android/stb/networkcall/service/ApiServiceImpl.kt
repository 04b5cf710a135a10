/*
 * Adapts the ApiService interface to a Retrofit-generated implementation of that same interface.
 * Each override forwards its arguments unchanged and in the same order to the generated
 * apiService, and returns its result as is. The Retrofit instance is built from the starting base
 * URL with a Gson converter that has a custom WalletInfoWrapper deserializer and with a custom
 * call adapter factory. Calling updateBaseUrl replaces the Retrofit instance, and the observable
 * delegate then regenerates apiService. Later requests therefore go to the new host while keeping
 * the same client and factories.
 */
package np.com.geniussystems.android.stb.networkcall.service

import com.google.gson.GsonBuilder

import calladapter.SonyLivScreenSkeletonSingletons
import calladapter.createResultService

import kotlin.properties.Delegates

import np.com.geniussystems.android.stb.networkcall.data.model.ads.AdsModel
import np.com.geniussystems.android.stb.networkcall.data.model.banner.BannerAdModel
import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel
import np.com.geniussystems.android.stb.networkcall.data.model.btbn.BtbnModel
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.Packages
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.ProductBody
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.SubscriptionPackageModel
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.WalletBuyModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.model.config.CinePlusCategoryPositionsConfigModel
import np.com.geniussystems.android.stb.networkcall.data.model.config.ContinueWatchingModel
import np.com.geniussystems.android.stb.networkcall.data.model.config.PaymentConfigModel
import np.com.geniussystems.android.stb.networkcall.data.model.drm.DrmTokenModel
import np.com.geniussystems.android.stb.networkcall.data.model.film_strip.FilmStripModel
import np.com.geniussystems.android.stb.networkcall.data.model.finger_print.FingerPrintModel
import np.com.geniussystems.android.stb.networkcall.data.model.like_dislike.LikeDislikeModel
import np.com.geniussystems.android.stb.networkcall.data.model.like_dislike.LikeDislikeParams
import np.com.geniussystems.android.stb.networkcall.data.model.like_dislike.UserWiseLikeDislikeModel
import np.com.geniussystems.android.stb.networkcall.data.model.media_info.MediaInfoModel
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.OrdersActive
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageBuyCouponInfoBody
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageDiscountInfo
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModel
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchResultModel.kt.SearchResultModel
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchShowcaseModel
import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinBannerResponse
import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinCategoriesModel
import np.com.geniussystems.android.stb.networkcall.data.model.splash.SplashBackgroundModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel
import np.com.geniussystems.android.stb.networkcall.data.model.view_more.ViewMoreModel
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.KhaltiConfigModel
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletInfoWrapper
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletInfoWrapperDeserializer
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel
import np.com.geniussystems.android.stb.networkcall.data.model.watermark.WatermarkModel
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.AddWishListParams
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.RemoveWishlistParams
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.WishlistModel

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no request logic of its own. The constructor arguments are used only to build the first
 * Retrofit instance. okHttpClient is not stored as a field, so later rebuilds take the client from
 * the existing Retrofit through newBuilder.
 */
class ApiServiceImpl constructor(
    initialBaseUrl: String,
    okHttpClient: OkHttpClient,
) : ApiService {
    // Recreate the service whenever the Retrofit instance is replaced
    private var retrofit: Retrofit by Delegates.observable(
        createRetrofit(initialBaseUrl, okHttpClient)
    ) { _, _, newRetrofit ->
        apiService = newRetrofit.createResultService(ApiService::class.java)
    }

    /**
     * Needs its own initializer because Delegates.observable does not run its callback for the
     * initial value, only on later assignments. It is declared after retrofit, and Kotlin runs
     * property initializers in declaration order, so retrofit is ready when this line runs. Each
     * override reads this field when it is invoked, so calls made after updateBaseUrl use the
     * regenerated service.
     */
    var apiService: ApiService = retrofit.createResultService(ApiService::class.java)

    /**
     * Called from the retrofit delegate's initializer during construction, before apiService has
     * been assigned, so it must not touch apiService. It depends only on its two arguments.
     */
    private fun createRetrofit(baseUrl: String, client: OkHttpClient): Retrofit {
        // Registering the deserializer for the exact class WalletInfoWrapper makes Gson use it
        // wherever that type appears in a response, including when it is nested inside another
        // model. Every other type falls back to Gson's reflective defaults.
        val gson =
            GsonBuilder()
                .registerTypeAdapter(
                    WalletInfoWrapper::class.java,
                    WalletInfoWrapperDeserializer(),
                )
                .create()

        // Retrofit asks call adapter factories in the order they are added, so the custom factory
        // is tried before Retrofit's built-in ones. GsonConverterFactory accepts any type, which
        // makes it the sole converter for request bodies and responses. baseUrl throws
        // IllegalArgumentException for an unparseable URL. Its path must also end in a slash for
        // relative endpoint paths to resolve under it.
        val retrofit =
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(SonyLivScreenSkeletonSingletons())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

        return retrofit
    }

    /**
     * Result<Any> leaves the response body untyped. Callers of this method and of the wishlist add
     * and remove methods can only rely on success or failure, not on a particular model.
     */
    override suspend fun abortPayment(token: String, abortPayment: ProductBody): Result<Any> {
        return apiService.abortPayment(token, abortPayment)
    }

    override suspend fun addToMyWishlist(
        id: Int,
        key: String,
        country: String,
        body: AddWishListParams,
    ): Result<Any> {
        return apiService.addToMyWishlist(id, key, country, body)
    }

    override suspend fun buyPackage(key: String, body: WalletBuyModel): Result<SubscriptionPackageModel> {
        return apiService.buyPackage(key, body)
    }

    /**
     * couponCode and packageId are Strings next to key and country, so the forwarding must keep
     * this exact order. Swapping two of them still compiles but sends each value in the other's
     * slot.
     */
    override suspend fun buyPackageWithCoupon(
        key: String,
        couponCode: String,
        packageId: String,
        country: String,
        body: WalletBuyModel,
    ): Result<SubscriptionPackageModel> {
        return apiService.buyPackageWithCoupon(key, couponCode, packageId, country, body)
    }

    /**
     * dislikeContent and likeContent take identical parameters and return LikeDislikeModel. Only
     * the generated method they call differs, so a copy-edit between them must keep the right
     * target.
     */
    override suspend fun dislikeContent(
        id: Int,
        token: String,
        type: String,
        userId: Int,
        likeDislikeParams: LikeDislikeParams,
    ): Result<LikeDislikeModel> {
        return apiService.dislikeContent(id, token, type, userId, likeDislikeParams)
    }

    /**
     * dataOnly is passed as a String rather than a Boolean, so whatever text the caller supplies
     * reaches the generated call unchanged.
     */
    override suspend fun fetchDaltaLinBanner(
        key: String,
        country: String,
        clientCat: String,
        pos: Int,
        take: Int,
        dataOnly: String
    ): Result<DaltaLinBannerResponse> {
        return apiService.fetchDaltaLinBanner(
            key,
            country,
            clientCat,
            pos,
            take,
            dataOnly,
        )
    }

    /**
     * The special-categories fetch and the plain categories fetch share one signature and one
     * return type. They differ only in the generated method they call.
     */
    override suspend fun fetchDaltaLinBySpecialCategories(
        token: String,
        language: String,
        country: String,
        categoryId: Int,
        pos: Int,
        take: Int,
        platform: String
    ): Result<DaltaLinCategoriesModel> {
        return apiService.fetchDaltaLinBySpecialCategories(
            token,
            language,
            country,
            categoryId,
            pos,
            take,
            platform
        )
    }

    override suspend fun fetchDaltaLinCategories(
        token: String,
        language: String,
        country: String,
        categoryId: Int,
        pos: Int,
        take: Int,
        platform: String
    ): Result<DaltaLinCategoriesModel> {
        return apiService.fetchDaltaLinCategories(
            token,
            language,
            country,
            categoryId,
            pos,
            take,
            platform
        )
    }

    /**
     * Unlike the two category fetches, this one takes a String contentId, and a limit in place of
     * a platform value.
     */
    override suspend fun fetchDaltaLinContentChildren(
        token: String,
        language: String,
        country: String,
        contentId: String,
        pos: Int,
        take: Int,
        limit: Int
    ): Result<DaltaLinCategoriesModel> {
        return apiService.fetchDaltaLinContentChildren(
            token,
            language,
            country,
            contentId,
            pos,
            take,
            limit
        )
    }

    override suspend fun fetchDaltaLinRelatedContent(
        token: String,
        language: String,
        country: String,
        contentId: String,
    ): Result<DaltaLinCategoriesModel> {
        return apiService.fetchDaltaLinRelatedContent(token, language, country, contentId)
    }

    override suspend fun fetchSplashData(
        key: String,
        country: String,
        fcmToken: String,
        platform: String,
    ): Result<SplashBackgroundModel> {
        return apiService.fetchSplashData(key, country, fcmToken, platform)
    }

    override suspend fun getAds(key: String, country: String, platform: String, page: String): Result<AdsModel> {
        return apiService.getAds(key, country, platform, page)
    }

    override suspend fun getBannerAd(key: String, country: String, platform: String, page: String): Result<MutableList<BannerAdModel>> {
        return apiService.getBannerAd(key, country, platform, page)
    }

    override suspend fun getBtbn(key: String): Result<BtbnModel> {
        return apiService.getBtbn(key)
    }

    /**
     * Returns the raw Retrofit Response with a nullable ResponseBody rather than a Result.
     * Checking the status code, reading the body stream and closing it therefore fall to the
     * caller. The same holds for the recommended, top, movies and shows list calls.
     */
    override suspend fun getCinePlusCategories(
        version: Int,
        token: String,
        language: String,
        pos: Int,
        englishStrict: Int,
        limit: Int,
    ): Response<ResponseBody?> {
        return apiService.getCinePlusCategories(version, token, language, pos, englishStrict, limit)
    }

    override suspend fun getCinePlusCategoryDetails(
        id: Int,
        key: String,
        country: String,
        clientCat: String,
        clientProfile: String,
    ): Result<CategoryDetailModel> {
        return apiService.getCinePlusCategoryDetails(id, key, country, clientCat, clientProfile)
    }

    override suspend fun getCinePlusCategoryPositionsConfig(): Result<CinePlusCategoryPositionsConfigModel> {
        return apiService.getCinePlusCategoryPositionsConfig()
    }

    override suspend fun getCinePlusContentTrailer(
        token: String,
        language: String,
        country: String,
        contentId: String,
    ): Result<MutableList<Trailer>> {
        return apiService.getCinePlusContentTrailer(token, language, country, contentId)
    }

    override suspend fun getCinePlusRecommendedContent(
        token: String,
        language: String,
        country: String,
        id: Int,
        devicePos: Int,
        takeFromTop: Int,
        browseFrom: String,
    ): Response<ResponseBody?> {
        return apiService.getCinePlusRecommendedContent(
            token,
            language,
            country,
            id,
            devicePos,
            takeFromTop,
            browseFrom,
        )
    }

    override suspend fun getCinePlusTopContent(
        token: String,
        language: String,
        country: String,
        id: Int,
        devicePos: Int,
        takeFromTop: Int,
        browseFrom: String,
    ): Response<ResponseBody?> {
        return apiService.getCinePlusTopContent(
            token,
            language,
            country,
            id,
            devicePos,
            takeFromTop,
            browseFrom,
        )
    }

    override suspend fun getContinueWatchingConfig(): Result<ContinueWatchingModel> {
        return apiService.getContinueWatchingConfig()
    }

    /**
     * All six values go through in the declared order. macAddress, licenseKey, dsnSerial and url
     * are all Strings, so the compiler does not check their positions.
     */
    override suspend fun getDrmToken(
        ltOffset: Int,
        key: String,
        macAddress: String,
        licenseKey: String,
        dsnSerial: String,
        url: String,
    ): Result<DrmTokenModel> {
        return apiService.getDrmToken(ltOffset, key, macAddress, licenseKey, dsnSerial, url)
    }

    override suspend fun getFeaturedBanner(
        id: Int,
        key: String,
        country: String,
    ): Result<MutableList<FeaturedBannerModel>> {
        return apiService.getFeaturedBanner(id, key, country)
    }

    override suspend fun getFilmStrip(key: String): Result<FilmStripModel> {
        return apiService.getFilmStrip(key)
    }

    override suspend fun getFingerPrint(): Result<FingerPrintModel> {
        return apiService.getFingerPrint()
    }

    override suspend fun getKhaltiConfig(): Result<KhaltiConfigModel> {
        return apiService.getKhaltiConfig()
    }

    /**
     * getMediaInfo, getPackages, getPurchaseHistory and getSubscriberDetail are overloaded. Each
     * overload forwards to the generated method with the same parameter list, so Kotlin picks the
     * matching overload by argument count and types.
     */
    override suspend fun getMediaInfo(key: String, country: String): Result<MediaInfoModel> {
        return apiService.getMediaInfo(key, country)
    }

    /**
     * osVersion is nullable and is passed straight through. What a null does to the request
     * depends on how the generated method declares that parameter.
     */
    override suspend fun getMediaInfo(
        key: String,
        country: String,
        osVersion: String?,
    ): Result<MediaInfoModel> {
        return apiService.getMediaInfo(key, country, osVersion)
    }

    override suspend fun getMoviesList(
        version: Int,
        token: String,
        language: String,
        pos: Int,
        englishStrict: Int,
        limit: Int,
        country: String,
    ): Response<ResponseBody?> {
        return apiService.getMoviesList(version, token, language, pos, englishStrict, limit, country)
    }

    override suspend fun getMyWishlist(id: Int, key: String, country: String): Result<WishlistModel> {
        return apiService.getMyWishlist(id, key, country)
    }

    /**
     * The Packages body is forwarded as given, and the reply is read as the same
     * SubscriptionPackageModel that buyPackage returns.
     */
    override suspend fun getOffer(key: String, country: String, body: Packages): Result<SubscriptionPackageModel> {
        return apiService.getOffer(key, country, body)
    }

    override suspend fun getPackageCouponInfo(
        key: String,
        country: String,
        body: PackageBuyCouponInfoBody,
    ): Result<PackageDiscountInfo> {
        return apiService.getPackageCouponInfo(key, country, body)
    }

    override suspend fun getPackages(key: String, country: String): Result<PackageListModel> {
        return apiService.getPackages(key, country)
    }

    override suspend fun getPackages(
        key: String,
        country: String,
        deviceType: String,
        pCat: String,
    ): Result<PackageListModel> {
        return apiService.getPackages(key, country, deviceType, pCat)
    }

    /**
     * The four- and five-argument getPackages overloads take only Strings. The five-argument form
     * is told apart only by the extra paid value placed before deviceType, so reordering these
     * parameters would silently shift every value.
     */
    override suspend fun getPackages(
        key: String,
        country: String,
        paid: String,
        deviceType: String,
        pCat: String,
    ): Result<PackageListModel> {
        return apiService.getPackages(key, country, paid, deviceType, pCat)
    }

    override suspend fun getPaymentConfig(): Result<PaymentConfigModel> {
        return apiService.getPaymentConfig()
    }

    /**
     * This form takes no authorization argument, unlike the overload below, which passes the
     * caller's string through unchanged.
     */
    override suspend fun getPurchaseHistory(): Result<OrdersActive> {
        return apiService.getPurchaseHistory()
    }

    override suspend fun getPurchaseHistory(authorization: String): Result<OrdersActive> {
        return apiService.getPurchaseHistory(authorization)
    }

    override suspend fun getSearchResult(
        token: String,
        language: String,
        country: String,
        query: String,
    ): Result<SearchResultModel> {
        return apiService.getSearchResult(token, language, country, query)
    }

    override suspend fun getSearchShowcase(
        id: Int,
        key: String,
        country: String,
    ): Result<SearchShowcaseModel> {
        return apiService.getSearchShowcase(id, key, country)
    }

    override suspend fun getShowsList(
        version: Int,
        token: String,
        language: String,
        pos: Int,
        englishStrict: Int,
        limit: Int,
        country: String,
    ): Response<ResponseBody?> {
        return apiService.getShowsList(version, token, language, pos, englishStrict, limit, country)
    }

    /**
     * The id-plus-key overload and the key-only overload both return SubscriberDetailModel.
     * Overload resolution alone decides which generated method is reached.
     */
    override suspend fun getSubscriberDetail(id: Int, key: String): Result<SubscriberDetailModel> {
        return apiService.getSubscriberDetail(id, key)
    }

    override suspend fun getSubscriberDetail(key: String): Result<SubscriberDetailModel> {
        return apiService.getSubscriberDetail(key)
    }

    override suspend fun getSubscriberInfo(
        id: Int,
        key: String,
        country: String,
    ): Result<SubscriptionInfoModel> {
        return apiService.getSubscriberInfo(id, key, country)
    }

    override suspend fun getUserWiseContentLikeDisLikedAction(
        id: Int,
        token: String,
        type: String,
        userId: Int,
    ): Result<UserWiseLikeDislikeModel> {
        return apiService.getUserWiseContentLikeDisLikedAction(id, token, type, userId)
    }

    /**
     * page comes first here, ahead of key, unlike most other methods where key or token leads.
     * userId is a String while page, limit and tenant are Ints.
     */
    override suspend fun getViewMore(
        page: Int,
        key: String,
        country: String,
        navParams: String,
        limit: Int,
        userId: String,
        tenant: Int,
    ): Result<ViewMoreModel> {
        return apiService.getViewMore(page, key, country, navParams, limit, userId, tenant)
    }

    override suspend fun getWalletInfo(key: String, country: String): Result<WalletModel> {
        return apiService.getWalletInfo(key, country)
    }

    /**
     * cat and profile are plain Strings placed after country, so they must stay in this order when
     * forwarded.
     */
    override suspend fun getWatermark(
        key: String,
        country: String,
        cat: String,
        profile: String,
    ): Result<WatermarkModel> {
        return apiService.getWatermark(key, country, cat, profile)
    }

    override suspend fun likeContent(
        id: Int,
        token: String,
        type: String,
        userId: Int,
        likeDislikeParams: LikeDislikeParams,
    ): Result<LikeDislikeModel> {
        return apiService.likeContent(id, token, type, userId, likeDislikeParams)
    }

    override suspend fun removeFromMyWishlist(
        id: Int,
        key: String,
        country: String,
        body: RemoveWishlistParams,
    ): Result<Any> {
        return apiService.removeFromMyWishlist(id, key, country, body)
    }

    /**
     * newBuilder copies the current client, call adapter factories and converter factories, so
     * only the base URL changes. Assigning the result to retrofit fires the observable callback,
     * which regenerates apiService. An unparseable baseUrl makes baseUrl throw before the
     * assignment, which leaves both fields unchanged. Requests already started keep using the
     * service they read.
     */
    override fun updateBaseUrl(baseUrl: String) {
        retrofit = retrofit.newBuilder().baseUrl(baseUrl).build()
    }
}
