/*
 * Turns a banner response into domain banners by mapping each entry of its data list with mapItem,
 * in order.
 */
package app.daltalin.mapping

import domain.BannerItemDomain

import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinBannerResponse

object DaltaLinBannerMapper {
    fun mapBanners(model: DaltaLinBannerResponse): List<BannerItemDomain> {
        return model.data.map(::mapItem)
    }
}
