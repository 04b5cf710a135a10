package counter

/**
 * A counter that can be incremented and decremented.
 *
 * @property count The current count. Default value is 0.
 */
data class DeltaCounter(
    var count: Int = 0,
) {
    /**
     * Adds a value to the count.
     *
     * @param value The value to add to the count.
     */
    fun addCount(value: Int) {
        // Int addition wraps on overflow; a negative value decrements the count.
        val newCount = count + value
        count = newCount
    }
}
