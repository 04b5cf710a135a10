/*
 * Converts server catalogue models into domain Category rows and CinePlusItem titles. Row mappers
 * turn each element of a source list into an item, keeping the source order. Item mappers in turn
 * convert nested provider, logo and thumbnail data through the small converters at the bottom.
 * Every function is stateless, so they can be called in any order.
 */
package app.daltalin.mapping

import domain.Category
import domain.CinePlusItem
import domain.ImageVariant
import domain.LogoInfo
import domain.ProviderInfo

import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryData
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusCategoryItem
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Logo
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Provider
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.PublicCategory
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Thumbnail
import np.com.geniussystems.android.stb.networkcall.data.model.search.Hit
import np.com.geniussystems.android.stb.networkcall.data.model.view_more.ViewMoreData

/** The catalogue's mappings from server models to rows and titles. */
object ContentMappers {

/**
 * Always yields exactly two variants, the banner as the extra-large 16:9 type and then the
 * screenshot as the medium 16:9 type, with no width or height set.
 */
internal fun makeThumbnails(banner: String, screenshot: String): List<ImageVariant> = listOf(
    ImageVariant(url = banner, type = ThumbnailType.XLARGE_16_9.value),
    ImageVariant(url = screenshot, type = ThumbnailType.MEDIUM_16_9.value))

/**
 * The continue-watching row always gets id "1000" and priority 0, and its items keep the order of
 * watchHistoryModels.
 */
internal fun watchHistoryToRow(watchHistory: WatchHistoryData): Category = Category(id = "1000", name = "Continue Watching", description = "", image = "", priority = 0, items = watchHistory.watchHistoryModels.map { watchHistoryToItem(it) })

internal fun cinePlusCategoryToRow(item: CinePlusCategoryItem): Category = Category(id = item.id, name = item.name, slug = item.slug, description = item.description, image = item.image, priority = item.priority, items = item.publicCategories.map { p ->
    publicCategoryToItem(p)
})

/**
 * Thumbnails and provider pass through without conversion, while priority, releaseDate and
 * watchDuration are null and progress is 0. Null genres become an empty list.
 */
internal fun myListToItem(model: MyListModel): CinePlusItem = CinePlusItem(id = model.id, name = model.name, description = model.description, image = model.image, priority = null, slug = model.slug, type = model.type, thumbnails = model.thumbnails, provider = model.provider, releaseDate = null, watchDuration = null, progressIndex = 0, genres = model.genres.orEmpty())

/**
 * The screenshot serves as the main image, and priority is fixed at 1. showProgressBar is true so
 * that watchDuration and progressIndex travel with the item.
 */
internal fun watchHistoryToItem(wh: WatchHistoryModel): CinePlusItem = CinePlusItem(
    id = wh.id, name = wh.name, description = wh.description, image = wh.screenshot, priority = 1, slug = wh.slug, type = wh.type, thumbnails = makeThumbnails(wh.banner, wh.screenshot), provider = wh.provider, releaseDate = "", watchDuration = wh.watchDuration, progressIndex = wh.progressIndex, showProgressBar = true, genres = wh.genres.orEmpty(), rated = wh.rated
)

/**
 * An empty thumbnail list becomes null rather than an empty list, and a null provider stays null.
 */
internal fun publicCategoryToItem(p: PublicCategory): CinePlusItem = CinePlusItem(
    id = p.id, name = p.name, description = p.description, image = p.image, priority = p.priority, slug = p.slug, type = p.type, thumbnails = p.thumbnails?.takeIf { it.isNotEmpty() }?.map(::thumbnailToImage), provider = p.provider?.let(::providerToInfo), releaseDate = p.releaseDate, watchDuration = 0L, progressIndex = 0, genres = p.genres, rated = p.rated
)

/**
 * Every field except id comes from hit.source, so a null source leaves name, image, slug and
 * thumbnails null. Type is always "vod". One image URL fills both thumbnail variants, so image "a"
 * gives two variants with url "a".
 */
internal fun searchHitToItem(hit: Hit): CinePlusItem = CinePlusItem(
    id = hit.id, name = hit.source?.name, description = "", image = hit.source?.image, priority = 0, slug = hit.source?.slug, type = "vod", thumbnails = hit.source?.image?.let { makeThumbnails(it, it) }, provider = null, releaseDate = "", watchDuration = 0L, progressIndex = 0
)

/**
 * The id is turned into a string with toString. The provider here is converted unconditionally,
 * not only when present.
 */
internal fun viewMoreToItem(dto: ViewMoreData): CinePlusItem = CinePlusItem(
    id = dto.id.toString(), name = dto.name, description = dto.description, image = dto.image, priority = dto.priority, slug = dto.slug, type = dto.type, thumbnails = dto.thumbnails.map(::thumbnailToImage), provider = providerToInfo(dto.provider), releaseDate = dto.releaseDate, watchDuration = 0L, progressIndex = 0, showProgressBar = false, genres = dto.genres.orEmpty()
)

internal fun logoToImage(logo: Logo): LogoInfo = LogoInfo(
    url = logo.url, width = logo.width, height = logo.height
)

internal fun providerToInfo(provider: Provider): ProviderInfo = ProviderInfo(
    id = provider.id,
    name = provider.name,
    logo = logoToImage(provider.logo)
)

internal fun thumbnailToImage(thumbnail: Thumbnail): ImageVariant = ImageVariant(
    url = thumbnail.url,
    width = thumbnail.width,
    height = thumbnail.height,
    type = thumbnail.type
)
}
