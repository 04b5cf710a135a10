package np.com.geniussystems.android.stb.nettvprime;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import id.AnalyticsManager;
import np.com.geniussystems.android.stb.nettvprime.core.ContentUpdater;
import np.com.geniussystems.android.stb.nettvprime.core.DataStoreManager;
import np.com.geniussystems.android.stb.networkcall.data.network.StbLauncherConfig;
import np.com.geniussystems.android.stb.networkcall.service.DrmService;
import usecase.AppUseCase;
import usecase.SportsWatchHistoryUseCase;
import usecase.WatchHistoryUseCase;

/**
 * The catalogue's own bindings as the Hilt graph builds them, for code that Hilt does not inject
 * (the tests build the catalogue's view models with them and NetworkEntryPoint's use cases).
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface CinePlusEntryPoint {
  AppUseCase appUseCase();

  WatchHistoryUseCase watchHistoryUseCase();

  SportsWatchHistoryUseCase sportsWatchHistoryUseCase();

  DataStoreManager dataStoreManager();

  AnalyticsManager analyticsManager();

  ContentUpdater contentUpdater();

  StbLauncherConfig stbLauncherConfig();

  DrmService drmService();
}
