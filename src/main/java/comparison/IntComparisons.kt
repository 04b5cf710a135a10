/*
 * Returns the largest of one or more Int values. If there are no extras, it returns i1.
 */
package comparison

fun max(i1: Int, vararg other: Int): Int {
    var max = i1

    for (i in other) {
        max = Math.max(max, i)
    }

    return max
}
