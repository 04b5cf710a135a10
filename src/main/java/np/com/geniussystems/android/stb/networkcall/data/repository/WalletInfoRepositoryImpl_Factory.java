/*
 * Builds WalletInfoRepositoryImpl from a WalletDataSource, which it fetches through a stored
 * Provider each time get() runs.
 */
package np.com.geniussystems.android.stb.networkcall.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.data.repository.WalletInfoRepositoryImpl;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.data.source.wallet.WalletDataSource;

/**
 * Unscoped and unqualified, so each get() call builds a separate repository around the data source
 * the provider returns at that moment.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class WalletInfoRepositoryImpl_Factory implements Factory<WalletInfoRepositoryImpl> {
  private final Provider<WalletDataSource> walletDataSourceProvider;

  public WalletInfoRepositoryImpl_Factory(
      Provider<WalletDataSource> walletDataSourceProvider) {
    this.walletDataSourceProvider = walletDataSourceProvider;
  }

  @Override
  public WalletInfoRepositoryImpl get() {
    // Delegates to newInstance so the constructor call is written only once.
    return newInstance(walletDataSourceProvider.get());
  }

  public static WalletInfoRepositoryImpl_Factory create(
      Provider<WalletDataSource> walletDataSourceProvider) {
    return new WalletInfoRepositoryImpl_Factory(walletDataSourceProvider);
  }

  public static WalletInfoRepositoryImpl newInstance(WalletDataSource walletDataSource) {
    // The parameter type must match the WalletInfoRepositoryImpl constructor. If either side
    // changes, this factory no longer compiles.
    return new WalletInfoRepositoryImpl(walletDataSource);
  }
}
