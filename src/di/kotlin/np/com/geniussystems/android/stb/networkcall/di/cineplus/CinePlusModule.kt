/*
 * Builds the network stack shared by every data source shown and, on top of it, the CinePlus and
 * DaltaLin chains. Requests flow from ConfigService and DrmService into KeyProvider, from
 * KeyProvider and StbLauncherConfig into RequestInterceptor, from the interceptor into the
 * OkHttpClient named "client-okhttp", and from that client into the ApiService named
 * "client-api-service". The five @Singleton bindings are built once per application component, and
 * Hilt calls the others on every request. Dagger orders the calls by dependency, so the
 * alphabetical order of the methods has no effect.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton
import np.com.geniussystems.android.stb.networkcall.data.network.RequestInterceptor
import np.com.geniussystems.android.stb.networkcall.data.network.StbLauncherConfig
import np.com.geniussystems.android.stb.networkcall.data.source.cineplus.CinePlusDataSource
import np.com.geniussystems.android.stb.networkcall.data.source.daltalin.DaltaLinDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository
import np.com.geniussystems.android.stb.networkcall.domain.repository.daltalin.DaltaLinRepository
import np.com.geniussystems.android.stb.networkcall.domain.repository.ratv.SmartTvTokenRepository
import np.com.geniussystems.android.stb.networkcall.domain.repository.ratv.UserAgentRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBaseUrlUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryDetailUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryPositionsConfig
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContinueWatchingUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDaltaLinCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ApiService
import np.com.geniussystems.android.stb.networkcall.service.ConfigService
import np.com.geniussystems.android.stb.networkcall.service.DrmService
import okhttp3.OkHttpClient

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object CinePlusModule {
    /**
     * This use case takes no KeyProvider of its own, but the ApiService under its repository still
     * needs one for the interceptor the first time it is built.
     */
    @Provides
    fun provideCinePlusCategoryPositionsConfigUsecase(cinePlusRepository: CinePlusRepository): GetCinePlusCategoryPositionsConfig =
        CinePlusModule_ProvideCinePlusCategoryPositionsConfigUsecaseFactory.provideCinePlusCategoryPositionsConfigUsecase(cinePlusRepository)

    @Provides
    fun provideCinePlusCategoryUsecase(cinePlusRepository: CinePlusRepository, keyProvider: KeyProvider): GetCinePlusCategoryDetailUseCase =
        CinePlusModule_ProvideCinePlusCategoryUsecaseFactory.provideCinePlusCategoryUsecase(cinePlusRepository, keyProvider)

    @Provides
    fun provideCinePlusContinueWatchingUsecase(cinePlusRepository: CinePlusRepository): GetCinePlusContinueWatchingUseCase =
        CinePlusModule_ProvideCinePlusContinueWatchingUsecaseFactory.provideCinePlusContinueWatchingUsecase(cinePlusRepository)

    /**
     * Hilt calls this on every request, but each call is handed the same singleton ApiService.
     */
    @Provides
    fun provideCinePlusDataSource(@Named("client-api-service") apiService: ApiService): CinePlusDataSource =
        CinePlusModule_ProvideCinePlusDataSourceFactory.provideCinePlusDataSource(apiService)

    @Provides
    fun provideCinePlusRecommendedContentUseCase(cinePlusRepository: CinePlusRepository, keyProvider: KeyProvider): GetCinePlusRecommendedContentUseCase =
        CinePlusModule_ProvideCinePlusRecommendedContentUseCaseFactory.provideCinePlusRecommendedContentUseCase(cinePlusRepository, keyProvider)

    @Provides
    fun provideCinePlusRepository(cinePlusDataSource: CinePlusDataSource): CinePlusRepository =
        CinePlusModule_ProvideCinePlusRepositoryFactory.provideCinePlusRepository(cinePlusDataSource)

    /**
     * Requesting this use case runs provideCinePlusDataSource, provideCinePlusRepository and
     * provideKeyProvider before this method. On the first request that reaches ApiService, the
     * singleton chain under it is built too, which calls provideKeyProvider one more time for the
     * interceptor.
     */
    @Provides
    fun provideCinePlusTopContentUseCase(cinePlusRepository: CinePlusRepository, keyProvider: KeyProvider): GetCinePlusTopContentUseCase =
        CinePlusModule_ProvideCinePlusTopContentUseCaseFactory.provideCinePlusTopContentUseCase(cinePlusRepository, keyProvider)

    @Provides
    fun provideCinePlusUsecase(cinePlusRepository: CinePlusRepository, keyProvider: KeyProvider): GetCinePlusCategoriesUseCase =
        CinePlusModule_ProvideCinePlusUsecaseFactory.provideCinePlusUsecase(cinePlusRepository, keyProvider)

    /**
     * The DaltaLin chain shares only the ApiService and KeyProvider bindings with the CinePlus
     * chain; its data source and repository are separate types.
     */
    @Provides
    fun provideDaltaLinCategoriesUseCase(daltaLinRepository: DaltaLinRepository, keyProvider: KeyProvider): GetDaltaLinCategoriesUseCase =
        CinePlusModule_ProvideDaltaLinCategoriesUseCaseFactory.provideDaltaLinCategoriesUseCase(daltaLinRepository, keyProvider)

    @Provides
    fun provideDaltaLinDataSource(@Named("client-api-service") apiService: ApiService): DaltaLinDataSource =
        CinePlusModule_ProvideDaltaLinDataSourceFactory.provideDaltaLinDataSource(apiService)

    @Provides
    fun provideDaltaLinRepository(daltaLinDataSource: DaltaLinDataSource): DaltaLinRepository =
        CinePlusModule_ProvideDaltaLinRepositoryFactory.provideDaltaLinRepository(daltaLinDataSource)

    /**
     * Takes no arguments; it is built on first use and then passed to every KeyProvider that is
     * built afterwards.
     */
    @Provides @Singleton
    fun provideDrmService(): DrmService =
        CinePlusModule_ProvideDrmServiceFactory.provideDrmService()

    /**
     * A second provider with the same type and name in any module of this component would fail the
     * build as a duplicate binding.
     */
    @Provides @Singleton @Named("client-api-service")
    fun provideDynamicCinePlusApiService(@Named("client-okhttp") okHttpClient: OkHttpClient): ApiService =
        CinePlusModule_ProvideDynamicCinePlusApiServiceFactory.provideDynamicCinePlusApiService(okHttpClient)

    /**
     * Hilt calls this for every injection point, so each use case and the interceptor get the
     * result of a separate call, while the ConfigService and DrmService passed in are the same
     * singletons each time. Because KeyProvider depends on neither the interceptor nor ApiService,
     * the graph has no cycle, which Dagger would otherwise reject at build time.
     */
    @Provides
    fun provideKeyProvider(configService: ConfigService, drmService: DrmService): KeyProvider =
        CinePlusModule_ProvideKeyProviderFactory.provideKeyProvider(configService, drmService)

    /**
     * The interceptor binding is unscoped, but this singleton is its only consumer here, so it is
     * built once, together with the client.
     */
    @Provides @Singleton @Named("client-okhttp")
    fun provideOkHttpClient(interceptor: RequestInterceptor): OkHttpClient =
        CinePlusModule_ProvideOkHttpClientFactory.provideOkHttpClient(interceptor)

    @Provides @Singleton
    fun provideProviderService(): ConfigService =
        CinePlusModule_ProvideProviderServiceFactory.provideProviderService()

    /**
     * The Context comes through the application qualifier, so it lives as long as the component.
     * Although the UserAgentRepository parameter is nullable, Dagger still needs a binding for
     * that type. SmartTvTokenRepository also comes from another binding in the component.
     */
    @Provides
    fun provideRequestInterceptor(@ApplicationContext context: Context, stbLauncherConfig: StbLauncherConfig, configService: ConfigService, keyProvider: KeyProvider, smartTvTokenRepository: SmartTvTokenRepository, repository: UserAgentRepository?): RequestInterceptor =
        CinePlusModule_ProvideRequestInterceptorFactory.provideRequestInterceptor(context, stbLauncherConfig, configService, keyProvider, smartTvTokenRepository, repository)

    /**
     * Takes no arguments; it is built once and then handed to the interceptor.
     */
    @Provides @Singleton
    fun provideStbConfig(): StbLauncherConfig =
        CinePlusModule_ProvideStbConfigFactory.provideStbConfig()

    /**
     * Skips the data source and repository layers, so the use case is built directly on the
     * singleton ApiService.
     */
    @Provides
    fun provideUpdateBaseUrl(@Named("client-api-service") apiService: ApiService): GetBaseUrlUseCase =
        CinePlusModule_ProvideUpdateBaseUrlFactory.provideUpdateBaseUrl(apiService)
}
