/*
 * Builds a continue-watching UserServiceRecord from media metadata, the access token and the
 * caller's options, and sends it as an update to the user service record API. The service type and
 * record id come from Ref.IntRef holders, so invoke uses whatever values the caller has set in
 * them when it runs. The token supplies the subscriber id stored in the record and the user,
 * profile and subscriber ids passed with the request.
 */
package np.com.androidtv.ui.tvShows.media

import com.google.gson.Gson
import config.AppConfig
import kotlin.jvm.internal.Ref
import np.com.androidtv.ui.movie.media.MediaMetaData
import np.com.geniussystems.library.client_sdk_android.model.parseapi.UserOptions
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils
import records.UserServiceRecord

// Updates the continue-watching service record of the given media for the signed-in user.
internal class AddUserServiceRecordForContinueWatchingLambda(
    private val data: MediaMetaData,
    private val accessToken: String,
    private val service: Ref.IntRef,
    private val continueWatchingId: Ref.IntRef,
    private val continueWatchingOptions: UserOptions
) {

    /**
     * Reads both Ref holders here rather than at construction, so later changes by the caller are
     * picked up.
     */
    fun invoke() {
        val mediaTitle = data.mediaTitle
        val itemType: String? = null
        val thumbnailUrl = data.image ?: ""
        val playListItemId = 0
        val referenceId = TokenUtils.getSubscriberId(accessToken)
        val referenceTypeId = service.element
        val itemID = 0
        val serviceRecordId = continueWatchingId.element
        val tvShowId: String? = null
        // The options object is stored in the record as a Gson JSON string, not as a nested
        // object.
        val options = Gson().toJson(continueWatchingOptions)
        val parentID = data.parentID
        val stateId: String? = null
        val channelId = data.mediaAlbumName

        // Arguments are positional, so they must follow the constructor's parameter order; note
        // that parentID comes before tvShowId here.
        val newRecord = UserServiceRecord(
            itemType, mediaTitle, thumbnailUrl, playListItemId,
            referenceId, referenceTypeId, itemID, serviceRecordId,
            options, parentID, tvShowId, stateId, channelId
        )

        // The record id is sent both inside the record and as a separate argument; exceptions
        // thrown while the request is built or dispatched are caught below.
        try {
            AppConfig.instance.apiClient().userServiceRecordApi().updateServiceRecord(
                TokenUtils.getUserId(accessToken).toString(),
                TokenUtils.getProfileId(accessToken),
                TokenUtils.getSubscriberId(accessToken),
                continueWatchingId.element, newRecord
            ) { response ->
                if (!response.isSuccess()) {
                    (response.getError() as APIError).getMessage()
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }
}
