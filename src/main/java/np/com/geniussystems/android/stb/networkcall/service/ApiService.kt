/*
 * Declares the HTTP endpoints the set-top-box client calls: payment, wallet and package purchase,
 * cine-plus and sports content lists, DRM tokens, banners, subscriber details, ratings, wishlists
 * and ads. Callers fill path placeholders and query parameters, and each call suspends until the
 * response is adapted. Most calls return a Result, and a few return the raw Response with an
 * unparsed body for the caller to decode. RetrofitObserver rebuilds the implementation's
 * apiService from this interface each time a new Retrofit instance is assigned, so later calls use
 * that instance's base URL and settings.
 */
package np.com.geniussystems.android.stb.networkcall.service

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
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel
import np.com.geniussystems.android.stb.networkcall.data.model.watermark.WatermarkModel
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.AddWishListParams
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.RemoveWishlistParams
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.WishlistModel
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * http services request
 */
interface ApiService {

    /**
     * Takes a base URL string; unlike every other member it carries no HTTP annotation, so it does
     * not describe a request of its own.
     */
    fun updateBaseUrl(baseUrl: String)

    /**
     * Public configuration endpoints such as this and the next take no reseller or subscriber
     * segment, so every device receives the same payload.
     */
    @GET("public/setting/v1/config/payment-config")
    suspend fun getPaymentConfig(): Result<PaymentConfigModel>

    @GET("public/setting/v1/config/khalti-config")
    suspend fun getKhaltiConfig(): Result<KhaltiConfigModel>

    /**
     * Retrofit fills each placeholder by the annotation's value, not by the Kotlin parameter name,
     * so resellerId goes into {resellerName}; path values are URL-encoded, so a slash inside an id
     * becomes %2F.
     */
    @GET("resellers/{resellerName}/subscribers/{subscriberName}/wallet")
    suspend fun getWalletInfo(
        @Path(value = "resellerName") resellerId: String,
        @Path(value = "subscriberName") subscriberId: String,
    ): Result<WalletModel>


    /**
     * Posts the chosen Packages and gets back an offer of the same model type that buyPackage
     * returns.
     */
    @POST("subscriber/subscriptions/v1/namespace/{reseller_id}/serial/{serial}/packages/offer")
    suspend fun getOffer(
        @Path("reseller_id") reseller_id: String,
        @Path("serial") serial: String,
        @Body packages: Packages
    ): Result<SubscriptionPackageModel>


    /**
     * Only the serial identifies the device here; the reseller and subscriber must travel in the
     * WalletBuyModel body if the server needs them.
     */
    @POST("subscriptions/{serial}/packages")
    suspend fun buyPackage(
        @Path("serial") serial: String,
        @Body packageBuyModel: WalletBuyModel
    ): Result<SubscriptionPackageModel>

    @GET("subscriber/cine-plus/v1/namespaces/{reseller_id}/subscribers/{subscriber_id}/stbs/{serial}/videos/{slug}/trailer?lgp_mode=v2&include_sony=true")
    suspend fun getCinePlusContentTrailer(
        @Path("reseller_id") reseller_id: String,
        @Path("subscriber_id") subscriber_id: String,
        @Path("serial") serial: String,
        @Path("slug") slug: String,
    ): Result<MutableList<Trailer>>

    /**
     * Int queries are sent as decimal text, for example page 1, limit 10 and childrens_limit 5
     * give page=1&limit=10&childrens_limit=5&genre=…; genre is non-null, so an empty string still
     * sends genre= with no value.
     */
    @GET("v2/resellers/{reseller_id}/subscribers/{subscriber_id}/stbs/{serial}/cine-plus/sports/contents")
    suspend fun fetchDaltaLinCategories(
        @Path("reseller_id") reseller_id: String,
        @Path("subscriber_id") subscriberUsername: String,
        @Path("serial") serial: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("childrens_limit") childrens_limit: Int,
        @Query("genre") genre: String
    ): Result<DaltaLinCategoriesModel>

