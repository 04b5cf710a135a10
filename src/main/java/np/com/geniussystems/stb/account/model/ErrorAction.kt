package np.com.geniussystems.stb.account.model

import androidx.annotation.Keep

/** A button of an error screen: its label and what pressing it does. */
@Keep
data class ErrorAction(val label: String, val onClick: () -> Unit)
