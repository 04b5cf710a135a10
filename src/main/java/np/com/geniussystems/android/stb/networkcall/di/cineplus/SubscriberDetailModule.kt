/*
 * Chains the "client-api-service" ApiService into SubscriberDataSourceImpl and that source into
 * SubscriberRepositoryImpl, in the app-wide Hilt component.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import app.data.repository.SubscriberRepositoryImpl
import app.subscriber2.SubscriberDataSourceImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.subscriber.SubscriberDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.subscriber.SubscriberRepository
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * The subscriber's details and subscription.
 */
@Module
@InstallIn(SingletonComponent::class)
object SubscriberDetailModule {
    /**
     * Unscoped, so each injection gets a new data source. The qualified ApiService must be bound
     * elsewhere in the graph.
     */
    @Provides
    fun provideSubscriberDataSource(@Named("client-api-service") apiService: ApiService): SubscriberDataSource =
        SubscriberDataSourceImpl(apiService)

    /**
     * The repository's results are declared nullable while the source's are not, so callers of the
     * repository must handle a null success value.
     */
    @Provides
    fun provideSubscriberRepository(dataSource: SubscriberDataSource): SubscriberRepository =
        SubscriberRepositoryImpl(dataSource)
}