    /**
     * Takes the same arguments as fetchDaltaLinCategories; only the final path segment differs.
     */
    @GET("v2/resellers/{reseller_id}/subscribers/{subscriber_id}/stbs/{serial}/cine-plus/sports/tournaments")
    suspend fun fetchDaltaLinBySpecialCategories(
        @Path("reseller_id") reseller_id: String,
        @Path("subscriber_id") subscriberUsername: String,
        @Path("serial") serial: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("childrens_limit") childrens_limit: Int,
        @Query("genre") genre: String
    ): Result<DaltaLinCategoriesModel>

    /**
     * Pages through the children of one content item; unlike the category calls there is no genre
     * filter.
     */
    @GET("v2/resellers/{reseller_id}/subscribers/{subscriber_id}/stbs/{serial}/cine-plus/sports/contents/{content_id}/childrens")
    suspend fun fetchDaltaLinContentChildren(
        @Path("reseller_id") reseller_id: String,
        @Path("subscriber_id") subscriberUsername: String,
        @Path("serial") serial: String,
        @Path("content_id") content_id: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("childrens_limit") childrens_limit: Int,
    ): Result<DaltaLinCategoriesModel>

    /**
     * Takes no paging parameters, so the server decides how many related items to return.
     */
    @GET("v2/resellers/{reseller_id}/subscribers/{subscriber_id}/stbs/{serial}/cine-plus/sports/related/{content_id}")
    suspend fun fetchDaltaLinRelatedContent(
        @Path("reseller_id") reseller_id: String,
        @Path("subscriber_id") subscriberUsername: String,
        @Path("serial") serial: String,
        @Path("content_id") content_id: String
    ): Result<DaltaLinCategoriesModel>

    /**
     * Shares the sports path prefix but has no childrens_limit and decodes into a banner response
     * instead of the category model.
     */
    @GET("v2/resellers/{reseller_id}/subscribers/{subscriber_id}/stbs/{serial}/cine-plus/sports/banners")
    suspend fun fetchDaltaLinBanner(
        @Path("reseller_id") reseller_id: String,
        @Path("subscriber_id") subscriberUsername: String,
        @Path("serial") serial: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("genre") genre: String
    ): Result<DaltaLinBannerResponse>

    /**
     * Read together with the continue-watching config below; both need no identifiers.
     */
    @GET("public/setting/v1/config/cine-plus-category-positions-config")
    suspend fun getCinePlusCategoryPositionsConfig(): Result<CinePlusCategoryPositionsConfigModel>

    @GET("public/setting/v1/config/cine-continue-watching-config")
    suspend fun getContinueWatchingConfig(): Result<ContinueWatchingModel>

    /**
     * Uses the same tail as getWatermark, backgrounds/{slug}, but under a different prefix and
     * decoded into a different model.
     */
    @GET("reseller/background/v2/namespaces/{reseller_id}/subscribers/{subscriber_id}/stbs/{serial}/backgrounds/{slug}")
    suspend fun fetchSplashData(
        @Path("reseller_id") reseller_id: String,
        @Path("subscriber_id") subscriberUsername: String,
        @Path("serial") serial: String,
        @Path("slug") slug: String
    ): Result<SplashBackgroundModel>

    /**
     * The reseller here is an Int and is turned into its decimal text; pid and scheme travel as
     * query parameters beside the provider path segment.
     */
    @GET("subscriber/cine-plus/v2/namespaces/{resellerId}/subscribers/{subscriberId}/stbs/{stbId}/provider/{provider}/drm-token")
    suspend fun getDrmToken(
        @Path("resellerId") resellerId: Int,
        @Path("subscriberId") subscriberId: String,
        @Path("stbId") stbId: String,
        @Path("provider") provider: String,
        @Query("pid") pid: String,
        @Query("scheme") scheme: String
    ): Result<DrmTokenModel>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so a base URL with
     * path /api/ still yields /subscriber/image/…, dropping /api.
     */
    @GET("/subscriber/image/v2/namespaces/{resellerId}/subscribers/{subscriberId}/stbs/{serial}/banners/{pageSlug}")
    suspend fun getBannerAd(
        @Path("resellerId") resellerId: String,
        @Path("subscriberId") subscriberId: String,
        @Path("serial") serial: String,
        @Path("pageSlug") pageSlug: String
    ): Result<MutableList<BannerAdModel>>

