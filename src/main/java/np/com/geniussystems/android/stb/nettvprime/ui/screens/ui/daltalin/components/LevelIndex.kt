/*
 * Clamps focus indexes when moving between levels. Focus at 9 or beyond in a next level of more
 * than nine items lands on 8, so size 12 with focus 10 gives 8.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

object LevelIndex {
fun boundedIndex(nextLevelSize: Int, currentFocusIndex: Int): Int {
    return if (nextLevelSize > 9 && currentFocusIndex >= 9) {
        8.coerceIn(0, nextLevelSize - 1)
    } else {
        // An empty level gives 0.
        currentFocusIndex.coerceIn(0, (nextLevelSize - 1).coerceAtLeast(0))
    }
}

fun clampToRange(index: Int): Int{
    return when{
        index <= 0 -> 0
        // Index 12 becomes 10, so previousClamped(12) returns 9.
        index > 9 -> 10
        else -> index
    }
}

fun previousClamped(index: Int): Int{
    val currentIndex = clampToRange(index)
    return (currentIndex - 1).coerceAtLeast(0)
}
}
