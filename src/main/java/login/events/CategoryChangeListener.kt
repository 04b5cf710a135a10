/*
 * Declares three callbacks for category changes, item changes and refreshes; isExpandable defaults
 * to false.
 */
package login.events

interface CategoryChangeListener {
    fun onCategoryChanged(position: Int, itemTag: Int, isExpandable: Boolean = false)
    fun onItemChanged(item: Any?)
    fun onRefresh()
}
