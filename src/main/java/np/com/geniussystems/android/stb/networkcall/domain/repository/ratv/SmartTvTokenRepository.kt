package np.com.geniussystems.android.stb.networkcall.domain.repository.ratv

/**
 * The device's smart-TV token, sent with every call once the device has one.
 */
interface SmartTvTokenRepository {
    fun getSmartTvToken(): String?
}
