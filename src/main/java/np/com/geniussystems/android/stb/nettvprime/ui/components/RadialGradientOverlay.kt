/*
 * Fills its parent with a radial gradient that fades from transparent to black. The gradient is
 * centred on the top edge at 80% of the given width.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import android.graphics.Shader
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RadialGradientShader
import androidx.compose.ui.graphics.ShaderBrush

@Composable
fun RadialGradientOverlay(width: Float, height: Float){
    Box(modifier = Modifier) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(object : ShaderBrush() {
                    // The shader uses the passed width and height, not the drawn size. For a
                    // height of 500, the radius is 500 × 1.4 − 190 = 510. The colour is
                    // transparent up to 1% of that radius and fully black from 95.9% outward.
                    override fun createShader(size: androidx.compose.ui.geometry.Size) :  Shader {
                        // fades from transparent near the top to black at the edge of the radius
                        return RadialGradientShader(
                            center = Offset(width * .8f, 0f),
                            radius = height * 1.4f - 190.00f,
                            listOf(
                                Color.Black.copy(alpha = 0f),
                                Color.Black
                            ),
                            listOf(0.01f, 0.959f)
                        )
                    }
                })
        )
    }
}
