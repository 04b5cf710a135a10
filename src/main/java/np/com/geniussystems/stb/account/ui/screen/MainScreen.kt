/*
 * Draws a splash: the brand image, a spinner and a loading line, stacked and centred on the whole
 * screen. It holds no state and reads none, so what replaces it is decided outside this function.
 */
package np.com.geniussystems.stb.account.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavController
import androidx.tv.material3.Text
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.stb.account.R
import np.com.geniussystems.stb.account.ui.component.LoadingIndicator
import theme.TextSecondary
import theme.appTypography

/** The splash: shown while the account loads, until the screen the intent asked for opens. */
@Composable
fun MainScreen(navController: NavController) {
    // Centring on both axes keeps the group in the middle of the screen whatever its size.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The content description labels the image for accessibility services such as TalkBack.
        Image(painter = painterResource(R.drawable.brand), contentDescription = "My Account", modifier = Modifier.size(96.shdp))
        Spacer(modifier = Modifier.height(24.shdp))
        LoadingIndicator()
        Spacer(modifier = Modifier.height(16.shdp))
        Text(text = "Loading your account…", color = TextSecondary, style = appTypography.bodyStyle)
    }
}