    /**
     * The banner page is fixed to cine-plus, and unlike getBannerAd the path is relative, so it
     * keeps any path part of the base URL.
     */
    @GET("subscriber/image/v2/namespaces/{resellerId}/subscribers/{subscriberId}/stbs/{stbId}/banners/cine-plus")
    suspend fun getFeaturedBanner(
        @Path("resellerId") resellerId: Int,
        @Path("subscriberId") subscriberId: String,
        @Path("stbId") stbId: String
    ): Result<MutableList<FeaturedBannerModel>>

    /**
     * The service, lgp_mode and include_sony values are fixed in the template, so only the three
     * identifiers vary per call.
     */
    @GET("resellers/{resellerId}/subscribers/{subscriberId}/stbs/{stbId}/search-config?service=cine-plus&lgp_mode=v2&include_sony=true")
    suspend fun getSearchShowcase(
        @Path("resellerId") resellerId: Int,
        @Path("subscriberId") subscriberId: String,
        @Path("stbId") stbId: String
    ): Result<SearchShowcaseModel>

    /**
     * Absolute path with no parameters, so it ignores both the base URL's path and the subscriber
     * context.
     */
    @GET("/settings/ott_fingerprint")
    suspend fun getFingerPrint(): Result<FingerPrintModel>

    /**
     * Returns the raw Response so the caller can check the status code and parse the body itself;
     * the ResponseBody must be closed after reading. The URL matches getMoviesList and
     * getShowsList but sends no type.
     */
    @GET("v3/resellers/{resellerId}/subscribers/{subscriberId}/stbs/{stbId}/cine-plus/contents?lgp_mode=v2&include_sony=true")
    suspend fun getCinePlusCategories(
        @Path("resellerId") resellerId: Int,
        @Path("subscriberId") subscriberId: String,
        @Path("stbId") stbId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("category_limit") categoryLimit: Int,
    ): Response<ResponseBody?>


    /**
     * Like getCinePlusTopContent below, it differs from the category list only in its path segment
     * and in adding a type filter.
     */
    @GET("v2/resellers/{reseller_id}/subscribers/{subscriber_id}/stbs/{serial}/cine-plus/recommendations?lgp_mode=v2&include_sony=true")
    suspend fun getCinePlusRecommendedContent(
        @Path("reseller_id") reseller_id: String,
        @Path("subscriber_id") subscriberUsername: String,
        @Path("serial") serial: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("category_limit") categoryLimit: Int,
        @Query("type") type: String,
    ): Response<ResponseBody?>

    @GET("v2/resellers/{reseller_id}/subscribers/{subscriber_id}/stbs/{serial}/cine-plus/top-contents?lgp_mode=v2&include_sony=true")
    suspend fun getCinePlusTopContent(
        @Path("reseller_id") reseller_id: String,
        @Path("subscriber_id") subscriberUsername: String,
        @Path("serial") serial: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("category_limit") categoryLimit: Int,
        @Query("type") type: String,
    ): Response<ResponseBody?>


    /**
     * Relative path that joins the base URL's path, unlike the namespaced background route used by
     * fetchSplashData.
     */
    @GET("resellers/{reseller_id}/subscribers/{subscriber_id}/stbs/{serial}/backgrounds/{slug}")
    suspend fun getWatermark(
        @Path(value = "reseller_id") resellerId: String,
        @Path(value = "subscriber_id") subscriberId: String,
        @Path(value = "serial") serial: String,
        @Path(value = "slug") slug: String,
    ): Result<WatermarkModel>

    /**
     * Same endpoint as the next overload, without a provider query.
     */
    @GET("v2/config/{stbId}/cine-plus/{slug}/media-info")
    suspend fun getMediaInfo(
        @Path(value = "stbId") stbId: String,
        @Path(value = "slug") slug: String
    ): Result<MediaInfoModel>

