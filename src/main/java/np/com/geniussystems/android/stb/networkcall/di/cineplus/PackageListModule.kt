/*
 * Wires three chains from data source to repository in the app-wide Hilt component: package lists,
 * payment config and the Khalti config. Each data source is built on the ApiService qualified as
 * "client-api-service". Each repository wraps the data source bound just above it. None of the
 * providers is scoped, so every injection builds new objects all the way down the chain.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import app.data.repository.KhaltiConfigRepositoryImpl
import app.data.repository.PackageListRepositoryImpl
import app.data.repository.PaymentConfigRepositoryImpl
import app.wallet.KhaltiConfigDataSourceImpl
import config.PaymentConfigDataSourceImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.config.PaymentConfigDataSource
import np.com.geniussystems.android.stb.networkcall.data.source.package_list.PackageListDataSource
import np.com.geniussystems.android.stb.networkcall.data.source.wallet.KhaltiConfigDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.khalti_config.KhaltiConfigRepository
import np.com.geniussystems.android.stb.networkcall.domain.repository.package_list.PackageListRepository
import np.com.geniussystems.android.stb.networkcall.domain.repository.payment_config.PaymentConfigRepository
import np.com.geniussystems.android.stb.networkcall.service.ApiService
import packagelist.PackageListDataSourceImpl

/**
 * The packages on sale, the purchase history and the payment settings.
 */
@Module
@InstallIn(SingletonComponent::class)
object PackageListModule {
    /**
     * Binds the package list interface to PackageListDataSourceImpl, which is imported from the
     * top-level packagelist package.
     */
    @Provides
    fun providePackageListDataSource(@Named("client-api-service") apiService: ApiService): PackageListDataSource =
        PackageListDataSourceImpl(apiService)

    /**
     * PackageListRepositoryImpl receives only this data source. Repository callers pass a
     * ConfigEntity and an Int page, while the source takes string ids and a string page.
     */
    @Provides
    fun providePackageListRepository(dataSource: PackageListDataSource): PackageListRepository =
        PackageListRepositoryImpl(dataSource)

    /**
     * PaymentConfigDataSourceImpl is imported from the top-level config package and takes the same
     * qualified ApiService as the other sources here.
     */
    @Provides
    fun providePaymentConfigDataSource(@Named("client-api-service") apiService: ApiService): PaymentConfigDataSource =
        PaymentConfigDataSourceImpl(apiService)

    /**
     * Source and repository both expose a call with no arguments, so no values need mapping
     * between them.
     */
    @Provides
    fun providePaymentConfigRepository(dataSource: PaymentConfigDataSource): PaymentConfigRepository =
        PaymentConfigRepositoryImpl(dataSource)

    /**
     * KhaltiConfigDataSourceImpl comes from app.wallet, while its interface sits in the
     * networkcall wallet package.
     */
    @Provides
    fun provideKhaltiConfigDataSource(@Named("client-api-service") apiService: ApiService): KhaltiConfigDataSource =
        KhaltiConfigDataSourceImpl(apiService)

    /**
     * The Khalti config repository's only call, getKhaltiConfig, takes no arguments.
     */
    @Provides
    fun provideKhaltiConfigRepository(dataSource: KhaltiConfigDataSource): KhaltiConfigRepository =
        KhaltiConfigRepositoryImpl(dataSource)
}
