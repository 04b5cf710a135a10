/*
 * Four outcomes for related content: not requested, loaded, empty, failed.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

enum class RelatedContentState {
    NotRequested,
    Loaded,
    Empty,
    Failed
}
