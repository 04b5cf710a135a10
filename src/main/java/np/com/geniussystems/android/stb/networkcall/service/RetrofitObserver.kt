package np.com.geniussystems.android.stb.networkcall.service

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import retrofit2.Retrofit

/**
 * afterChange does not run for the initial value, so impl.apiService for old must be set
 * elsewhere.
 */
class RetrofitObserver(
    old: Retrofit,
    val impl: ApiServiceImpl
) : ObservableProperty<Retrofit>(old) {

    // rebuild the service whenever a new Retrofit instance is set
    override fun afterChange(property: KProperty<*>, oldValue: Retrofit, newValue: Retrofit) {
        // Runs on every assignment, even of the same instance; holders of the previous proxy keep
        // its base URL.
        impl.apiService = newValue.create(ApiService::class.java)
    }
}
