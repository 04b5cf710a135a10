/*
 * Abstract ContentProvider base in which every operation does nothing. onCreate reports success,
 * query, insert and getType return null, and delete and update report zero affected rows.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri

abstract class DummyContentProvider : ContentProvider() {
    /**
     * Returning true tells the system the provider started successfully.
     */
    override fun onCreate(): Boolean {
        return true
    }

    /**
     * The Nothing? return type lets this override return only null.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Nothing? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Nothing? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): Nothing? {
        return null
    }

}
