package np.com.geniussystems.android.stb.networkcall.data.model.wallet

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * The subscriber's wallet_info: an object when the subscriber has a wallet, anything else (an empty
 * array, text, null) when not.
 */
sealed class WalletInfoWrapper {
    data class ValidWallet(val wallet: WalletModel) : WalletInfoWrapper()
    object NoWallet : WalletInfoWrapper()
}

class WalletInfoWrapperDeserializer : JsonDeserializer<WalletInfoWrapper> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): WalletInfoWrapper =
        if (json != null && json.isJsonObject) {
            WalletInfoWrapper.ValidWallet(context.deserialize(json, WalletModel::class.java))
        } else {
            WalletInfoWrapper.NoWallet
        }
}
