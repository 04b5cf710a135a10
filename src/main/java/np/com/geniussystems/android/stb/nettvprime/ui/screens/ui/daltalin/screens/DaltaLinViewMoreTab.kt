package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

/**
 * Selectable sections: an explore row by index, or the episodes list.
 */
internal sealed interface DaltaLinViewMoreTab {
    /**
     * As a data class, two ExploreRow tabs with the same rowIndex compare equal.
     */
    data class ExploreRow(val rowIndex: Int) : DaltaLinViewMoreTab
    data object Episodes : DaltaLinViewMoreTab
}
