/*
 * Helpers for moving focus between category rows, where only rows with a non-empty childrens list
 * count. The find functions return a row index, or -1 when none qualifies. The column helpers keep
 * a column inside its row and give 0 for a row index outside the list.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation

import domain.CategoryDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.LevelIndex

internal fun findFirstRowWithColumns(dataItems: List<CategoryDomain>): Int {
    return dataItems.indexOfFirst { it.childrens.isNotEmpty() }
}

internal fun findPreviousRowWithColumns(
    dataItems: List<CategoryDomain>,
    currentRowIndex: Int
): Int {
    // With child counts [0,3,0,2] and current row 3, rows 2 then 1 are checked, and 1 is returned.
    for (rowIndex in currentRowIndex - 1 downTo 0) {
        if (dataItems[rowIndex].childrens.isNotEmpty()) return rowIndex
    }
    return -1
}

internal fun findNextRowWithColumns(
    dataItems: List<CategoryDomain>,
    currentRowIndex: Int
): Int {
    for (rowIndex in currentRowIndex + 1..dataItems.lastIndex) {
        if (dataItems[rowIndex].childrens.isNotEmpty()) return rowIndex
    }
    return -1
}

internal fun lastColumnIndex(dataItems: List<CategoryDomain>, rowIndex: Int): Int =
    if (rowIndex !in dataItems.indices) 0 else LevelIndex.previousClamped(dataItems[rowIndex].childrens.size)

internal fun clampColumnIndex(
    dataItems: List<CategoryDomain>,
    rowIndex: Int,
    columnIndex: Int
): Int =
    columnIndex.coerceIn(0, lastColumnIndex(dataItems, rowIndex))

internal fun resolveRowColumn(
    dataItems: List<CategoryDomain>,
    rowLastVisitedColumn: List<Int>,
    targetRowIndex: Int
): Int {
    // A row with no remembered entry starts at column 0 before it is clamped.
    val preferredColumn = rowLastVisitedColumn.getOrNull(targetRowIndex) ?: 0
    return clampColumnIndex(dataItems, targetRowIndex, preferredColumn)
}
