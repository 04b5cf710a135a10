package np.com.geniussystems.android.mobile.iptv;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/** Brings into the graph the @Module declarations of src/di, whose factories are committed. */
@Module(includes = {
    np.com.geniussystems.android.stb.networkcall.di.btbn.BtbnModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.AdsModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.BannerAdsModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.CinePlusModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.DrmTokenModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.FeaturedBannerModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.FilmStripModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.FingerPrintModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.LikeDislikeModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.MediaInfoModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.MoviesModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.OfferModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.PackageBuyModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.WalletInfoModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.WatermarkModule.class,
    np.com.geniussystems.android.stb.networkcall.di.cineplus.WishlistModule.class
})
@InstallIn(SingletonComponent.class)
public interface AppModules {
}
