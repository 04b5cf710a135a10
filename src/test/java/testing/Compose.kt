package testing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** The Compose views in the view tree of [view]. */
fun roots(view: View): List<RootForTest> = listOfNotNull(view as? RootForTest) +
    ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())

private var frame: Bitmap? = null

/**
 * [view] drawn into the bitmap of the last call, when it fits: a native bitmap at each step, freed only once Java's
 * collector runs, took the test JVM's memory up by gigabytes.
 */
fun drawn(view: View): Bitmap =
    (frame?.takeIf { it.width == view.width && it.height == view.height }?.apply { eraseColor(0) }
        ?: Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { frame = it })
        .also { view.draw(Canvas(it)) }

/** Clicks the Compose node that shows [label] in the window of [root] (a dialog's, where nothing holds key focus). */
fun clickText(root: View, label: String) {
    fun find(node: SemanticsNode): SemanticsNode? = node.takeIf { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true
    } ?: node.children.firstNotNullOfOrNull(::find)
    roots(root).firstNotNullOf { find(it.semanticsOwner.rootSemanticsNode) }.config[SemanticsActions.OnClick].action!!()
}
