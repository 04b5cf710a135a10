/*
 * Supplies the smart-TV token and User-Agent repositories in the app-wide Hilt component. Each is
 * built on the application Context rather than on an ApiService.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import np.com.geniussystems.android.stb.networkcall.data.repository.ratv.SmartTvTokenRepositoryImpl
import np.com.geniussystems.android.stb.networkcall.data.repository.ratv.UserAgentRepositoryImpl
import np.com.geniussystems.android.stb.networkcall.domain.repository.ratv.SmartTvTokenRepository
import np.com.geniussystems.android.stb.networkcall.domain.repository.ratv.UserAgentRepository

/**
 * The device tokens and User-Agent the request interceptor sends.
 */
@Module
@InstallIn(SingletonComponent::class)
object RatvModule {
    @Provides
    fun provideSmartTvTokenRepository(@ApplicationContext context: Context): SmartTvTokenRepository =
        SmartTvTokenRepositoryImpl(context)

    /**
     * Because the return type is nullable, Dagger treats this binding as nullable. Each site that
     * injects it must therefore declare UserAgentRepository? as well.
     */
    @Provides
    fun provideUserAgentRepository(@ApplicationContext context: Context): UserAgentRepository? =
        UserAgentRepositoryImpl(context)
}
