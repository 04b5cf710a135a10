/*
 * Holds a single string id; @Keep keeps the class and its members through code shrinking.
 */
package np.com.geniussystems.android.stb.networkcall.domain.entity

import androidx.annotation.Keep

@Keep
data class BtbnEntity(val id: String)