    /**
     * A null provider is left out of the query by Retrofit, so passing null sends the same request
     * as the two-argument overload.
     */
    @GET("v2/config/{stbId}/cine-plus/{slug}/media-info")
    suspend fun getMediaInfo(
        @Path(value = "stbId") stbId: String,
        @Path(value = "slug") slug: String,
        @Query(value = "provider") provider: String?,
    ): Result<MediaInfoModel>


    /**
     * The caller passes the whole URL; a relative value is resolved against the base URL and an
     * absolute one replaces it.
     */
    @GET
    suspend fun getFilmStrip(@Url url: String): Result<FilmStripModel>

    /**
     * The whole relative path is this one placeholder; since it is encoded, a slash in id becomes
     * %2F, so id can stand for only a single segment.
     */
    @GET("{id}")
    suspend fun getBtbn(@Path(value = "id") id: String): Result<BtbnModel>

    /**
     * Fixed relative path; the overload below lets the caller supply the URL instead.
     */
    @GET("subscribers/orders-active")
    suspend fun getPurchaseHistory(): Result<OrdersActive>

    /**
     * Same response model as the fixed-path overload, fetched from a caller-supplied URL.
     */
    @GET
    suspend fun getPurchaseHistory(
        @Url url:String
    ): Result<OrdersActive>

    /**
     * Posts the ProductBody to the URL given in khaltiUrl, bypassing the base URL when it is
     * absolute; the body is declared as Any, so the converter decides its shape.
     */
    @POST
    suspend fun abortPayment(
        @Url khaltiUrl: String,
        @Body productBody: ProductBody
    ): Result<Any>


    /**
     * Keyed only by serial and service_id; the two overloads below address the namespaced route
     * instead.
     */
    @GET("config/{serial}/packages")
    suspend fun getPackages(
        @Path(value = "serial") serial: String,
        @Query(value = "service_id") serviceId: String
    ): Result<PackageListModel>


    /**
     * Parameters are declared as device, subscriber, reseller, the reverse of their order in the
     * path; Retrofit places them by name, but positional callers must follow the declared order.
     */
    @GET("subscriber/package/v2/namespaces/{reseller_id}/subscribers/{subscriber_id}/devices/{device_id}/packages")
    suspend fun getPackages(
        @Path(value = "device_id") deviceId: String,
        @Path(value = "subscriber_id") subscriberId: String,
        @Path(value = "reseller_id") reseller_id: String,
        @Query(value = "service_id") serviceId: String
    ): Result<PackageListModel>

    /**
     * Same route as the previous overload plus provider_slug; the extra argument keeps the two
     * overloads apart.
     */
    @GET("subscriber/package/v2/namespaces/{reseller_id}/subscribers/{subscriber_id}/devices/{device_id}/packages")
    suspend fun getPackages(
        @Path(value = "device_id") deviceId: String,
        @Path(value = "subscriber_id") subscriberId: String,
        @Path(value = "reseller_id") reseller_id: String,
        @Query(value = "service_id") serviceId: String,
        @Query(value = "provider_slug") providerSlug: String
    ): Result<PackageListModel>


    // get user details
    @GET("subscribers/{subscriberName}")
    suspend fun getSubscriberDetail(
        @Path(value = "subscriberName") subscriberId: String
    ): Result<SubscriberDetailModel>

    // get user subscription details
    @GET("resellers/{resellerId}/subscribers/{subscriberId}/stbs/{stbId}/subscription-info")
    suspend fun getSubscriberInfo(
        @Path(value = "resellerId") subscriberId: Int,
        @Path(value = "subscriberId") namespaceId: String,
        @Path(value = "stbId") stbId: String,
    ): Result<SubscriptionInfoModel>

    // get user details
    @GET("subscriber/account/v3/namespaces/{resellerId}/subscribers/{subscriberName}")
    suspend fun getSubscriberDetail(
        @Path(value = "resellerId") resellerId: Int,
        @Path(value = "subscriberName") subscriberId: String
    ): Result<SubscriberDetailModel>

