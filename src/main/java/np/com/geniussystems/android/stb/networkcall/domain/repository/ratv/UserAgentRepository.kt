package np.com.geniussystems.android.stb.networkcall.domain.repository.ratv

/**
 * The User-Agent the app's calls carry.
 */
interface UserAgentRepository {
    fun getUserAgent(): String
}
