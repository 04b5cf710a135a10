package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

/**
 * Trạng thái vùng nền hero Sony LIV (đường dẫn ảnh, mô tả a11y, cờ ẩn ảnh).
 */
data class DaltaLinHeroBackgroundSectionState(
    val imageUrl: String?,
    val contentDescription: String?,
    val suppressImage: Boolean
)
