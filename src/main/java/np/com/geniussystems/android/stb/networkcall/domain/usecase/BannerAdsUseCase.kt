/*
 * Fetches the banner ad list with no arguments, since BannerAdsUseCaseImpl fills in the ids and
 * the page slug.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.banner.BannerAdModel

interface BannerAdsUseCase {
    suspend operator fun invoke(): Result<List<BannerAdModel>>
}
