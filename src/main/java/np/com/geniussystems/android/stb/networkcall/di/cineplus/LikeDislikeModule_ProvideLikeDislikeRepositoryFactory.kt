/*
 * Wraps a LikeDislikeDataSource from its provider in a LikeDislikeRepositoryImpl and exposes it as
 * a LikeDislikeRepository. Control runs from get through the data source provider into the
 * repository constructor, and nothing is kept between calls.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.like_dislike.LikeDislikeDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.like_dislike.LikeDislikeRepository
import app.data.repository.LikeDislikeRepositoryImpl

/**
 * No scope and no qualifier are recorded for this binding, so each request yields a new
 * repository.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public class LikeDislikeModule_ProvideLikeDislikeRepositoryFactory(
  private val likeDislikeDataSourceProvider: Provider<LikeDislikeDataSource>
) : Factory<LikeDislikeRepository> {
  /**
   * The data source provider is consulted on every call, so any work it does is repeated per
   * repository built.
   */
  public override fun get(): LikeDislikeRepository =
      provideLikeDislikeRepository(likeDislikeDataSourceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(likeDislikeDataSourceProvider: Provider<LikeDislikeDataSource>):
        LikeDislikeModule_ProvideLikeDislikeRepositoryFactory =
        LikeDislikeModule_ProvideLikeDislikeRepositoryFactory(likeDislikeDataSourceProvider)

    // Lets a caller wrap an existing data source without a provider. checkNotNullFromProvides
    // throws a NullPointerException if the result is null.
    @JvmStatic
    public fun provideLikeDislikeRepository(likeDislikeDataSource: LikeDislikeDataSource):
        LikeDislikeRepository =
        Preconditions.checkNotNullFromProvides(LikeDislikeRepositoryImpl(likeDislikeDataSource))
  }
}
