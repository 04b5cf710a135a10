/*
 * Provides a LikeDislikeDataSource for injection by wrapping an ApiService from its provider in a
 * LikeDislikeDataSourceImpl. The service is looked up lazily, inside get only.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import likedislike.LikeDislikeDataSourceImpl
import np.com.geniussystems.android.stb.networkcall.data.source.like_dislike.LikeDislikeDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * A javax.inject.Named qualifier is recorded for this binding, and no scope is recorded, so
 * instances are not retained here.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public class LikeDislikeModule_ProvideLikeDislikeDataSourceFactory(
  private val apiServiceProvider: Provider<ApiService>
) : Factory<LikeDislikeDataSource> {
  /**
   * Every call obtains the ApiService again and constructs a separate LikeDislikeDataSourceImpl.
   */
  public override fun get(): LikeDislikeDataSource =
      provideLikeDislikeDataSource(apiServiceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(apiServiceProvider: Provider<ApiService>):
        LikeDislikeModule_ProvideLikeDislikeDataSourceFactory =
        LikeDislikeModule_ProvideLikeDislikeDataSourceFactory(apiServiceProvider)

    // Direct construction path from an ApiService instance. It fails with a NullPointerException
    // if the value is null.
    @JvmStatic
    public fun provideLikeDislikeDataSource(apiService: ApiService): LikeDislikeDataSource =
        Preconditions.checkNotNullFromProvides(LikeDislikeDataSourceImpl(apiService))
  }
}
