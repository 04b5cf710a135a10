/*
 * Produces LikeDislikeDataSourceImpl instances for Dagger, each from the ApiService its provider
 * returns; the factory itself keeps no instance between calls.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.like_dislike;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

import likedislike.LikeDislikeDataSourceImpl;

/**
 * Unscoped binding whose metadata lists javax.inject.Named as a qualifier.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class LikeDislikeDataSourceImpl_Factory implements Factory<LikeDislikeDataSourceImpl> {
  /**
   * Final and set once in the constructor; a null provider would only fail when get() runs.
   */
  private final Provider<ApiService> apiServiceProvider;

  public LikeDislikeDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public LikeDislikeDataSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  /**
   * Static entry point that wraps a provider without resolving it.
   */
  public static LikeDislikeDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new LikeDislikeDataSourceImpl_Factory(apiServiceProvider);
  }

  public static LikeDislikeDataSourceImpl newInstance(ApiService apiService) {
    return new LikeDislikeDataSourceImpl(apiService);
  }
}
