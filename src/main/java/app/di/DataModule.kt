/*
 * Builds one Koin module that registers the network service, config use cases, repositories and
 * log use case as singletons. Each registration resolves its constructor argument with get(), so
 * Koin wires these from this or other loaded modules when the type is first requested.
 */
package app.di

import app.config.ConfigRepositoryUseCase
import app.config.ConfigUseCase
import app.config.ConfigUseCaseImpl
import app.data.repository.SelteViaRepository
import app.network.TrpApiService
import app.seltevia.remote.SelteViaApi
import app.seltevia.remote.SelteViaApiImpl
import likedislike.LogUseCase
import np.com.geniussystems.trp.data.features.pellanor.data.repositories.PellaNorRepositoryImpl
import np.com.geniussystems.trp.data.features.seltevia.data.repositories.SelteViaRepositoryImpl
import org.koin.core.module.Module
import org.koin.dsl.module
import pellanor.PellaNorSource

object DataModule {

    /**
     * Built once when DataModule is first accessed, so every getDataModule call returns this same
     * Module instance.
     */
    private val module = module {

        single<TrpApiService> {
            TrpApiService()
        }

        single<ConfigUseCase> { ConfigUseCaseImpl(get()) }

        single<PellaNorSource> { PellaNorRepositoryImpl(get()) }

        single<ConfigRepositoryUseCase> { ConfigRepositoryUseCase(get()) }

        single<SelteViaApi> { SelteViaApiImpl(get()) }

        single<SelteViaRepository> { SelteViaRepositoryImpl(get()) }

        single<LogUseCase> { LogUseCase(get()) }
    }

    fun getDataModule(): Module {
        return module
    }
}
