/*
 * Binds FingerPrintRepository to FingerPrintRepositoryImpl in the app-wide Hilt component,
 * wrapping whatever FingerPrintDataSource the graph supplies.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import app.data.repository.FingerPrintRepositoryImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import np.com.geniussystems.android.stb.networkcall.data.source.fingerPrint.FingerPrintDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.fingerPrint.FingerPrintRepository

/**
 * The fingerprint repository, which FingerPrintModule's use case takes but does not provide.
 */
@Module
@InstallIn(SingletonComponent::class)
object FingerPrintRepositoryModule {
    /**
     * Unscoped, so Dagger builds a new FingerPrintRepositoryImpl for each injection. A
     * FingerPrintDataSource binding must exist elsewhere in the graph, or it fails to compile.
     */
    @Provides
    fun provideFingerPrintRepository(dataSource: FingerPrintDataSource): FingerPrintRepository =
        FingerPrintRepositoryImpl(dataSource)
}
