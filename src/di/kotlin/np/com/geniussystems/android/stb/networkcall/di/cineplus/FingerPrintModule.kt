/*
 * Binds FingerPrintDataSource over the "client-api-service" ApiService and GetFingerPrintUseCase
 * over a FingerPrintRepository and a KeyProvider.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.fingerPrint.FingerPrintDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.fingerPrint.FingerPrintRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object FingerPrintModule {
    @Provides
    fun provideFingerPrintDataSource(@Named("client-api-service") apiService: ApiService): FingerPrintDataSource =
        FingerPrintModule_ProvideFingerPrintDataSourceFactory.provideFingerPrintDataSource(apiService)

    /**
     * Because no method here returns FingerPrintRepository, the repository comes from another
     * binding in the same component, not from the data source method above.
     */
    @Provides
    fun provideFingerPrintUsecase(fingerPrintRepository: FingerPrintRepository, keyProvider: KeyProvider): GetFingerPrintUseCase =
        FingerPrintModule_ProvideFingerPrintUsecaseFactory.provideFingerPrintUsecase(fingerPrintRepository, keyProvider)
}
