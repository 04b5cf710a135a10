/*
 * Dagger factory that turns a Provider of SubscriberDataSource into SubscriberRepositoryImpl
 * objects. create wraps the provider, and get resolves it and delegates to newInstance.
 */
package np.com.geniussystems.android.stb.networkcall.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.data.repository.SubscriberRepositoryImpl;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.data.source.subscriber.SubscriberDataSource;

/**
 * No scope is recorded, so this factory keeps no instance between calls.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SubscriberRepositoryImpl_Factory implements Factory<SubscriberRepositoryImpl> {
  private final Provider<SubscriberDataSource> subscriberDataSourceProvider;

  public SubscriberRepositoryImpl_Factory(
      Provider<SubscriberDataSource> subscriberDataSourceProvider) {
    this.subscriberDataSourceProvider = subscriberDataSourceProvider;
  }

  @Override
  public SubscriberRepositoryImpl get() {
    // Passes on whatever the provider returns, including any value that the provider caches
    // itself.
    return newInstance(subscriberDataSourceProvider.get());
  }

  public static SubscriberRepositoryImpl_Factory create(
      Provider<SubscriberDataSource> subscriberDataSourceProvider) {
    // Gives the same result as calling the public constructor.
    return new SubscriberRepositoryImpl_Factory(subscriberDataSourceProvider);
  }

  public static SubscriberRepositoryImpl newInstance(
      SubscriberDataSource subscriberDataSource) {
    return new SubscriberRepositoryImpl(subscriberDataSource);
  }
}