    /**
     * Posts coupon data for one package and returns the discount it would give, without naming a
     * device.
     */
    @POST("subscriber/subscription/v1/subscribers/{subscriber_id}/packages/{package_id}/apply-coupon")
    suspend fun getPackageCouponInfo(
        @Path(value = "subscriber_id") subscriberId: String, //subscriberName
        @Path(value = "package_id") packageId: String, //package_id
        @Body packageBuyModel: PackageBuyCouponInfoBody,
    ): Result<PackageDiscountInfo>


    /**
     * Leading slash, so the path starts at the host root; the same WalletBuyModel body used by
     * buyPackage is sent, with the package id now in the path.
     */
    @POST("/subscriber/subscription/v1/namespaces/{reseller_id}/subscribers/{subscriber_id}/stbs/{serial}/packages/{package_id}/wallet/coupon-discount")
    suspend fun buyPackageWithCoupon(
        @Path(value = "reseller_id") resellerId: String,
        @Path(value = "subscriber_id") subscriberId: String, //subscriberName
        @Path(value = "serial") serialId: String,
        @Path(value = "package_id") packageId: String, //package_id
        @Body packageBuyModel: WalletBuyModel
    ): Result<SubscriptionPackageModel>


    /**
     * Also host-root relative because of the leading slash, and type and limit are sent after the
     * fixed query values.
     */
    @GET("/resellers/{resellerId}/subscribers/{subscriberId}/stbs/{stbId}/cine-plus/{categoryId}?lgp_mode=v2&include_sony=true")
    suspend fun getViewMore(
        @Path(value = "resellerId") resellerId: Int,
        @Path(value = "subscriberId") subscriberId: String,
        @Path(value = "stbId") stbId: String,
        @Path(value = "categoryId") categoryId: String,
        @Query(value = "page") page: Int,
        @Query(value = "type") type: String,
        @Query(value = "limit") limit: Int,
    ): Result<ViewMoreModel>


    /**
     * Same URL and parameters as getShowsList, so the two calls differ only in the type value each
     * caller passes.
     */
    @GET("v3/resellers/{resellerId}/subscribers/{subscriberId}/stbs/{stbId}/cine-plus/contents?lgp_mode=v2&include_sony=true")
    suspend fun getMoviesList(
        @Path(value = "resellerId") resellerId: Int,
        @Path(value = "subscriberId") subscriberId: String,
        @Path(value = "stbId") stbId: String,
        @Query(value = "page") page: Int,
        @Query(value = "limit") limit: Int,
        @Query(value = "category_limit") categoryLimit: Int,
        @Query(value = "type") type: String,
    ): Response<ResponseBody?>

    /**
     * Identical request shape to getMoviesList; the raw body is left to the caller to parse.
     */
    @GET("v3/resellers/{resellerId}/subscribers/{subscriberId}/stbs/{stbId}/cine-plus/contents?lgp_mode=v2&include_sony=true")
    suspend fun getShowsList(
        @Path(value = "resellerId") resellerId: Int,
        @Path(value = "subscriberId") subscriberId: String,
        @Path(value = "stbId") stbId: String,
        @Query(value = "page") page: Int,
        @Query(value = "limit") limit: Int,
        @Query(value = "category_limit") categoryLimit: Int,
        @Query(value = "type") type: String,
    ): Response<ResponseBody?>

    /**
     * The literal "-" segment before shows is part of the route and must stay as written.
     */
    @GET("resellers/{resellerId}/subscribers/{subscriberId}/stbs/{stbId}/cine-plus/-/shows/{categoryId}?lgp_mode=v2&include_sony=true")
    suspend fun getCinePlusCategoryDetails(
        @Path(value = "resellerId") resellerId: Int,
        @Path(value = "subscriberId") subscriberId: String,
        @Path(value = "stbId") stbId: String,
        @Path(value = "categoryId") categoryId: String,
        @Query(value = "type") type: String,
    ): Result<CategoryDetailModel>

    // get_search_result
    @GET("resellers/{reseller}/subscribers/{username}/stbs/{stb}/search/cine-plus?lgp_mode=v2&include_sony=true")
    suspend fun getSearchResult(
        @Path(value = "reseller") resellerId: String,
        @Path(value = "username") subscriberId: String,
        @Path(value = "stb") stbId: String,
        @Query(value = "q") searchQueryText: String,
    ): Result<SearchResultModel>

