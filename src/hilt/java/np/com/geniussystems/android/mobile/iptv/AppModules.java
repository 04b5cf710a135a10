package np.com.geniussystems.android.mobile.iptv;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/** Brings into the graph the @Module declarations of src/di, whose factories are committed. */
@Module(includes = {})
@InstallIn(SingletonComponent.class)
public interface AppModules {
}
