/*
 * Builds the Btbn chain in the singleton graph: the ApiService qualified "client-api-service"
 * feeds BtbnDataSource, the data source feeds BtbnRepository, and the repository feeds
 * GetBtbnUseCase. Each method only passes its arguments to the static method of the same name on a
 * class named after this module and that method.
 */
package np.com.geniussystems.android.stb.networkcall.di.btbn

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.btbn.BtbnDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.btbn.BtbnRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object BtbnModule {
    @Provides
    fun provideBtbnDataSource(@Named("client-api-service") apiService: ApiService): BtbnDataSource =
        BtbnModule_ProvideBtbnDataSourceFactory.provideBtbnDataSource(apiService)

    @Provides
    fun provideBtbnRepository(btbnDataSource: BtbnDataSource): BtbnRepository =
        BtbnModule_ProvideBtbnRepositoryFactory.provideBtbnRepository(btbnDataSource)

    /**
     * Takes no KeyProvider; its only dependency is the repository built just above.
     */
    @Provides
    fun provideBtnUsecase(btbnRepository: BtbnRepository): GetBtbnUseCase =
        BtbnModule_ProvideBtnUsecaseFactory.provideBtnUsecase(btbnRepository)
}
