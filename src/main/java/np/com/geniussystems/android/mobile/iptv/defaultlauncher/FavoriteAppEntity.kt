/*
 * Holds a package name and an optional label. Equality, hashing and the text form are written out
 * by hand over both fields, in the way a data class defines them.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

class FavoriteAppEntity (
    val pkg: String,
    val label: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FavoriteAppEntity) return false
        if (pkg != other.pkg) return false
        if (label != other.label) return false
        return true
    }
    override fun hashCode(): Int {
        var result = pkg.hashCode()
        // A null label adds 0, so two entries with the same pkg and null labels hash equally.
        result = 31 * result + (label?.hashCode() ?: 0)
        return result
    }
    override fun toString(): String {
        return "FavoriteAppEntity(pkg=$pkg, label=$label)"
    }
}
