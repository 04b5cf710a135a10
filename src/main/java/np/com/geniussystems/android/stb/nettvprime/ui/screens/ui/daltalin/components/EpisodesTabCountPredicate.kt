package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

/** EpisodesTabContent predicate that holds for positive counts. */
internal class EpisodesTabCountPredicate : suspend (Int) -> Boolean {
    /**
     * Zero and negative counts give false, so an empty list never passes.
     */
    override suspend fun invoke(count: Int): Boolean = count > 0
}
