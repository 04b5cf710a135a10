package domain

// The mappers name these shapes without the DaltaLin prefix; they are the same classes.
typealias BannerItemDomain = DaltaLinBannerItemDomain
typealias CategoryDomain = DaltaLinCategoryDomain
typealias ContentImagesDomain = DaltaLinContentImagesDomain
typealias GenreFilterDomain = DaltaLinGenreFilterDomain
