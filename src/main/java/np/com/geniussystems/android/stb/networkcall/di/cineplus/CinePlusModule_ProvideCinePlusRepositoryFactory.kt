/*
 * Builds the CinePlusRepository that all four CinePlus use-case factories in this package take, by
 * wrapping a CinePlusDataSource in CinePlusRepositoryImpl. get() resolves the data source through
 * its Provider and delegates to the static method, which the component may also call directly.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import app.data.repository.CinePlusRepositoryImpl
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import np.com.geniussystems.android.stb.networkcall.data.source.cineplus.CinePlusDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository
import javax.inject.Provider

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class CinePlusModule_ProvideCinePlusRepositoryFactory(
    private val cinePlusDataSourceProvider: Provider<CinePlusDataSource>,
) : Factory<CinePlusRepository> {
    /**
     * Each call builds a new CinePlusRepositoryImpl; the binding carries no scope, so any sharing
     * is up to the component.
     */
    override fun `get`(): CinePlusRepository = provideCinePlusRepository(cinePlusDataSourceProvider.get())

    public companion object {
        // create only stores the data-source provider, and nothing is resolved until get() runs.
        @JvmStatic
        public fun create(cinePlusDataSourceProvider: Provider<CinePlusDataSource>):
                CinePlusModule_ProvideCinePlusRepositoryFactory =
                CinePlusModule_ProvideCinePlusRepositoryFactory(cinePlusDataSourceProvider)

        // This never returns null: the value is a constructor result, so the check passes it
        // through.
        @JvmStatic
        public fun provideCinePlusRepository(cinePlusDataSource: CinePlusDataSource): CinePlusRepository =
                Preconditions.checkNotNullFromProvides(CinePlusRepositoryImpl(cinePlusDataSource))
    }
}
