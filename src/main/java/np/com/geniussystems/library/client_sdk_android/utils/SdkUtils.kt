package np.com.geniussystems.library.client_sdk_android.utils

import android.view.KeyEvent

import np.com.geniussystems.library.client_sdk_android.model.channel.CategoryModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModel

/**
 * The ids the channel and parse calls take, read from the stored access token, and small helpers
 * of the live-TV screen.
 */
object SdkUtils {
    fun getUserId(token: String?): Int = TokenUtils.getUserId(token)

    fun getProfileId(token: String?): String = TokenUtils.claims(token).optString("profile_id", "0")

    fun getDeviceId(token: String?): String = TokenUtils.getStbId(token)

    /** The channel's place in its category's list; 0 when it is not there. */
    fun getChannelPosition(channel: ChannelModel, category: CategoryModel): Int =
        maxOf(0, category.channelModels?.indexOfFirst { it.id == channel.id } ?: 0)

    /** The digit a number key types; empty for any other key. */
    fun toKeyString(keyCode: Int): String =
        if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) (keyCode - KeyEvent.KEYCODE_0).toString()
        else if (keyCode in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9) (keyCode - KeyEvent.KEYCODE_NUMPAD_0).toString()
        else ""
}
