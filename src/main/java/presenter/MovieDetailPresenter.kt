package presenter

/**
 * Loads one movie's detail by its slug for the box the token names.
 */
interface MovieDetailPresenter {
    fun fetchMovieDetail(channelId: String, organization: Int, deviceId: String, slug: String?)
}
