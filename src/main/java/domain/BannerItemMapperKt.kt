package domain

// Extension function to convert a banner item to a content item
fun DaltaLinBannerItemDomain.toContentItem(): ItemDomain =
    ItemDomain(
        id = id,
        contentId = contentId,
        name = name,
        assetName = assetName,
        slug = slug,
        description = description,
        null,
        null,
        null,
        rated = rated,
        null,
        null,
        null,
        genres = genres,
        releaseYear = releaseYear,
        languages = languages,
        objectType = objectType,
        null,
        null,
        null,
        null,
        provider = provider,
        images = images,
        trailers = trailers
    )