    /**
     * Reads this subscriber's current rating of one content item; content_id and reseller_id are
     * Ints sent as decimal text.
     */
    @GET("subscriber/content-ratings/v1/namespaces/{reseller_id}/subscribers/{subscriber_name}/type/{type}/contents/{content_id}/ratings")
    suspend fun getUserWiseContentLikeDisLikedAction(
        @Path("reseller_id") reseller_id: Int,
        @Path("subscriber_name") subscriber_name: String,
        @Path("type") type: String,
        @Path("content_id") content_id: Int
    ): Result<UserWiseLikeDislikeModel>

    /**
     * Posts to the likes route; dislikeContent uses the same path with dislikes and the same body
     * type.
     */
    @POST("subscriber/content-ratings/v1/namespaces/{reseller_id}/subscribers/{subscriber_username}/type/{type}/contents/{content_id}/likes")
    suspend fun likeContent(
        @Path("reseller_id") reseller_id: Int,
        @Path("subscriber_username") subscriberUsername: String,
        @Path("type") type: String,
        @Path("content_id") content_id: Int,
        @Body likeDislikeParams: LikeDislikeParams
    ): Result<LikeDislikeModel>

    /* Dislike */
    @POST("subscriber/content-ratings/v1/namespaces/{reseller_id}/subscribers/{subscriber_username}/type/{type}/contents/{content_id}/dislikes")
    suspend fun dislikeContent(
        @Path("reseller_id") reseller_id: Int,
        @Path("subscriber_username") subscriberUsername: String,
        @Path("type") type: String,
        @Path("content_id") contentId: Int,
        @Body likeDislikeParams: LikeDislikeParams
    ): Result<LikeDislikeModel>

    @HTTP(
        method = "DELETE",
        hasBody = true,
        path = "subscriber/cine-plus/v1/namespaces/{reseller_id}/subscribers/{subscriber_id}/stbs/{stb_id}/wishlists",
    )
    /**
     * Shares its path with addToMyWishlist and getMyWishlist; only the HTTP method, the body and
     * the fixed query of the GET differ.
     */
    suspend fun removeFromMyWishlist(
        @Path(value = "reseller_id") resellerId: Int,
        @Path(value = "subscriber_id") subscriberId: String,
        @Path(value = "stb_id") stbId: String,
        @Body removeWishListParams: RemoveWishlistParams,
    ): Result<Any>


    /**
     * Reads the wishlist at the same path that the add and remove calls write to.
     */
    @GET("subscriber/cine-plus/v1/namespaces/{reseller_id}/subscribers/{subscriber_id}/stbs/{stb_id}/wishlists?lgp_mode=v2&include_sony=true")
    suspend fun getMyWishlist(
        @Path(value = "reseller_id") resellerId: Int,
        @Path(value = "subscriber_id") subscriberId: String,
        @Path(value = "stb_id") stbId: String
    ): Result<WishlistModel>

    // wishlist
    // add to my wishlist
    @POST("subscriber/cine-plus/v1/namespaces/{reseller_id}/subscribers/{subscriber_id}/stbs/{stb_id}/wishlists")
    suspend fun addToMyWishlist(
        @Path(value = "reseller_id") resellerId: Int,
        @Path(value = "subscriber_id") subscriberId: String,
        @Path(value = "stb_id") stbId: String,
        @Body addWishListParams: AddWishListParams
    ): Result<Any>

    /**
     * A POST with no body, so the four path segments carry all the input; the path uses the
     * singular subscriber and stb segments, unlike the plural ones used elsewhere.
     */
    @POST("subscriber/ads/v1/namespaces/{reseller_id}/subscriber/{subscriber_id}/stb/{serial}/ads/{app_id}")
    suspend fun getAds(
        @Path("reseller_id") reseller_id: String,
        @Path("subscriber_id") subscriberUsername: String,
        @Path("serial") serial: String,
        @Path("app_id") app_id: String
    ): Result<AdsModel>
}
